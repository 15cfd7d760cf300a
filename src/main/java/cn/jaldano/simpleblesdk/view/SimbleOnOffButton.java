/*
 * Builds a compound view with separate "on" and "off" text buttons and forwards each click to one
 * registered OnOffClickListener. The layout is inflated in the constructor, so both buttons exist
 * as soon as the view is created. The listener can be set or replaced at any time. Clicks that
 * arrive while it is null are dropped.
 */
package cn.jaldano.simpleblesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.calvito.smart.lzg.R;

public class SimbleOnOffButton extends LinearLayout implements View.OnClickListener {
    private TextView onButton;
    private TextView offButton;

    private OnOffClickListener listener;
    private View rootView;

    /**
     * The two shorter constructors pass null attributes and a zero default style down the chain,
     * so initViews runs exactly once for every construction path.
     */
    public SimbleOnOffButton(Context context) {
        this(context, null);
    }

    public SimbleOnOffButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimbleOnOffButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the parent attaches the inflated layout directly to this LinearLayout,
        // so the child ids can be found from rootView.
        rootView = View.inflate(getContext(), R.layout.simble_new_control_btn, this);
        onButton = rootView.findViewById(R.id.tv_control_on);
        offButton = rootView.findViewById(R.id.tv_control_off);
        onButton.setOnClickListener(this);
        offButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id because this view is the shared click handler for both buttons.
        if (v.getId() == R.id.tv_control_on) {
            if (listener != null)
                listener.onOnClick();
        } else if (v.getId() == R.id.tv_control_off) {
            if (listener != null)
                listener.onOffClick();
        }
    }

    public void setOnOffClickListener(OnOffClickListener listener) {
        this.listener = listener;
    }

    public interface OnOffClickListener {
        void onOnClick();

        void onOffClick();
    }
}
