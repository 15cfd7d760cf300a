// Stand-in for com.uuzuche.lib_zxing.activity.CaptureActivity of android-zxingLibrary
// (com.uuzuche:lib_zxing). There is no camera here: the text "seen" by the scanner is handed in
// through scan(String) (by a test or the launcher); the activity then returns it as the library
// does, in the extras result_type (1 read, 2 failed) and result_string. Back returns no data.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private static boolean pending;
    private static String pendingText;
    private static CaptureActivity current;

    /**
     * Makes the scanner read text (null: a code it cannot read). If no scanner is open, the next
     * one to open reads it.
     */
    public static void scan(String text) {
        pending = true;
        pendingText = text;
        if (current != null) {
            current.deliverPending();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码放入框内，即可自动扫描");
        setContentView(hint);
        current = this;
        deliverPending();
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void deliverPending() {
        if (!pending || isFinishing()) {
            return;
        }
        pending = false;
        Bundle bundle = new Bundle();
        if (pendingText != null) {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, pendingText);
        } else {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
        }
        pendingText = null;
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
