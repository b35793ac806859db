// Stand-in for the ad service's interstitial: no ad service is reachable here, so an ad never loads.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context?) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoaded = false

    fun loadAd(request: AdRequest) {
    }

    /**
     * Shows nothing, while the real class displays a loaded ad.
     */
    fun show() {
    }
}
