package cn.calvito.simble.sigmesh.bean;

/**
 * Reply of the mesh update server: {"success":bool,"errorMsg":str,"result":...}; for the check
 * `result` is a boolean, true when the light is already updated.
 */
public class UpdateCheckBean {
    private boolean success;
    private String errorMsg;
    private Object result;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getResult() {
        return result;
    }
}
