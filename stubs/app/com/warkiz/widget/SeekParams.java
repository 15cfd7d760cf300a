/*
 * Stand-in for IndicatorSeekBar's SeekParams (com.warkiz.widget, 2.x): the state passed to
 * OnSeekChangeListener.onSeeking.
 */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
