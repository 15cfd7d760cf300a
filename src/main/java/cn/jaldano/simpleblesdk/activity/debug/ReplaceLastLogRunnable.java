/*
 * Runs on the UI thread to replace everything after the log view's last newline with the given
 * text, then scrolls to the bottom.
 */
package cn.jaldano.simpleblesdk.activity.debug;

import android.view.View;

class ReplaceLastLogRunnable implements Runnable {
    final SimpleBleDebugActivity activity;
    final String text;

    ReplaceLastLogRunnable(SimpleBleDebugActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        String log = activity.logView.getText().toString();
        // After an append the view ends in a newline, so the first call adds a line and later
        // calls overwrite that same line.
        int lastEnter = log.lastIndexOf("\n");
        log = log.substring(0, lastEnter)
                + "\n"
                + this.text;
        activity.logView.setText(log);
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
