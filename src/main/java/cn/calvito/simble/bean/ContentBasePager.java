/*
 * Base content page: the constructor builds the root view with initView and then runs initData.
 */
package cn.calvito.simble.bean;

import android.app.Activity;
import android.view.View;

public abstract class ContentBasePager {
    public Activity mActivity;
    public View mRootView;

    public ContentBasePager(Activity mActivity) {
        this.mActivity = mActivity;
        // Runs before initData, so an initData override can already use mRootView.
        mRootView = initView();

        initData();
    }

    /**
     * 初始化View
     */
    public abstract View initView();

    /**
     * 初始化数据 该方法非必要的
     */
    public void initData() {
    }

    public void reFreshPager() {

    }

}
