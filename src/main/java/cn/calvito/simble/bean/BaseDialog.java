/*
 * Base dialog that inflates the subclass's layout in every constructor and hands the inflated view
 * to initContentView. show and dismiss check isShowing first, so repeated calls do nothing.
 */
package cn.calvito.simble.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.LayoutRes;

public abstract class BaseDialog extends Dialog {
    private Context mContext;
    protected boolean isAllLightType = false;

    public BaseDialog(Context context) {
        super(context);
        initView(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Runs inside the constructor, before subclass field initializers, so getDialogLayoutId
        // and initContentView must not rely on subclass fields.
        View view = View.inflate(context, getDialogLayoutId(), null);
        setContentView(view);
        initContentView(view);
    }

    public abstract void initContentView(View view);

    @LayoutRes
    public abstract int getDialogLayoutId();

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
