/*
 * Declares two hooks that let a page react to being paused or resumed.
 */
package com.alvavia.neo.tools

interface FragmentLifecycle {
    fun onPauseFragment()
    fun onResumeFragment()
}
