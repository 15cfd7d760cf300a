/*
 * Click handler that opens a new SpeechChatDialog in the clicked view's context on every click.
 */
package cn.jaldano.simpleblesdk;

import android.view.View;

import cn.calvito.speechbase.activity.SpeechChatDialog;

class SpeechChatClickListener implements View.OnClickListener {

    final SimpleBleSdk sdk;

    SpeechChatClickListener(SimpleBleSdk sim) {
        this.sdk = sim;
    }

    @Override
    public void onClick(View view) {
        new SpeechChatDialog(view.getContext()).show();
    }
}
