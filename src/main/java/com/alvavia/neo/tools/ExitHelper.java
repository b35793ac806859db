/*
 * Sends the given activity's task to the background without finishing it; a null activity makes
 * exit do nothing.
 */
package com.alvavia.neo.tools;

import android.app.Activity;

public class ExitHelper {
    private Activity activity;

    public ExitHelper(Activity activity) {
        this.activity = activity;
    }

    public void exit() {
        if (activity != null) {
            // 应用退到后台
            activity.moveTaskToBack(true);
        }
    }
}
