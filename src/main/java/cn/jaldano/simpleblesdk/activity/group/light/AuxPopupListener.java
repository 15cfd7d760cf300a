/*
 * Builds and shows a dimmed popup of four aux buttons anchored to the page's aux view, and stores
 * it on the page.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

import cn.calvito.smart.lzg.R;

import lib.ui.popup.window.PopupWindowWrapper;

import me.jessyan.autosize.utils.AutoSizeUtils;

/** Shows the aux-light popup above the aux button. */
class AuxPopupListener implements View.OnClickListener {

    final LightControlPage page;

    AuxPopupListener(LightControlPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        View content = View.inflate(page.mActivity, R.layout.pop_aux_light, null);
        // The popup buttons report to LightControlPage.onClick, which matches them by id and sends
        // openAux or cloesAux for channel 1 or 2.
        content.findViewById(R.id.tv_control_aux_one).setOnClickListener(page);
        content.findViewById(R.id.tv_control_aux_one_off).setOnClickListener(page);
        content.findViewById(R.id.tv_control_aux_two).setOnClickListener(page);
        content.findViewById(R.id.tv_control_aux_two_off).setOnClickListener(page);

        PopupWindowWrapper.Builder popupBuilder = new PopupWindowWrapper.Builder(page.mActivity);
        popupBuilder.setView(content);
        popupBuilder.enableBackgroundDim(true);
        popupBuilder.setBackgroundDimAlpha(0.7f);

        PopupWindowWrapper popup = popupBuilder.create();
        // The x offset centres a 100 dp popup on the anchor: a 300 px anchor with 100 dp = 300 px
        // gives 0. The negative y offset raises it 210 dp from the anchor's bottom.
        popup.showAsDropDown(page.auxLightView,
                (int) ((page.auxLightView.getWidth() - AutoSizeUtils.dp2px(page.mActivity, 100.0f)) / 2.0f),
                -AutoSizeUtils.dp2px(page.mActivity, 210.0f));
        page.auxPopup = popup;
    }
}
