package cn.jaldano.simpleblesdk.voice;

import cn.calvito.simble.model.ParamItem;
import cn.calvito.simble.sdk.data.DataType;

import java.util.Observable;
import java.util.Observer;

class DeviceChangeObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof ParamItem) {
            ParamItem item = (ParamItem) data;
            // A full voice keyword rebuild runs only for a DEVICE_ADD whose value is a
            // DataType, or for any NAME_CHANGE_LISTENER message.
            if (item.name.equals("DEVICE_ADD")) {
                if (item.value instanceof DataType) {
                    VoiceDataLoader.refresh(null);
                }
            } else if (item.name.equals("NAME_CHANGE_LISTENER")) {
                VoiceDataLoader.refresh(null);
            }

        }
    }
}
