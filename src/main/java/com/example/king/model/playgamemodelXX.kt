/*
 * Gson fills the one list from the JSON key "data", even if the property is renamed.
 */
package com.example.king.model

import com.google.gson.annotations.SerializedName

data class playgamemodelXX(
    @SerializedName("data") val `data`: List<GameData>
)
