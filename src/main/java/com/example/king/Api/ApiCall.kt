/*
 * Turns each ApiService endpoint into an asynchronous request that reports to one of the callback
 * interfaces declared here, each with a success method and a failure method. send enqueues the
 * call, hands a non-null body to the success lambda, and hands a missing body or a transport error
 * to the failure lambda. reply builds on send for endpoints that return a raw JsonObject and
 * passes on one string field from it. walllet_history_api and getupi check the result field of
 * their typed model inline.
 */
package com.example.king.Api

import com.example.king.model.messagemodel
import com.example.king.model.statuswork
import com.example.king.model.walletHistory
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.RetrofitInstance

interface messageRes {
    fun onSucess(messagemodel: messagemodel)
    fun onFailure(Failure: String)
}

interface wallet_History_callback {
    fun onSuccess(walletHistory: walletHistory)
    fun onFailure(fail: String)
}

interface walletamt {
    fun onSuccess(amt: String)
    fun onFailure(fail: String)
}

interface upipay {
    fun onSuccess(upiid: String, upiname: String)
    fun onFailure(fail: String)
}

interface changesyscall {
    fun onSucess(statuswork: statuswork)
    fun onFailure(Failure: String)
}

interface message {
    fun onSuccess(message: String)
    fun onFailure(fail: String)
}

interface addmoney {
    fun onSuccess(message: String)
    fun onFailure(fail: String)
}

/**
 * Sends each request through RetrofitInstance. A reply whose result is not "success" goes to
 * onFailure, like a failed request; message and changesys hand on whatever the server answers.
 */
class ApiCall {
    private val api = RetrofitInstance.instance

    private fun <T> send(call: Call<T>, fail: (String) -> Unit, success: (T) -> Unit) =
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // Retrofit gives a null body for a non-2xx status, so the failure text is then the
                // HTTP status message, such as "Not Found".
                if (body != null) success(body) else fail(response.message())
            }

            // Connection errors and replies that cannot be converted to T arrive here, and the
            // failure text is the exception's class name followed by its message.
            override fun onFailure(call: Call<T>, t: Throwable) = fail(t.toString())
        })

    // Hands on the string under key, or the server's message when the result is not "success".
    private fun reply(call: Call<JsonObject>, key: String, fail: (String) -> Unit, success: (String) -> Unit) =
        send(call, fail) {
            // A result that is missing or is not "success" counts as failure. A number is passed
            // on as its string form, so {"result":"success","wallet":5000} gives "5000". Without a
            // message field, the whole JSON object is passed on as text.
            if (it.get("result")?.asString == "success") success(it.get(key).asString)
            else fail(it.get("message")?.asString ?: "$it")
        }

    fun message(callback: messageRes) = send(api.message(), callback::onFailure, callback::onSucess)

    fun walllet_history_api(pid: String, callback: wallet_History_callback) =
        send(api.wallet_history(pid), callback::onFailure) {
            // Any other result passes its own word, such as "failure", as the failure text.
            if (it.result == "success") callback.onSuccess(it) else callback.onFailure(it.result)
        }

    fun walletcheck(pid: String, callback: walletamt) =
        reply(api.walletcheck(pid), "wallet", callback::onFailure, callback::onSuccess)

    fun walletcheck_withdrawal(pid: String, callback: walletamt) =
        reply(api.walletcheck_withdrawal(pid), "wallet", callback::onFailure, callback::onSuccess)

    fun getupi(callback: upipay) = send(api.getupi(), callback::onFailure) {
        // Only the first payee in data is handed on.
        if (it.result == "success") callback.onSuccess(it.data[0].upiid, it.data[0].upiname)
        else callback.onFailure(it.result)
    }

    fun changesys(callback: changesyscall) = send(api.changesys(), callback::onFailure, callback::onSucess)

    fun withdraw_api(details: HashMap<String, String>, callback: message) =
        reply(api.withdraw(details), "message", callback::onFailure, callback::onSuccess)

    fun addmoney(details: HashMap<String, String>, callback: addmoney) =
        reply(api.addmoney(details), "message", callback::onFailure, callback::onSuccess)
}
