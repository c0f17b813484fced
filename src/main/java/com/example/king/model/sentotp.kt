/*
 * Holds a session_id string and a status string as one immutable value.
 */
package com.example.king.model

data class sentotp(
    val session_id: String,
    val status: String
)
