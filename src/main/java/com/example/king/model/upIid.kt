/*
 * Pairs a list of DataXXXX items with a result string.
 */
package com.example.king.model

data class upIid(
    val `data`: List<DataXXXX>,
    val result: String
)
