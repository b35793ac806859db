// Stand-in for the ad service's listener: the callbacks the app overrides, doing nothing here.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {
    }

    open fun onAdClosed() {
    }
}
