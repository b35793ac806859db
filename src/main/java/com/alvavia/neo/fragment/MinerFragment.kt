/*
 * Shows a balance and a rate reported by a background service, and drives that service through
 * local broadcasts. On view creation it starts MyService and registers a receiver for
 * "fragment-event". The start/stop control sends "start" or "stop" commands on "service-event".
 * Incoming broadcasts carry a Data value and a command that update the balance, the rate and the
 * button label. onDestroyView stops the service and unregisters the receiver, so it must stay
 * paired with onViewCreated. An interstitial ad is loaded up front, reloaded after each close or
 * failure, and shown right after a start if one is ready.
 */
package com.alvavia.neo.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.alvavia.neo.R
import com.alvavia.neo.app.App
import com.alvavia.neo.tools.Data
import com.alvavia.neo.tools.FragmentLifecycle
import com.alvavia.neo.tools.MyService
import com.alvavia.neo.view.RadioButton
import com.alvavia.neo.view.Text

@Suppress("DEPRECATION")
class MinerFragment : Fragment(), FragmentLifecycle {
    override fun onPauseFragment() {
    }

    override fun onResumeFragment() {
    }

    private var tried = false
    /**
     * Assigned by initAd during onViewCreated; the click listener reads isLoaded, so initAd has to
     * run before any click can arrive.
     */
    private lateinit var interstitial: InterstitialAd
    /**
     * An optional Data extra updates the balance and rate first. Then a "start" command labels the
     * button stop, any other non-null command resets it to start and unchecked, and a missing
     * command leaves the button alone.
     */
    private val fragmentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val value = intent.getSerializableExtra("value") as? Data
            if (value != null) {
                updateUI(value)
            }
            when (intent.getStringExtra("command")) {
                null -> {
                }
                "start" -> {
                    requireView().findViewById<RadioButton>(R.id.startstop).text = getString(R.string.stop)
                }
                else -> {
                    requireView().findViewById<RadioButton>(R.id.startstop).text = getString(R.string.start)
                    // Unchecked so the toggle matches the start label it has just been given.
                    requireView().findViewById<RadioButton>(R.id.startstop).isChecked = false
                }
            }
        }
    }
    private val updateOnErrorWithDelay = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_miner, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starting the service and registering the receiver both need a context, so both are
        // skipped without an activity; onDestroyView undoes them under the same check.
        if (activity != null) {
            showDialog()
            activity?.startService(Intent(activity!!, MyService::class.java))
            LocalBroadcastManager.getInstance(activity!!).registerReceiver(fragmentReceiver, IntentFilter("fragment-event"))
        }

        // Shows the stored balance until the first Data broadcast replaces it.
        requireView().findViewById<Text>(R.id.current_balance).text = "${App.localData.balance} ${App.inCoin}"

        initAd()

        requireView().findViewById<RadioButton>(R.id.startstop).setOnClickListener {
            // The branch follows MyService.isStarted, not the button's own checked state.
            if (MyService.isStarted) {
                stop()
            } else {
                if(isNetworkAvailable()) {
                    start()
                    // The ad is shown only if a load has already finished; nothing waits for one
                    // here.
                    if (interstitial.isLoaded) {
                        interstitial.show()
                    }
                } else {
                    Toast.makeText(activity!!, "Check Internet connection", Toast.LENGTH_SHORT).show()
                }
            }
        }

        requireView().findViewById<Text>(R.id.bits_label).setOnClickListener {
            // The Material light dialog theme exists only from API 21, so older versions use the
            // default builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog)
            } else {
                AlertDialog.Builder(context)
            }
                    .setTitle(getString(R.string.info))
                    .setMessage("25,000 ${App.inCoin} = 0,025 ${App.coin} 250,000 ${App.inCoin} = 0,25 ${App.coin} 2,500,000 ${App.inCoin} = 2,5 ${App.coin}")
                    .setPositiveButton(android.R.string.yes) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
        }


        // The image and the text of each entry open the same store listing.
        requireView().findViewById<ImageView>(R.id.ripple_ad).setOnClickListener {
            showMiner("com.rippleminer.xrp")
        }
        requireView().findViewById<Text>(R.id.ripple_text).setOnClickListener {
            showMiner("com.rippleminer.xrp")
        }
        requireView().findViewById<ImageView>(R.id.monero_ad).setOnClickListener {
            showMiner("com.monerominer.xmr")
        }
        requireView().findViewById<Text>(R.id.monero_text).setOnClickListener {
            showMiner("com.monerominer.xmr")
        }

    }

    // Opens the app's store page, falling back to the web page when no store app is installed
    private fun showMiner(appId: String) {
        // A failure of the web fallback itself is not caught here.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appId")))
        }
    }

    /**
     * Called from the receiver; value.value is shown as the balance and value.step as the rate in
     * GH/s.
     */
    @SuppressLint("SetTextI18n")
    private fun updateUI(value: Data) {
        requireView().findViewById<Text>(R.id.current_balance).text = "${value.value} ${App.inCoin}"
        requireView().findViewById<Text>(R.id.difficulty).text = "${value.step} GH/s"
    }

    /**
     * Only the positive button sets dialogShown. If the dialog is cancelled any other way, it
     * appears again on the next view creation.
     */
    private fun showDialog() {
        if (!App.localData.dialogShown) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog)
            } else {
                AlertDialog.Builder(context)
            }
                    .setTitle(getString(R.string.info))
                    .setMessage(getString(R.string.message))
                    .setPositiveButton(android.R.string.yes) { dialog, _ ->
                        App.localData.dialogShown = true
                        dialog.dismiss()
                    }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
        }

    }

    /**
     * Only sends the command; the receiver changes the label to stop when a "start" command comes
     * back on "fragment-event".
     */
    private fun start() {
        val intent = Intent("service-event")
        intent.putExtra("command", "start")
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }

    }

    /**
     * Unlike start, this unchecks the button at once, before any reply arrives; the label resets
     * when the receiver gets a non-start command.
     */
    private fun stop() {
        requireView().findViewById<RadioButton>(R.id.startstop).isChecked = false
        val intent = Intent("service-event")
        intent.putExtra("command", "stop")
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    /**
     * The service is stopped on every view teardown, so it never outlives this view. The receiver
     * is unregistered before the view it writes to goes away.
     */
    override fun onDestroyView() {
        if (activity != null) {
            activity?.stopService(Intent(activity!!, MyService::class.java))
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(fragmentReceiver)
        }
        super.onDestroyView()
    }

    /**
     * When the page becomes visible, the stored balance is shown again, but only while the button
     * reads start, so live values from a running session are not overwritten.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded) {
            if(requireView().findViewById<RadioButton>(R.id.startstop)?.text == getString(R.string.start)) {
                requireView().findViewById<Text>(R.id.current_balance).text = "${App.localData.balance} ${App.inCoin}"
            }
        }
    }

    private fun initAd() {
        interstitial = InterstitialAd(activity)
        interstitial.adUnitId = getString(R.string.inter_id)
        interstitial.loadAd(AdRequest.Builder()
            .build())

        // Reloads after both a failure and a close, so a fresh ad is pending for the next start;
        // failures retry immediately, with no delay or limit.
        interstitial.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                println("add failed to download")
                interstitial.loadAd(AdRequest.Builder()
                    .build())
            }
            override fun onAdClosed() {
                super.onAdClosed()
                interstitial.loadAd(AdRequest.Builder()
                    .build())
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a network that is
     * still connecting counts as unavailable.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

}
