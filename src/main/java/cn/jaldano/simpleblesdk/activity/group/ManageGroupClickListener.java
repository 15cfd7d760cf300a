/*
 * Closes the more popup if open, then opens GroupMangerActivity for a result with request code
 * 1000, so the launching activity can tell this return apart from others.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.Intent;
import android.view.View;

class ManageGroupClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    ManageGroupClickListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.morePopup != null) {
            this.activity.morePopup.dismiss();
        }
        Intent intent = new Intent(this.activity, GroupMangerActivity.class);
        this.activity.startActivityForResult(intent, 1000);
    }
}
