/*
 * Opens the fixed privacy-policy address with a VIEW intent, which any app able to handle it can
 * take. It is launched from the About screen it holds.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AboutPrivacyClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutPrivacyClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("http://www.vendor.example/privacy/common_privacy.php?a=Sample smart light&b=SL");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
