/*
 * Builds the curtain page from the pager_curtain layout and wires its open, stop and close text
 * views to listeners that call the group's turnOn(), nightMode() and turnOff().
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.smart.lzg.R;

/**
 * 窗帘界面
 */
public class CurtainPager extends GroupBasePager {

    private TextView openView;
    private TextView stopView;
    private TextView closeView;

    public CurtainPager(Activity activity, SimpleGroup group) {
        super(activity,group);
    }

    /**
     * 填充布局
     */
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.pager_curtain,null);
        openView = (TextView) mRootView.findViewById(R.id.tv_open);
        stopView = (TextView) mRootView.findViewById(R.id.tv_stop);
        // The close view's id is tv_cloes as the layout declares it; a spelling change here must
        // match the layout.
        closeView = (TextView) mRootView.findViewById(R.id.tv_cloes);
        // Each listener keeps this pager and reads getGroup() on every tap.
        openView.setOnClickListener(new CurtainOpenListener(this));
        stopView.setOnClickListener(new CurtainStopListener(this));
        closeView.setOnClickListener(new CurtainCloseListener(this));
        return mRootView;
    }
}
