package cn.calvito.simble;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import cn.calvito.simble.bean.BaseActionButton;
import cn.calvito.simble.bean.BaseActionEventBean;

/**
 * Holds what the SDK hands to the home screen: the start hook, the menu and the floating actions.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    /** Main-looper handler, set at start-up by BaseApplication. */
    public static Handler handler;
    public static List<BaseActionButton> actionButtons = new ArrayList<>();
    private InitCallback listener;
    private BaseActionEventBean actionEvent;

    public interface InitCallback {
        void onInit(Context context);
    }

    public static SdkManager getInstance() {
        return instance;
    }

    public void setListener(InitCallback listener) {
        this.listener = listener;
    }

    public void dispatchInit(Context context) {
        if (listener != null) {
            listener.onInit(context);
        }
    }

    public BaseActionEventBean getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(BaseActionEventBean actionEvent) {
        this.actionEvent = actionEvent;
    }
}
