/*
 * Feeds colour picker changes into the owner's throttled send messages.
 */
package cn.jaldano.simpleblesdk.control;

import cn.calvito.theme.view.ColorPickerView;

class PickerListener implements ColorPickerView.ColorListener {
    final LightControlDialog owner;

    PickerListener(LightControlDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onColorChanged(int color) {
        owner.color = color;
        owner.handler.sendEmptyMessage(3);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // Drops any pending 3 and 33, so exactly one 33 is queued after delayMillis, whatever the
        // picker sent before release.
        owner.handler.removeMessages(3);
        owner.handler.removeMessages(33);
        owner.handler.sendEmptyMessageDelayed(33, owner.delayMillis);
    }
}
