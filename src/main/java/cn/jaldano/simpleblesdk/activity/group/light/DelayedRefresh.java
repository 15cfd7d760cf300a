package cn.jaldano.simpleblesdk.activity.group.light;

/** Posted from initView to switch the page to brightness mode. */
class DelayedRefresh implements Runnable {

    final RgbControlPage page;

    DelayedRefresh(RgbControlPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // Starts at brightness 5, which updateBrightnessArc shows as arc progress 0.
        page.showBrightness(5);
    }
}
