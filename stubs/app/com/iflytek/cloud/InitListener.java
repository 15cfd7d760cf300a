// Stand-in for com.iflytek.cloud.InitListener of the iFlytek MSC SDK: told when an engine is ready
// (code 0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
