package com.example.king.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Pays a deposit: with a url, the payment gateway's page, which credits the wallet on its side.
 * Otherwise a UPI app pays amt to the upiid payee; its transaction id goes back as the result.
 */
class AddmoneyActivity3 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url != null) {
            val web = WebView(this)
            setContentView(web)
            web.loadUrl(url)
        } else if (savedInstanceState == null) {
            val upi = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", intent.getStringExtra("upiid"))
                .appendQueryParameter("pn", intent.getStringExtra("upiname"))
                .appendQueryParameter("am", intent.getIntExtra("amt", 0).toString())
                .appendQueryParameter("cu", "INR")
                .build()
            startActivityForResult(Intent(Intent.ACTION_VIEW, upi), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The UPI app answers e.g. txnId=...&responseCode=00&Status=SUCCESS
        val response = Uri.parse("?" + data?.getStringExtra("response"))
        if (resultCode == RESULT_OK && response.getQueryParameter("Status").equals("SUCCESS", true)) {
            setResult(RESULT_OK, Intent().putExtra("txnId", response.getQueryParameter("txnId"))
                .putExtra("amt", intent.getIntExtra("amt", 0)))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
