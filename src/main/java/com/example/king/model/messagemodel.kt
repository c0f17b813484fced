package com.example.king.model

/**
 * Only message[0] and news[0] are read by the screens.
 */
data class messagemodel(
    val message: List<MessageX>,
    val news: List<News>,
    val result: String
)
