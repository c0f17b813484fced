/*
 * Gson reads the JSON keys "data" and "result", even if the properties are renamed.
 */
package com.example.king.model

import com.google.gson.annotations.SerializedName

data class whatsapp(
    @SerializedName("data") val `data`: List<DataXX>,
    @SerializedName("result") val result: String
)
