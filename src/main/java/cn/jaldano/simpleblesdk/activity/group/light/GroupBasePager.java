/*
 * Base for the group-control pages: it keeps the SimpleGroup given at construction.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.app.Activity;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.bean.ContentBasePager;

/**
 * 群控基类
 */
public abstract class GroupBasePager extends ContentBasePager {

    private SimpleGroup group;

    public GroupBasePager(Activity activity, SimpleGroup group) {
        super(activity);
        this.group = group;
    }

    public SimpleGroup getGroup() {
        return group;
    }

    /**
     * Listeners call getGroup() on each tap, so a group set here receives every later command.
     */
    public void setGroup(SimpleGroup group) {
        this.group = group;
    }
}
