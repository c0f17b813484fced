package com.example.king.model

/**
 * The UPI payee that deposits are paid to.
 */
data class DataXXXX(
    val upiid: String,
    val upiname: String
)
