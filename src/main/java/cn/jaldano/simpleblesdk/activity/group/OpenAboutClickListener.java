/*
 * Opens the About screen from NewSimpleGroupActivity3, first closing the "more" popup if one
 * exists.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.Intent;
import android.view.View;

import cn.jaldano.simpleblesdk.activity.other.AboutActivity;

class OpenAboutClickListener implements View.OnClickListener {
    final  NewSimpleGroupActivity3 activity;

    OpenAboutClickListener(NewSimpleGroupActivity3 activity3) {
        this.activity = activity3;
    }

    @Override
    public void onClick(View view) {
        // The popup may be null, so it is dismissed only when present.
        if (this.activity.morePopup != null) {
            this.activity.morePopup.dismiss();
        }
        this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
    }
}
