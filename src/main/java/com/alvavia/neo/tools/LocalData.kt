/*
 * Every property reads its key directly from one private "local_data" preferences file and writes
 * it with apply(), so all instances see the same values and writes are saved without blocking.
 */
package com.alvavia.neo.tools

import android.content.Context

/**
 * The app's stored state, kept in SharedPreferences so it survives a restart.
 */
class LocalData(context: Context) {
    private val preferences = context.getSharedPreferences("local_data", Context.MODE_PRIVATE)

    /**
     * Reads "none" until some code stores an id.
     */
    var userId: String
        get() = preferences.getString("userId", "none")!!
        set(value) = preferences.edit().putString("userId", value).apply()

    var notification: Boolean
        get() = preferences.getBoolean("notification", true)
        set(value) = preferences.edit().putBoolean("notification", value).apply()

    // The stored balance in bits
    var balance: Long
        get() = preferences.getLong("inCoin2", 0)
        set(value) = preferences.edit().putLong("inCoin2", value).apply()

    /**
     * Stays false until some code records that the dialog was shown.
     */
    var dialogShown: Boolean
        get() = preferences.getBoolean("dialogShown", false)
        set(value) = preferences.edit().putBoolean("dialogShown", value).apply()
}
