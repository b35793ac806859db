package com.alvavia.neo.fragment

import android.support.v4.app.Fragment
import android.view.View

// Support Fragment 28 has no requireView()
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
