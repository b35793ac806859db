/*
 * Shows a stored user id, creating one on the first visit. It binds a notification switch to
 * App.localData.notification and shows a fixed version label.
 */
package com.alvavia.neo.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvavia.neo.R
import com.alvavia.neo.app.App
import com.alvavia.neo.tools.FragmentLifecycle
import com.alvavia.neo.view.Text
import java.util.UUID

@Suppress("DEPRECATION")
class SettingsFragment : Fragment(), FragmentLifecycle {
    override fun onPauseFragment() {
    }

    override fun onResumeFragment() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Generate a short user id on first use
        if (App.localData.userId == "none") {
            // The id is the first 15 hex characters of a random UUID with the dashes removed. For
            // example, 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d.
            val text = UUID.randomUUID().toString().replace("-", "").substring(0, 15)
            App.localData.userId = text
            requireView().findViewById<Text>(R.id.uuid).text = text
        } else {
            requireView().findViewById<Text>(R.id.uuid).text = App.localData.userId
        }
        // The checked state is restored before the listener is attached, so restoring it does not
        // write back to localData.
        requireView().findViewById<SwitchCompat>(R.id.switch1).isChecked = App.localData.notification
        requireView().findViewById<SwitchCompat>(R.id.switch1).setOnCheckedChangeListener { _, isChecked ->
            App.localData.notification = isChecked
        }
        requireView().findViewById<Text>(R.id.version).text = "v 1.0.2"
    }

}
