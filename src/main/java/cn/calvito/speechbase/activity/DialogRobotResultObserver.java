/*
 * Turns MsgRouter results into the robot's reply in SpeechChatDialog. Only a HandleMsg marked
 * handled is used: its speak text goes to the EventBus as a finish-doing message and into the
 * dialog's chat list as a robot bubble.
 */
package cn.calvito.speechbase.activity;

import java.util.Observable;
import java.util.Observer;

import cn.calvito.speechbase.R;
import speech.event.bus.core.EventBus;
import speech.event.bus.core.message.SpeechMessage;
import app.router.HandleMsg;

/*

用于处理识别结果

 */
class DialogRobotResultObserver implements Observer {
    final SpeechChatDialog dialog;

    DialogRobotResultObserver(SpeechChatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof HandleMsg) {
            HandleMsg msg = (HandleMsg) o;
            if (msg.isHandled()) {
                // 1000: the request was not understood
                if (msg.getWhat() == 1000) {
                    // Overwriting the message itself means both the bus post and the chat bubble
                    // below use this fallback text.
                    msg.setSpeakMsg(dialog.context.getString(R.string.speech_i_don_kown));
                }
                EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_finish_doing", msg.getSpeakMsg()));
                dialog.addRobotMessage(msg.getSpeakMsg());

            }

        }
    }
}
