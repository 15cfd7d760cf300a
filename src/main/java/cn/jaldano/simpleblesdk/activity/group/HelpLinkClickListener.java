/*
 * Opens a fixed help page through an ACTION_VIEW intent for a constant URI, leaving the choice of
 * app to the system.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class HelpLinkClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    HelpLinkClickListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The address is a constant, so changing the help page means editing this string.
        Uri parse = Uri.parse("https://www.yuque.com/books/share/00000000-0000-0000-0000-000000000000?#");
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        this.activity.startActivity(intent);
    }
}
