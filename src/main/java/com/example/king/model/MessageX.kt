package com.example.king.model

/**
 * The amount limits, as numeric strings; the wallet limits may be missing.
 */
data class MessageX(
    val add_money: String?,
    val haruf_maximum: String,
    val haruf_mimimum: String,
    val jodi_maximum: String,
    val jodi_minimum: String,
    val max_with: String?,
    val with_money: String?
)
