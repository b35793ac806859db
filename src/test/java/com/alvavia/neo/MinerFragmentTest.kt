/*
 * Each test gets a new MainActivity from the field initializers, because JUnit makes a new
 * instance per test. tapStartStop builds MyService once from the last intent given to
 * startService. It then clicks startstop and idles the main looper, so the command broadcast, the
 * service's reply and the page update all finish before any assertion. stopService destroys the
 * service after each test, which stops a running loop and saves its balance.
 */
package com.alvavia.neo

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.alvavia.neo.app.App
import com.alvavia.neo.tools.MyService
import com.alvavia.neo.tools.NotificationHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MinerFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Stays null until the first tap, and later taps reuse the same service.
     */
    private var service: ServiceController<MyService>? = null

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    // Runs the service the fragment asked for, as the host would, and taps startstop
    private fun tapStartStop() {
        if (service == null) {
            // create() runs only onCreate, which registers the receiver. MyService starts mining
            // only on a "start" broadcast, so the click must produce one.
            service = Robolectric.buildService(MyService::class.java, shadowOf(app).nextStartedService).create()
        }
        activity.findViewById<TextView>(R.id.startstop).performClick()
        looper.idle()
    }

    @After
    fun stopService() {
        service?.destroy()
    }

    @Test
    fun miningRunsThroughTheServiceAndStoresTheBalance() {
        App.localData.balance = 100
        tapStartStop()
        assertTrue(MyService.isStarted)
        assertEquals(activity.getString(R.string.stop), text(R.id.startstop))
        // Three seconds of looper time run three ticks of 1 to 10 each, so a balance of 100 ends
        // between 103 and 130.
        looper.idleFor(Duration.ofSeconds(3))
        val balance = text(R.id.current_balance).removeSuffix(" bits").toLong()
        assertTrue(balance in 103..130)
        assertTrue(text(R.id.difficulty).matches(Regex("\\d+ GH/s")))

        tapStartStop()
        val button = activity.findViewById<android.widget.RadioButton>(R.id.startstop)
        assertEquals(activity.getString(R.string.start), button.text)
        assertFalse(button.isChecked)
        // The shown balance was saved on stop, because stop() writes the service's balance to
        // LocalData.
        assertEquals(balance, App.localData.balance)

        App.localData.balance = 7
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        pager.currentItem = 1
        // Paging away and back must make the miner page show the balance that was stored while
        // mining was stopped.
        pager.currentItem = 0
        assertEquals("7 bits", text(R.id.current_balance))
    }

    @Test
    fun notificationFollowsTheSetting() {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        App.localData.notification = false
        tapStartStop()
        tapStartStop()
        // With notification off, a full start and stop posts nothing.
        assertEquals(0, notifications.allNotifications.size)

        App.localData.notification = true
        tapStartStop()
        // With notification on, one start must post exactly one notification, on the general
        // channel.
        assertEquals(NotificationHelper.GENERAL_CHANNEL_ID, notifications.allNotifications.single().channelId)
    }

    @Test
    fun offlineStartShowsToastAndDoesNotMine() {
        // With no active network, the tap must show a toast and leave the service stopped.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        tapStartStop()
        assertEquals("Check Internet connection", ShadowToast.getTextOfLatestToast())
        assertFalse(MyService.isStarted)
    }

    @Test
    fun bitsLabelExplainsTheConversion() {
        activity.findViewById<TextView>(R.id.bits_label).performClick()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(activity.getString(R.string.info), dialog.title)
        // At 1,000,000 bits to a coin, 25,000 bits is 0.025 NEO, written here with a decimal
        // comma.
        assertTrue(dialog.message.startsWith("25,000 bits = 0,025 NEO"))
    }

    @Test
    fun minerLinksOpenTheStore() {
        // Each miner has an image link and a text link, and both open the same store page.
        val links = mapOf(R.id.ripple_ad to "com.rippleminer.xrp", R.id.ripple_text to "com.rippleminer.xrp",
                R.id.monero_ad to "com.monerominer.xmr", R.id.monero_text to "com.monerominer.xmr")
        for ((id, pkg) in links) {
            activity.findViewById<android.view.View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("market://details?id=$pkg", intent.dataString)
        }
    }

    @Test
    fun storeLinkFallsBackToTheWebWithoutAStoreApp() {
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.monerominer.xmr"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(web, browser)
        // Only the https URL has an activity, and checkActivities(true) makes starting an
        // unresolved intent throw. The market link must therefore fail, and the click must fall
        // back to the web page.
        shadowOf(app).checkActivities(true)
        activity.findViewById<TextView>(R.id.monero_text).performClick()
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }
}
