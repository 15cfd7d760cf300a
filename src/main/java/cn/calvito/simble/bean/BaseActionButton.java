package cn.calvito.simble.bean;

import android.content.Context;
import android.view.View;

/**
 * An action of the home screen's floating menu.
 */
public abstract class BaseActionButton {
    protected final Context context;
    protected final String title;
    protected final int icon;

    public BaseActionButton(Context context, String title, int icon) {
        this.context = context;
        this.title = title;
        this.icon = icon;
    }

    public abstract void onClickIntent(View view);
}
