/*
 * Runs on the UI thread to add one line to the activity's log buffer, show the whole buffer in the
 * log view and scroll to the bottom.
 */
package cn.jaldano.simpleblesdk.activity.debug;

import android.view.View;

class AppendLogRunnable implements Runnable {
    final SimpleBleDebugActivity activity;
    final String text;

    AppendLogRunnable(SimpleBleDebugActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.logBuffer.append(text + "\n");
        activity.logView.setText(activity.logBuffer.toString());
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
