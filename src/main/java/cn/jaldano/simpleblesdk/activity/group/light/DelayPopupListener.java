/*
 * Builds and shows a dimmed popup of seven timer buttons anchored to the page's delay view. The
 * buttons report to the page's own click handler, which sends the matching light-off delay, and
 * the popup is stored on the page.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

import cn.calvito.smart.lzg.R;

import lib.ui.popup.window.PopupWindowWrapper;

import me.jessyan.autosize.utils.AutoSizeUtils;

/** Shows the delayed light-off timer popup above the delay button. */
class DelayPopupListener implements View.OnClickListener {

    final LightControlPage page;

    DelayPopupListener(LightControlPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        View content = View.inflate(page.mActivity, R.layout.pop_delay_light, null);
        // In LightControlPage.onClick each tv_timer_N id maps to N minutes counted in seconds, so
        // tv_timer_30 sends 1800.
        content.findViewById(R.id.tv_timer_5).setOnClickListener(page);
        content.findViewById(R.id.tv_timer_10).setOnClickListener(page);
        content.findViewById(R.id.tv_timer_30).setOnClickListener(page);
        content.findViewById(R.id.tv_timer_60).setOnClickListener(page);
        content.findViewById(R.id.tv_timer_120).setOnClickListener(page);
        content.findViewById(R.id.tv_timer_240).setOnClickListener(page);
        content.findViewById(R.id.tv_timer_480).setOnClickListener(page);

        PopupWindowWrapper.Builder popupBuilder = new PopupWindowWrapper.Builder(page.mActivity);
        popupBuilder.setView(content);
        popupBuilder.enableBackgroundDim(true);
        popupBuilder.setBackgroundDimAlpha(0.7f);

        PopupWindowWrapper popup = popupBuilder.create();
        // It is centred horizontally the same way as the aux popup, but raised 330 dp instead of
        // 210 dp.
        popup.showAsDropDown(page.delayLightView,
                (int) ((page.delayLightView.getWidth() - AutoSizeUtils.dp2px(page.mActivity, 100.0f)) / 2.0f),
                -AutoSizeUtils.dp2px(page.mActivity, 330.0f));
        // Each click builds a new popup, and this field is overwritten with the latest one.
        page.delayPopup = popup;
    }
}
