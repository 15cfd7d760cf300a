// Stand-in for com.iflytek.cloud.SpeechError of the iFlytek MSC SDK: an error code from the cloud
// speech service.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode) {
        super("speech error " + errorCode);
    }
}
