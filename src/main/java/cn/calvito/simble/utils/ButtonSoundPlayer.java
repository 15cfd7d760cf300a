/*
 * Plays a short click sound for button presses through a SoundPool that the constructor builds and
 * loads once. playSound then checks a stored setting before each play.
 */
package cn.calvito.simble.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;

public class ButtonSoundPlayer {
    /**
     * 加载声音用的变量
     */
    private SoundPool sp;
    /**
     * 加载声音的id
     */
    private int soundId = R.raw.btn_press_voice_2;

    public ButtonSoundPlayer(Context context) {
        // 版本判断
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // 传入音频数量
            builder.setMaxStreams(2);
            // AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // 设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            // 加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            sp = builder.build();
        } else {
            // 第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音的品质
            sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        }
        // 加载一个资源
        soundId = sp.load(context, R.raw.btn_press_voice_2, 1);
    }

    /**
     * 按钮按下播放音效
     */
    public void playSound() {
        // Sound plays only when the stored value is false; an absent value reads as false.
        boolean on = ConfigStore.getInstance().getBoolean("KEY_VOICE_BTN");
        if (!on) {
            // Full volume on both channels, priority 0, no loop, normal playback rate.
            sp.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
