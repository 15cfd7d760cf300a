/*
 * Runs the same voice chat as SpeechActivity, but as a full-screen dialog over any context.
 * onCreate subscribes to the EventBus and MsgRouter. Recognized text and robot replies are shown
 * in the chat list, and non-exit utterances are dispatched as lowercased pinyin. Volume and start
 * messages drive the wave view and the begin-chat pulse. With no activity lifecycle, onCreate
 * hides the floating window named voice, and dismiss stops speech, ends both subscriptions and
 * shows the window again.
 */
package cn.calvito.speechbase.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import cn.calvito.speechbase.R;
import cn.calvito.speechbase.model.ChatMessage;
import cn.calvito.speechbase.view.WaveView;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import app.router.MsgRouter;

import speech.event.bus.core.EventBus;
import speech.event.bus.core.message.SpeechMessage;

import java.util.Observable;
import java.util.Observer;

public class SpeechChatDialog extends Dialog implements Observer {
    /**
     * The context the dialog was built with; it is used for strings, for the adapter, and by
     * DialogHelpClickListener to start SettingsActivity.
     */
    Context context;
    /**
     * Package-visible so DialogHelpClickListener can clear its animation.
     */
    WaveView speech_wv;
    private ListView speech_lv_chat;
    private Handler handler;
    private ImageView speech_iv_begin_chat;
    private ChatMessageAdapter messageAdapter;
    private ScaleAnimation scaleAnimation;
    private ImageView speech_iv_cloes_dialog;

    public SpeechChatDialog(Context context) {
        super(context, R.style.BaseCustomDialog);
        this.context = context;
    }

    /**
     * Posts a start request only; update handles the start, volume, result and error messages that
     * follow.
     */
    final void startListening() {
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_start",null));
    }

    /**
     * 加入我说的话
     *
     * @param message 我说的话
     */
    public void addIMessage(String message) {
        ChatMessage msg = new ChatMessage(1, message);
        // Null until onCreate has run, so messages added earlier are dropped; selecting the last
        // index scrolls to the newest bubble.
        if (messageAdapter != null) {
            messageAdapter.addMessage(msg);
            speech_lv_chat.setSelection(messageAdapter.getCount() - 1);
        }
    }

    /**
     * 加入机器人说的话
     *
     * @param message 机器人说的话
     */
    public void addRobotMessage(String message) {
        ChatMessage msg = new ChatMessage(0, message);
        if (messageAdapter != null) {
            messageAdapter.addMessage(msg);
            speech_lv_chat.setSelection(messageAdapter.getCount() - 1);
        }
    }

    @Override
    public void dismiss() {
        // Dialog has no onDestroy hook here, so stopping speech and removing both subscriptions
        // happen on every dismiss, including the exit and error paths in update.
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_stop",null));
        EventBus.getInstance().unregister(this);
        MsgRouter.getInstance().removeListener(intentObserver);
        if (com.yhao.floatwindow.FloatWindow.get("voice") != null) {
            com.yhao.floatwindow.FloatWindow.get("voice").show();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(View.inflate(context,R.layout.activity_speech,null));
        // Color 0 is fully transparent, so only the inflated layout is visible; MATCH_PARENT below
        // stretches the window over the whole screen.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(layoutParams);
        handler = new Handler();
        speech_wv = findViewById(R.id.speech_wv);
        speech_lv_chat = findViewById(R.id.speech_lv_chat);
        speech_iv_cloes_dialog = findViewById(R.id.speech_iv_cloes_dialog);
        speech_iv_begin_chat = findViewById(R.id.speech_iv_begin_chat);
        // Registered before the first start request, so the messages that follow can reach update.
        EventBus.getInstance().register(this);
        messageAdapter = new ChatMessageAdapter(context);
        speech_lv_chat.setAdapter(messageAdapter);
        speech_iv_begin_chat.setOnClickListener(new DialogBeginClickListener(this));
        startListening();
        // Pulses the begin-chat icon between full and 90% size about its bottom centre, 400 ms per
        // direction, until clearAnimation.
        scaleAnimation = new ScaleAnimation(1f,0.9f,1f,0.9f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1.0f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(true);
        intentObserver = new DialogRobotResultObserver(this);
        MsgRouter.getInstance().addListener(intentObserver);
        speech_iv_cloes_dialog.setOnClickListener(new DialogCloseClickListener(this));
        findViewById(R.id.speech_iv_show_help).setOnClickListener(new DialogHelpClickListener(this));
        // Hidden while the dialog is open; dismiss shows it again.
        if(com.yhao.floatwindow.FloatWindow.get("voice")!=null){
            com.yhao.floatwindow.FloatWindow.get("voice").hide();
        }
        startListening();
    }

    private Observer intentObserver;

    @Override
    public void update(Observable observable, Object o) {
        if(o instanceof SpeechMessage){
            SpeechMessage msg = (SpeechMessage)o;
            if(msg.type.equals("SpeechMsgTyperesult")){
                //最后输出结果
                Log.e("TAG","结果:"+msg.data);
                speech_wv.setAmplitude(0);
                String result = (String)msg.data;
                // The user bubble is added before the exit check, so the exit phrase itself
                // appears in the chat.
                addIMessage(result);
                speech_iv_begin_chat.clearAnimation();
                String pinyinResult;
                try {
                    // Toneless pinyin with no syllable separator; on PinyinException the raw text
                    // is used.
                    pinyinResult = PinyinHelper.convertToPinyinString(result, "", PinyinFormat.WITHOUT_TONE);
                } catch (PinyinException e) {
                    pinyinResult = result;
                }
                // Substring match on the lowercased pinyin, so either keyword anywhere in the
                // utterance posts the OK reply, stops speech and dismisses the dialog.
                if (pinyinResult.toLowerCase().contains("tuichu") || pinyinResult.toLowerCase().contains("exit")){
                    EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_finish_doing",context.getString(R.string.hint_ok_txt)));
                    EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_stop",null));
                    speech_wv.clearAnimation();
                    dismiss();
                } else {
                    // Spaces are removed and the text is lowercased before dispatch, e.g. 'Ab c'
                    // becomes 'abc'.
                    result = pinyinResult.replaceAll(" ","");
                    MsgRouter.getInstance().dispatch(result.toLowerCase());
                }
            } else if(msg.type.equals("SpeechMsgTypevolume")){
                // Linear volume scaling: 25 gives 25/25*0.4 = 0.4, and 10 gives 0.16.
                double vol = ((Integer)msg.data).intValue()/25.0f*0.4;
                speech_wv.setAmplitude(vol);
            }else if(msg.type.equals("SpeechMsgTypestart")){
                speech_iv_begin_chat.startAnimation(scaleAnimation);
            }else if(msg.type.equals("SpeechMsgTyperesult_error")){
                // A recognition error dismisses the dialog, which also stops speech and
                // unsubscribes.
                dismiss();
            }else if(msg.type.equals("SpeechMsgTypespeaking")){
                speech_iv_begin_chat.clearAnimation();
            }
        }
    }

}
