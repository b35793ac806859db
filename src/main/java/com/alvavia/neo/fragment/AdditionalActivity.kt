/*
 * Inflates its layout when created and closes itself as soon as it resumes, so it never stays on
 * screen.
 */
package com.alvavia.neo.fragment

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.android.gms.ads.InterstitialAd
import com.alvavia.neo.R

class AdditionalActivity : AppCompatActivity() {

    private var interstitial: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional)
        println("created")
    }

    override fun onResume() {
        super.onResume()
        // finishAndRemoveTask needs API 21, so older versions use finish, which closes the
        // activity but not its task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }

    }

}
