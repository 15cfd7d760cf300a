/*
 * Turns SeekArc movement in NewSimpleGroupActivity into light values by mode: brightness from 5 to
 * 1000, colour temperature from 3000 to 6400, or an RGB colour interpolated along rgbColors. Each
 * user change stores the value on the activity and sends message 1, 2 or 3 to the activity's
 * handler, which throttles the BLE send. The final progress is applied again when tracking stops.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.graphics.drawable.ColorDrawable;

import cn.calvito.simble.BaseApplication;

import com.triggertrap.seekarc.SeekArc;

class SeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {
    final NewSimpleGroupActivity activity;
    /**
     * Holds the fromUser flag of the latest progress change, which onStopTrackingTouch reads.
     */
    private boolean fromUser;

    SeekArcChangeListener(NewSimpleGroupActivity simpleGroupActivity) {
        this.activity = simpleGroupActivity;
        fromUser = false;
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
    }

    // Progress changed
    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        this.fromUser = fromUser;
        // Progress set from code is ignored, so moving the arc programmatically sends nothing.
        if (fromUser) {
            if (this.activity.mode == NewSimpleGroupActivity.MODE_BRIGHT) {
                // Maps progress 0 to 100 onto 5 to 1000; for example, progress 50 gives 5 + (int)
                // 497.5 = 502, and progress 100 gives 1000.
                this.activity.brightness = 5 + (int) (995 * (progress / 100.0f));

                // These clamps only take effect when progress lies outside 0 to 100.
                if (this.activity.brightness < 5) {
                    this.activity.brightness = 5;
                } else if (this.activity.brightness > 1000) {
                    this.activity.brightness = 1000;
                }

                // The hint percent for a brightness of 502 is 502 / 10 = 50, shown as "50%";
                // progress 0 gives 5 / 10 = 0, which is raised to 1 and shown as "1%".
                int bright = this.activity.brightness / 10;
                if (bright == 0) {
                    bright = 1;
                }

                this.activity.showHint(bright + "%");
                this.activity.handler.sendEmptyMessage(1);
            } else if (this.activity.mode == NewSimpleGroupActivity.MODE_CCT) {
                // Maps progress 0 to 100 onto 3000 to 6400; for example, progress 50 gives 6400 -
                // 1700 = 4700.
                this.activity.cct = 6400 - (int)(3400 * ((100 - progress) / 100.0f));
                this.activity.handler.sendEmptyMessage(2);
            } else if (this.activity.mode == NewSimpleGroupActivity.MODE_RGB) {
                // The fraction runs from 0 to 1 along rgbColors; the background is tinted with the
                // colour at once, while the device update goes through the handler.
                this.activity.currentColor = activity.interpolateColor(activity.rgbColors,progress / 100f);
                this.activity.backgroundImage.setImageDrawable(new ColorDrawable(this.activity.currentColor));
                this.activity.handler.sendEmptyMessage(3);
            }
        }
    }

    // Tracking finished: apply the final progress
    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        // Recomputes from the final progress with the same formulas and requests a send again.
        // playSound follows user drags only.
        if (this.fromUser) {
            // Unlike onProgressChanged, this path shows no hint.
            if (this.activity.mode == NewSimpleGroupActivity.MODE_BRIGHT) {
                this.activity.brightness = 5 + (int) (995 * (seekArc.getProgress() / 100.0f));
                if (this.activity.brightness < 5) {
                    this.activity.brightness = 5;
                } else if (this.activity.brightness > 1000) {
                    this.activity.brightness = 1000;
                }
                this.activity.handler.sendEmptyMessage(1);
            } else if (this.activity.mode == NewSimpleGroupActivity.MODE_CCT) {
                int cct = (int)(3400 * ((100 - seekArc.getProgress()) / 100.0f));
                this.activity.cct = 6400 - cct;
                this.activity.handler.sendEmptyMessage(2);
            } else if (this.activity.mode == NewSimpleGroupActivity.MODE_RGB) {
                this.activity.currentColor = activity.interpolateColor(activity.rgbColors,seekArc.getProgress() / 100f);
                this.activity.backgroundImage.setImageDrawable(new ColorDrawable(this.activity.currentColor));
                this.activity.handler.sendEmptyMessage(3);
            }
            BaseApplication.appHelper.playSound();
        }
    }
}
