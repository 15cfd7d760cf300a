/*
 * Full-screen voice chat screen that subscribes to the EventBus for speech messages and to
 * MsgRouter for replies. Recognized text becomes a user bubble, is turned into toneless pinyin,
 * and then either closes the screen on an exit word or is dispatched to MsgRouter. The result
 * comes back through ActivityRobotResultObserver as a robot bubble. Volume messages drive the wave
 * view, and a pulse on the begin-chat icon marks listening. The floating window named voice is
 * hidden while the screen is resumed and shown again on finish.
 */
package cn.calvito.speechbase.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class SpeechActivity extends Activity implements Observer {

    WaveView waveView;
    private ListView chatList;
    private Handler handler;
    private ImageView beginChatView;
    private ChatMessageAdapter messageAdapter;
    private ScaleAnimation scaleAnimation;
    private ImageView closeDialogView;

    /**
     * Only posts a start request on the bus; update handles whatever start, volume, result or
     * error messages follow.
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
        // The adapter is null until onCreate runs, so earlier messages are dropped; selecting the
        // last index scrolls the list to the newest bubble.
        if (messageAdapter != null) {
            messageAdapter.addMessage(msg);
            chatList.setSelection(messageAdapter.getCount() - 1);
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
            chatList.setSelection(messageAdapter.getCount() - 1);
        }
    }

    @Override
    public void finish() {
        // Stops speech and ends both subscriptions before the screen goes, so later results no
        // longer reach it.
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_stop",null));
        EventBus.getInstance().unregister(this);
        MsgRouter.getInstance().removeListener(intentObserver);
        // The floating window hidden in onResume is shown again when this screen closes.
        if (com.yhao.floatwindow.FloatWindow.get("voice") != null) {
            com.yhao.floatwindow.FloatWindow.get("voice").show();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        handler = new Handler();
        waveView = findViewById(R.id.speech_wv);
        chatList = findViewById(R.id.speech_lv_chat);
        closeDialogView = findViewById(R.id.speech_iv_cloes_dialog);
        beginChatView = findViewById(R.id.speech_iv_begin_chat);
        // Subscribed before the first startListening below, so the messages that follow the start
        // request can reach update.
        EventBus.getInstance().register(this);
        messageAdapter = new ChatMessageAdapter(SpeechActivity.this);
        chatList.setAdapter(messageAdapter);
        beginChatView.setOnClickListener(new StartListeningClickListener(this));
        startListening();
        // Pulses the begin-chat icon between full and 90% size around its bottom centre, 400 ms
        // each way with reverse repeats, until clearAnimation.
        scaleAnimation = new ScaleAnimation(1f,0.9f,1f,0.9f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,1.0f);
        scaleAnimation.setDuration(400);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(true);
        // Kept in a field so finish hands the same instance to removeListener.
        intentObserver = new ActivityRobotResultObserver(this);
        MsgRouter.getInstance().addListener(intentObserver);
        closeDialogView.setOnClickListener(new ActivityCloseClickListener(this));
        findViewById(R.id.speech_iv_show_help).setOnClickListener(new ActivityHelpClickListener(this));
    }
    @Override
    protected  void onRestart(){
        super.onRestart();
        // Coming back to the stopped screen, for instance from SettingsActivity, needs a new start
        // request because the help icon stopped speech before leaving.
        startListening();
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish, e.g. recreated on rotation, leaves the bus and the
        // router here too, so no result reaches its dead views.
        EventBus.getInstance().unregister(this);
        MsgRouter.getInstance().removeListener(intentObserver);
        super.onDestroy();
    }

    @Override
    protected  void onResume(){
        super.onResume();
        if (com.yhao.floatwindow.FloatWindow.get("voice") != null) {
            com.yhao.floatwindow.FloatWindow.get("voice").hide();
        }
    }

    private Observer intentObserver;

    @SuppressLint("NewApi")
    @Override
    public void update(Observable observable, Object o) {
        if(o instanceof SpeechMessage){
            SpeechMessage msg = (SpeechMessage)o;
            if(msg.type.equals("SpeechMsgTyperesult")){
                //最后输出结果
                Log.e("TAG","结果:"+msg.data);
                waveView.setAmplitude(0);
                String result = (String)msg.data;
                // The user bubble is added before the exit check, so even the exit phrase appears
                // in the chat.
                addIMessage(result);
                beginChatView.clearAnimation();
                String pinyinResult;
                try {
                    // Joins syllables with no separator and without tone marks; if conversion
                    // fails, the raw recognized text is used instead.
                    pinyinResult = PinyinHelper.convertToPinyinString(result, "", PinyinFormat.WITHOUT_TONE);
                } catch (PinyinException e) {
                    pinyinResult = result;
                }
                // Substring match on the lowercased pinyin: either keyword anywhere in the
                // utterance posts the OK reply text and a stop request, then closes the screen
                // with a fade.
                if (pinyinResult.toLowerCase().contains("tuichu") || pinyinResult.toLowerCase().contains("exit")){
                    EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_finish_doing",getString(R.string.hint_ok_txt)));
                    EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_stop",null));
                    waveView.clearAnimation();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // Spaces are stripped and the text is lowercased before dispatch, e.g. 'Ab c'
                    // becomes 'abc'.
                    result = pinyinResult.replaceAll(" ","");
                    MsgRouter.getInstance().dispatch(result.toLowerCase());
                }
            } else if(msg.type.equals("SpeechMsgTypevolume")){
                // Maps the integer volume linearly to an amplitude: 25 gives 25/25*0.4 = 0.4, and
                // 10 gives 0.16.
                double vol = ((Integer)msg.data).intValue()/25.0f*0.4;
                waveView.setAmplitude(vol);
            }else if(msg.type.equals("SpeechMsgTypestart")){
                beginChatView.startAnimation(scaleAnimation);
            }else if(msg.type.equals("SpeechMsgTyperesult_error")){
                // A recognition error closes the screen with the same fade transition as the exit
                // path.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }else if(msg.type.equals("SpeechMsgTypespeaking")){
                beginChatView.clearAnimation();
            }
        }
    }

}
