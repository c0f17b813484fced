/*
 * Wraps a single status string in an immutable data class.
 */
package com.example.king.model

data class statuswork(
    val status: String
)
