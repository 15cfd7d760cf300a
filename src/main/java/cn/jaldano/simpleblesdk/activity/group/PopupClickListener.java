/*
 * Opens the activity's "more" menu as a dimmed dropdown popup under its anchor view and keeps the
 * popup in activity.morePopup.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import lib.ui.popup.window.PopupWindowWrapper;
import me.jessyan.autosize.utils.AutoSizeUtils;

class PopupClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    PopupClickListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new popup is built on each click and replaces the reference kept in activity.morePopup.
        View popView = activity.createMorePopup();
        PopupWindowWrapper.Builder mPopupWindow = new PopupWindowWrapper.Builder(activity);
        mPopupWindow.setView(popView);
        mPopupWindow.enableBackgroundDim(true);
        mPopupWindow.setBackgroundDimAlpha(0.7f);
        PopupWindowWrapper popup = mPopupWindow.create();

        // Offsets are converted from dp to pixels: the x offset of -100 dp moves the popup left of
        // the anchor's left edge, and 2 dp drops it slightly below.
        popup.showAsDropDown(activity.getAnchorView(),
                -AutoSizeUtils.dp2px(activity, 100),
                AutoSizeUtils.dp2px(activity, 2)
        );
        activity.morePopup = popup;
    }
}
