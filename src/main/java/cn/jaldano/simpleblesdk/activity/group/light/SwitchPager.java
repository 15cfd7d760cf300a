/*
 * Builds the four-channel switch page from the pager_swtich layout. It binds an on and an off view
 * for each channel plus all-open and all-close buttons, and gives each one its own listener. Every
 * listener keeps this pager and calls getGroup() at tap time, so commands go to whichever group
 * the pager holds then. The shown listeners send command 60 with a flag byte of 0x01 for on or
 * 0x00 for off, followed by a channel bit mask.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.smart.lzg.R;

/**
 * 开关页面
 */
public class SwitchPager extends GroupBasePager {

    /**
     * Views are kept in fields but used only within initView to attach listeners.
     */
    private TextView channel1OnView;
    private TextView channel1OffView;
    private TextView channel2OnView;
    private TextView channel2OffView;
    private TextView channel3OnView;
    private TextView channel3OffView;
    private TextView channel4OnView;
    private TextView channel4OffView;
    private Button allOpenButton;
    private Button allCloseButton;

    public SwitchPager(Activity activity, SimpleGroup group) {
        super(activity,group);
    }

    /**
     * 填充布局
     */
    @Override
    public View initView() {
        // The layout and the ids tv_button_N_on/off and btn_all_cloes must match the XML exactly.
        mRootView = View.inflate(mActivity, R.layout.pager_swtich,null);
        channel1OnView = (TextView) mRootView.findViewById(R.id.tv_button_1_on);
        channel1OffView = (TextView) mRootView.findViewById(R.id.tv_button_1_off);
        channel2OnView = (TextView) mRootView.findViewById(R.id.tv_button_2_on);
        channel2OffView = (TextView) mRootView.findViewById(R.id.tv_button_2_off);
        channel3OnView = (TextView) mRootView.findViewById(R.id.tv_button_3_on);
        channel3OffView = (TextView) mRootView.findViewById(R.id.tv_button_3_off);
        channel4OnView = (TextView) mRootView.findViewById(R.id.tv_button_4_on);
        channel4OffView = (TextView) mRootView.findViewById(R.id.tv_button_4_off);
        allOpenButton = (Button) mRootView.findViewById(R.id.btn_all_open);
        allCloseButton = (Button) mRootView.findViewById(R.id.btn_all_cloes);
        // On views get their listeners first, then the off views; the order of attachment does not
        // affect behaviour.
        channel1OnView.setOnClickListener(new Channel1OnListener(this));
        channel2OnView.setOnClickListener(new Channel2OnListener(this));
        channel3OnView.setOnClickListener(new Channel3OnListener(this));
        channel4OnView.setOnClickListener(new Channel4OnListener(this));
        channel1OffView.setOnClickListener(new Channel1OffListener(this));
        channel2OffView.setOnClickListener(new Channel2OffListener(this));
        channel3OffView.setOnClickListener(new Channel3OffListener(this));
        channel4OffView.setOnClickListener(new Channel4OffListener(this));
        // All-open sends mask 0xFF with flag 0x01, covering every channel in one command.
        allOpenButton.setOnClickListener(new AllOpenListener(this));
        allCloseButton.setOnClickListener(new AllCloseListener(this));
        return mRootView;
    }
}
