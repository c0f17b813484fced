package com.example.king.model

/**
 * The signed-in user; CommonSharedPref keeps it as this JSON.
 */
data class ResultX(
    val pFName: String,
    val pId: String,
    val pMobile: String
)
