// Stand-in for the Unsplash photo picker library (not served): the full-screen photo preview that
// the picker opens; with nothing fetched from Unsplash it shows no photo and closes.
package com.unsplash.pickerandroid.photopicker.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class PhotoShowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    companion object {
        fun getStartingIntent(callingContext: Context, url: String): Intent =
            Intent(callingContext, PhotoShowActivity::class.java).putExtra("EXTRA_URL", url)
    }
}
