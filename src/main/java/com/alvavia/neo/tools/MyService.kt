/*
 * start() reloads the balance saved in LocalData, so mining resumes from the last stop, and stop()
 * saves it back. Between the two calls, tick reposts itself every second. The receiver lives from
 * onCreate to onDestroy, so commands reach only a created service. onDestroy stops a running loop
 * so that its balance is kept.
 */
package com.alvavia.neo.tools

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import com.alvavia.neo.MainActivity
import com.alvavia.neo.R
import com.alvavia.neo.app.App
import java.util.Random

/**
 * Mines while started: takes "start" and "stop" on "service-event" and answers on
 * "fragment-event", with the balance and speed once a second.
 */
class MyService : Service() {
    companion object {
        /**
         * It lives in the companion, so it reflects the last start or stop of any instance, and
         * only stop() sets it back to false.
         */
        var isStarted = false
    }

    private val handler = Handler()
    private val random = Random()
    private var balance = 0L

    private val tick = object : Runnable {
        override fun run() {
            // step runs from 1 to 10. For example, nextInt(10) returning 4 gives step 5, which
            // takes balance from 100 to 105.
            val step = 1 + random.nextInt(10)
            balance += step
            send(Intent("fragment-event").putExtra("value", Data(balance, step)))
            // Reposting itself keeps the loop going until stop() removes it.
            handler.postDelayed(this, 1000)
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("command")) {
                "start" -> start()
                "stop" -> stop()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("service-event"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        if (isStarted) {
            stop()
        }
        super.onDestroy()
    }

    private fun start() {
        isStarted = true
        balance = App.localData.balance
        send(Intent("fragment-event").putExtra("command", "start"))
        handler.postDelayed(tick, 1000)
        if (App.localData.notification) {
            NotificationHelper(this).sendNotification(Intent(this, MainActivity::class.java), getString(R.string.app_name), "Mining is running")
        }
    }

    private fun stop() {
        // Removing tick first means that no tick can change balance after it has been saved.
        handler.removeCallbacks(tick)
        isStarted = false
        App.localData.balance = balance
        send(Intent("fragment-event").putExtra("command", "stop"))
    }

    private fun send(intent: Intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
