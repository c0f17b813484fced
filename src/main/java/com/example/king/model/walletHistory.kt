/*
 * Pairs a list of DataXXXXX items with a result string.
 */
package com.example.king.model

data class walletHistory(
    val `data`: List<DataXXXXX>,
    val result: String
)
