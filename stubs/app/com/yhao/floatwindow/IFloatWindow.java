// Stand-in for com.yhao.floatwindow.IFloatWindow of FloatWindow (com.github.yhaolpz:FloatWindow).
package com.yhao.floatwindow;

import android.view.View;

public abstract class IFloatWindow {
    public abstract void show();

    public abstract void hide();

    public abstract View getView();

    abstract void dismiss();
}
