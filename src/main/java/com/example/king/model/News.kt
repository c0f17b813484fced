package com.example.king.model

/**
 * Both notices are HTML text.
 */
data class News(
    val add_money_des: String,
    val withdraw: String
)
