package cn.calvito.simble;

import cn.calvito.smart.lzg.R;

/**
 * The view ids of activity_home.
 */
public final class ResourceIds {
    public static final int toolbar = R.id.toolbar;
    public static final int cban_group = R.id.cban_group;
    public static final int fragment_devcies_ptrllout = R.id.fragment_devcies_ptrllout;
    public static final int lv_group_pager = R.id.lv_group_pager;
    public static final int multiple_actions_down = R.id.multiple_actions_down;
}
