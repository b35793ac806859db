/*
 * Launches MainActivity through Robolectric's setup(), which runs it up to the resumed state. The
 * tests check the miner page, the first-run dialog, the back button, the settings page and
 * AdditionalActivity through views, LocalData and shadows.
 */
package com.alvavia.neo

import android.app.AlertDialog
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.SwitchCompat
import android.widget.TextView
import com.alvavia.neo.app.App
import com.alvavia.neo.fragment.AdditionalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun startsOnTheMinerPageWithStoredBalanceAndFirstRunDialogOnce() {
        // The balance is stored before launch, so the miner page must show it on first display.
        App.localData.balance = 42
        val activity = launch()
        assertEquals(0, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        assertEquals("42 bits", activity.text(R.id.current_balance))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.message), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs any work the click posted before dialogShown is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(App.localData.dialogShown)

        val again = launch()
        // The second launch must show no new dialog, because dialogShown is now true.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        again.onBackPressed()
        assertFalse(again.isFinishing)
    }

    @Test
    fun settingsShowIdSwitchAndVersion() {
        val activity = launch()
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 1
        val id = activity.text(R.id.uuid)
        assertEquals(15, id.length)
        // A second launch shows the same id, so the id is kept between launches and not made anew.
        assertEquals(id, launch().text(R.id.uuid))
        val switch = activity.findViewById<SwitchCompat>(R.id.switch1)
        assertTrue(switch.isChecked)
        // The switch starts checked because notification defaults to true, and one click stores
        // false.
        switch.performClick()
        assertFalse(App.localData.notification)
        assertEquals("v 1.0.2", activity.text(R.id.version))
    }

    @Test
    fun additionalActivityClosesItself() {
        // Only setup() runs here, so the activity ends up finishing during its own creation.
        assertTrue(Robolectric.buildActivity(AdditionalActivity::class.java).setup().get().isFinishing)
    }
}
