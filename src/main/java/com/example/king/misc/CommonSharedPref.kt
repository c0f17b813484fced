package com.example.king.misc

import android.content.Context
import com.example.king.model.ResultX
import com.google.gson.Gson

/**
 * The signed-in user, kept as ResultX JSON under "user"; signing in stores it there.
 */
class CommonSharedPref(context: Context) {
    private val pref = context.getSharedPreferences("CommonSharedPref", Context.MODE_PRIVATE)

    fun getuser(): ResultX? = pref.getString("user", null)?.let { Gson().fromJson(it, ResultX::class.java) }
}
