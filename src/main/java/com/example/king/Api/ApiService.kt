/*
 * Declares the game server's endpoints for Retrofit, with each path relative to the base URL of
 * the Retrofit instance. The GET calls take no arguments. Each POST is form-encoded and sends
 * either the player id as p_id or, for withdraw and addmoney, each map entry as its own field.
 * Replies become model objects or stay raw JsonObjects.
 */
package com.example.king.Api

import com.example.king.model.messagemodel
import com.example.king.model.statuswork
import com.example.king.model.upIid
import com.example.king.model.walletHistory
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @GET("message")
    fun message(): Call<messagemodel>

    @FormUrlEncoded
    @POST("wallet_history")
    fun wallet_history(@Field("p_id") pid: String): Call<walletHistory>

    @FormUrlEncoded
    @POST("walletcheck")
    fun walletcheck(@Field("p_id") pid: String): Call<JsonObject>

    @FormUrlEncoded
    @POST("walletcheck_withdrawal")
    fun walletcheck_withdrawal(@Field("p_id") pid: String): Call<JsonObject>

    @GET("getupi")
    fun getupi(): Call<upIid>

    @GET("changesys")
    fun changesys(): Call<statuswork>

    @FormUrlEncoded
    @POST("withdraw")
    fun withdraw(@FieldMap details: Map<String, String>): Call<JsonObject>

    @FormUrlEncoded
    @POST("addmoney")
    fun addmoney(@FieldMap details: Map<String, String>): Call<JsonObject>
}
