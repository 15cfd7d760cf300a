/*
 * Builds the fan page from the pager_fan layout and attaches one listener to each control. Every
 * listener keeps this pager and calls getGroup() at tap time. Speed buttons send fanSpeed 0–3,
 * direction buttons send fanSpeed 0x80 or 0x81, and timer buttons send fanTime 0, 1800, 3600, 7200
 * or 14400.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.app.Activity;
import android.view.View;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.smart.lzg.R;

/**
 * 风扇界面
 */
public class FanPager extends GroupBasePager {


    public FanPager(Activity activity, SimpleGroup group) {
        super(activity, group);
    }

    /**
     * 填充布局
     */
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.pager_fan, null);
        // Speed row: off, low, mid and high pass 0, 1, 2 and 3 to fanSpeed().
        mRootView.findViewById(R.id.tv_cloes_speed).setOnClickListener(new FanSpeedOffListener(this));
        mRootView.findViewById(R.id.tv_low_speed).setOnClickListener(new FanSpeedLowListener(this));
        mRootView.findViewById(R.id.tv_mid_speed).setOnClickListener(new FanSpeedMidListener(this));
        mRootView.findViewById(R.id.tv_high_speed).setOnClickListener(new FanSpeedHighListener(this));

        // Direction shares fanSpeed() with the speed row, using 0x80 and 0x81 instead.
        mRootView.findViewById(R.id.btn_zheng_zhuan).setOnClickListener(new FanForwardListener(this));
        mRootView.findViewById(R.id.btn_fan_zhuan).setOnClickListener(new FanReverseListener(this));

        // Timer row: the off button passes 0, and the others pass their minute label times 60,
        // e.g. 120 gives 7200.
        mRootView.findViewById(R.id.btn_fan_time_cloes).setOnClickListener(new FanTimerOffListener(this));
        mRootView.findViewById(R.id.btn_fan_time_30).setOnClickListener(new Fan30MinListener(this));
        mRootView.findViewById(R.id.btn_fan_time_60).setOnClickListener(new Fan60MinListener(this));
        mRootView.findViewById(R.id.btn_fan_time_120).setOnClickListener(new Fan2HourListener(this));
        mRootView.findViewById(R.id.btn_fan_time_240).setOnClickListener(new Fan4HourListener(this));

        return mRootView;
    }
}
