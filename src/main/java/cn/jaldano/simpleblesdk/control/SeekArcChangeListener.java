/*
 * Turns DeviceControlDialog's seek arc position into the value for the active mode: brightness 5
 * to 1000 in mode 0, colour temperature 3000 to 6400 in mode 1, and a colour taken from
 * owner.colors in mode 2. While dragging, only the owner's fields change. On release the value is
 * recomputed from the final position, one message 1, 2 or 3 goes to the owner's handler, and a
 * sound plays.
 */
package cn.jaldano.simpleblesdk.control;

import android.graphics.drawable.ColorDrawable;

import cn.calvito.simble.BaseApplication;

import com.triggertrap.seekarc.SeekArc;

class SeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {
    final DeviceControlDialog owner;
    /**
     * Records whether the latest progress change came from the user. onStopTrackingTouch only
     * sends when it is true.
     */
    private boolean tracking;

    SeekArcChangeListener(DeviceControlDialog owner) {
        this.owner = owner;
        this.tracking = false;
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        // This is overwritten on every change, so if a programmatic change follows the drag,
        // release does not send.
        this.tracking = fromUser;
        if (fromUser) {
            if (this.owner.mode == 0) {
                // Progress 0 gives 5 and 100 gives 1000, e.g. 50 gives (int) 497.5 + 5 = 502. The
                // clamps only matter if progress leaves 0 to 100.
                this.owner.brightness = (int) (progress / 100.0f * 995.0f) + 5;
                if (this.owner.brightness < 5) {
                    this.owner.brightness = 5;
                } else if (this.owner.brightness > 1000) {
                    this.owner.brightness = 1000;
                }
            } else if (this.owner.mode == 1) {
                // Progress 0 gives 3000 and 100 gives 6400, e.g. 40 gives 6400 - 2040 = 4360.
                this.owner.cct = 6400 - ((int) ((100 - progress) / 100.0f * 3400.0f));
            } else if (this.owner.mode == 2) {
                // Mode 2 only previews the colour taken from owner.colors. Nothing is sent until
                // onStopTrackingTouch runs.
                this.owner.color = this.owner.interpolateColor(this.owner.colors, progress / 100.0f);
                owner.rgbBackground.setImageDrawable(new ColorDrawable(owner.color));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        // On release the value is recomputed from getProgress, not from the drag values. It is
        // passed to the device only through a message to the owner's handler, never sent directly
        // here.
        if (this.tracking) {
            if (this.owner.mode == 0) {
                this.owner.brightness = (int) (seekArc.getProgress() / 100.0f * 995.0f) + 5;
                if (this.owner.brightness < 5) {
                    this.owner.brightness = 5;
                } else if (this.owner.brightness > 1000) {
                    this.owner.brightness = 1000;
                }
                this.owner.handler.sendEmptyMessage(1);
            } else if (this.owner.mode == 1) {
                owner.cct = 6400 - ((int) ((100 - seekArc.getProgress()) / 100.0f * 3400.0f));
                this.owner.handler.sendEmptyMessage(2);
            } else if (this.owner.mode == 2) {
                this.owner.color = this.owner.interpolateColor(this.owner.colors, seekArc.getProgress() / 100.0f);
                owner.rgbBackground.setImageDrawable(new ColorDrawable(owner.color));
                this.owner.handler.sendEmptyMessage(3);
            }
            // The sound plays on every user-driven release, even when the mode is not 0, 1 or 2
            // and nothing was sent.
            BaseApplication.appHelper.playSound();
        }
    }
}
