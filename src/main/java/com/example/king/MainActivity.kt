/*
 * Shows WalletFragment as the whole screen and adds it only on first creation, because after
 * recreation the fragment manager restores it.
 */
package com.example.king

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.king.Fragment.WalletFragment

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, WalletFragment()).commit()
        }
    }
}
