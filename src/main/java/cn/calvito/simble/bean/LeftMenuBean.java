/*
 * One entry of a side menu: a title and an icon resource id, with the subclass deciding what a
 * click on the entry does.
 */
package cn.calvito.simble.bean;

import android.view.View;

public abstract class LeftMenuBean {
    int iconResIcon;
    String title;

    public LeftMenuBean(String title, int iconResIcon) {
        this.title = title;
        this.iconResIcon = iconResIcon;
    }

    public int getIconResIcon() {
        return iconResIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setIconResIcon(int iconResIcon) {
        this.iconResIcon = iconResIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public abstract void onClick(View view);
}
