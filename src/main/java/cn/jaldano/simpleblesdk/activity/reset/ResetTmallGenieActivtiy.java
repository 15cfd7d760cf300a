/*
 * Runs a three-step reset flow shown as a list, where each row shows a done or not-done icon.
 * initView builds the steps in order and starts only step one. Each later step is started by the
 * previous step's handlers, which mark the previous row done and refresh the list by fixed index
 * into the shared steps list, so the order 0, 1, 2 must stay as built. Step three reveals a
 * pulsing next button, which becomes the final control. Every call to finish stops unpairing
 * before closing.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.smart.lzg.R;
import lib.adapter.list.common.CommonAdapter;
import lib.adapter.list.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 重置天猫精灵
 */

public class ResetTmallGenieActivtiy extends BaseAppCompatActivity {
    /**
     * The step classes and their listeners in this package read and change these fields directly.
     */
    StepAdapter adapter;
    Button nextButton;
    ScaleAnimation pulseAnimation;
    List<Step> steps = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.simble_activity_reset_tmallgenie;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.sim_reset_tmall_genie_title));
        // Scales x from 1 to 1.04 and y from 1 to 1.14 about the view's centre. With REVERSE mode
        // and 600 ms per direction, one full pulse in and out takes 1.2 s.
        pulseAnimation = new ScaleAnimation(1f, 1.04f, 1f, 1.14f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Repeats effectively without end until StepThreeDoneClickListener calls clearAnimation on
        // the button.
        pulseAnimation.setRepeatCount(Integer.MAX_VALUE);
        pulseAnimation.setDuration(600);
        pulseAnimation.setInterpolator(new DecelerateInterpolator());
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        ListView lv = mRootView.findViewById(R.id.sim_lv_reset);
        nextButton = mRootView.findViewById(R.id.sim_btn_step);

        steps.add(new StepOneItem(this, getString(R.string.sim_reset_step_1)));
        steps.add(new StepTwoItem(this, getString(R.string.sim_reset_step_2)));
        steps.add(new StepThreeItem(this, getString(R.string.sim_reset_step_3)));
        adapter = new StepAdapter(this, steps);
        lv.setAdapter(adapter);

        steps.get(0).execute(this);
    }

    /**
     * Every path that clears step one ends here: the yes answer, pairing success from either path,
     * and confirmed control. It marks row 0 done, refreshes the list, and then shows step two's
     * dialog.
     */
    final void completeFirstStep(Context context) {
        steps.get(0).setDone(true);
        adapter.notifyDataSetChanged();
        steps.get(1).execute(context);
    }

    class StepAdapter extends CommonAdapter<Step> {

        public StepAdapter(Context context, List<Step> datas) {
            super(context, datas, R.layout.simble_item_reset_step);
        }

        @Override
        public void convert(ViewHolder holder, Step step) {
            // Step does not override equals, so indexOf finds each row's own position; for
            // example, the third step is labelled "3.".
            int index = dataList.indexOf(step);
            holder.getTextView(R.id.sim_item_tv_id).setText((index + 1) + ".");
            holder.getTextView(R.id.sim_item_tv_content).setText(step.getTitle());
            ImageView iv = holder.getImageView(R.id.sim_item_iv_state);
            if (step.isDone()) {
                iv.setImageResource(R.drawable.base_ic_device_select);
            } else {
                iv.setImageResource(R.drawable.base_ic_device_dis_select);
            }
        }
    }

    /**
     * This is an inner class, so subclasses in other files construct it with
     * activity.super(title).
     */
    abstract class Step {
        private String title;
        private boolean done;

        public Step(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public abstract void execute(Context context);

        public void setDone(boolean done) {
            this.done = done;
        }

        public boolean isDone() {
            return done;
        }
    }

    @Override
    public void finish() {
        SimpleBleSdk.getInstance().stopUnPair();
        super.finish();
    }
}
