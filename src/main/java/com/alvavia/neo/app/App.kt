/*
 * App.localData is set in onCreate, and because it is lateinit, reading it before then throws.
 * coin and inCoin are fixed labels.
 */
package com.alvavia.neo.app

import android.app.Application
import com.alvavia.neo.tools.LocalData

class App : Application() {
    companion object {
        lateinit var localData: LocalData
        const val coin = "NEO"
        // 1,000,000 bits make one coin
        const val inCoin = "bits"
    }

    override fun onCreate() {
        super.onCreate()
        localData = LocalData(this)
    }
}
