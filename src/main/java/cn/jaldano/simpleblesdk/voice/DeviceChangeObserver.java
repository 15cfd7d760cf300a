package cn.jaldano.simpleblesdk.voice;

import android.renderscript.Element;

import cn.calvito.simble.model.ParamItem;

import java.util.Observable;
import java.util.Observer;

class DeviceChangeObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof ParamItem) {
            ParamItem item = (ParamItem) data;
            // A full voice keyword rebuild runs only for a DEVICE_ADD whose value is an
            // Element.DataType, or for any NAME_CHANGE_LISTENER message.
            if (item.name.equals("DEVICE_ADD")) {
                if (item.value instanceof Element.DataType) {
                    VoiceDataLoader.refresh(null);
                }
            } else if (item.name.equals("NAME_CHANGE_LISTENER")) {
                VoiceDataLoader.refresh(null);
            }

        }
    }
}
