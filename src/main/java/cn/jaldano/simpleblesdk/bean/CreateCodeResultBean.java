package cn.jaldano.simpleblesdk.bean;

/**
 * Reply to createCode: on success `result` holds the 32-character share code, otherwise
 * `errorCode` tells why.
 */
public class CreateCodeResultBean {

    private boolean isSuccess;
    private String result;
    private String errorCode;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
