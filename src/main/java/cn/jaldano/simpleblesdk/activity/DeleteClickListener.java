/*
 * Click handler that calls delete on the test screen's device when its button is tapped.
 */
package cn.jaldano.simpleblesdk.activity;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final TestActivity activity;

    DeleteClickListener(TestActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.device.delete();
    }
}
