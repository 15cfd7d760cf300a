/*
 * Turns drags on the page's seek arc into page state and throttled handler messages. What it
 * computes depends on the page's mode: brightness in mode 0, colour temperature in mode 1, colour
 * in mode 2. Each change writes the page field and sends message 1, 2 or 3 to the page handler.
 * The handler later reads that field when it sends.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.graphics.drawable.ColorDrawable;

import cn.calvito.simble.BaseApplication;

import com.triggertrap.seekarc.SeekArc;

/**
 * 圆弧进度: 模式0 亮度, 模式1 色温, 模式2 颜色
 */
class RgbArcChangeListener implements SeekArc.OnSeekArcChangeListener {
    final RgbControlPage lightPage;
    /**
     * Records whether the latest progress change came from the user; stop-tracking resends and
     * plays a sound only when it did.
     */
    private boolean tracking;

    RgbArcChangeListener(RgbControlPage lightPage) {
        this.lightPage = lightPage;
        this.tracking = false;
    }

    public void onStartTrackingTouch(SeekArc seekArc) {
    }

    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        this.tracking = fromUser;
        if (fromUser) {
            if (this.lightPage.mode == 0) {
                // Maps progress 0–100 onto 5–1000, e.g. 50 gives (int)(0.5×995)=497, plus 5 is
                // 502; the clamps matter only for progress outside 0–100.
                this.lightPage.brightness = ((int) (((float) progress) / 100.0f * 995.0f)) + 5;
                if (this.lightPage.brightness < 5) {
                    this.lightPage.brightness = 5;
                } else if (this.lightPage.brightness > 1000) {
                    this.lightPage.brightness = 1000;
                }
                // The shown percent is brightness/10, raised to 1 when it would be 0, so
                // brightness 5 shows 1%.
                int p = this.lightPage.brightness / 10;
                if (p == 0) {
                    p++;
                }
                this.lightPage.showStatus(p + "%");
                this.lightPage.handler.sendEmptyMessage(1);
                // Returning here keeps the mode 1 and 2 branches from running.
                return;
            }
            if (this.lightPage.mode == 1) {
                // Progress 0 gives 6400−3400=3000, 50 gives 4700, and 100 gives 6400.
                this.lightPage.cct = 6400 - ((int) (((float) (100 - progress)) / 100.0f * 3400.0f));
                this.lightPage.handler.sendEmptyMessage(2);
            } else if (this.lightPage.mode == 2) {
                // Takes the colour at fraction progress/100 along gradientColors and previews it
                // on the background before the throttled send.
                this.lightPage.color = this.lightPage.colorAt(this.lightPage.gradientColors, ((float) progress) / 100.0f);
                this.lightPage.backgroundImage.setImageDrawable(new ColorDrawable(this.lightPage.color));
                this.lightPage.handler.sendEmptyMessage(3);
            }
        }
    }

    public void onStopTrackingTouch(SeekArc seekArc) {
        // On release, recomputes from the arc's final progress and queues it, so the group ends on
        // the released position.
        if (this.tracking) {
            if (this.lightPage.mode == 0) {
                this.lightPage.brightness = ((int) (((float) seekArc.getProgress()) / 100.0f * 995.0f)) + 5;
                if (this.lightPage.brightness < 5) {
                    this.lightPage.brightness = 5;
                } else if (this.lightPage.brightness > 1000) {
                    this.lightPage.brightness = 1000;
                }
                this.lightPage.handler.sendEmptyMessage(1);
            } else if (this.lightPage.mode == 1) {
                this.lightPage.cct = 6400 - ((int) (((float) (100 - seekArc.getProgress())) / 100.0f * 3400.0f));
                this.lightPage.handler.sendEmptyMessage(2);
            } else if (this.lightPage.mode == 2) {
                this.lightPage.color = this.lightPage.colorAt(this.lightPage.gradientColors, ((float) seekArc.getProgress()) / 100.0f);
                this.lightPage.backgroundImage.setImageDrawable(new ColorDrawable(this.lightPage.color));
                this.lightPage.handler.sendEmptyMessage(3);
            }
            BaseApplication.appHelper.playSound();
        }
    }
}
