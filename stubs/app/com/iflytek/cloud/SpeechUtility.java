// Stand-in for com.iflytek.cloud.SpeechUtility of the iFlytek MSC SDK (a cloud speech service):
// created with the set-up parameters (the appid) the app starts the service with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
