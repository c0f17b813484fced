/*
 * Groups a message string, a status string and a nested ResultX object.
 */
package com.example.king.model

data class status_model(
    val message: String,
    val result: ResultX,
    val status: String
)
