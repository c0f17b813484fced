package com.example.king.model

/**
 * One wallet history entry.
 */
data class DataXXXXX(
    val amount: String,
    val date: String,
    val remark: String
)
