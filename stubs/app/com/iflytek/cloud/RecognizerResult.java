// Stand-in for com.iflytek.cloud.RecognizerResult of the iFlytek MSC SDK: one dictation result,
// the JSON text the service sent.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
