/*
 * Shows a two-page swipe view, with a new MinerFragment on page 0 and a new SettingsFragment on
 * page 1, and sends the back button to ExitHelper in place of the default finish.
 */
package com.alvavia.neo

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import com.alvavia.neo.fragment.MinerFragment
import com.alvavia.neo.fragment.SettingsFragment
import com.alvavia.neo.tools.ExitHelper

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<ViewPager>(R.id.pager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, and getCount keeps positions to 0 and 1.
            override fun getItem(position: Int): Fragment = if (position == 0) MinerFragment() else SettingsFragment()

            override fun getCount() = 2
        }
    }

    // Goes to the background instead of finishing, so mining goes on
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        ExitHelper(this).exit()
    }
}
