package cn.jaldano.simpleblesdk.bean;

/**
 * Reply to getShareData: on success `result` holds what was shared under the code, otherwise
 * `errorMsg` tells why.
 */
public class ShareDataResultBean {

    private boolean isSuccess;
    private String errorMsg;
    private ResultBean result;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The shared data: the owner's 8-hex phone id, the JSON list of UpdateDeviceBean entries and
     * the creation time in milliseconds.
     */
    public static class ResultBean {

        private String createtime;
        private String ower;
        private String content;

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getOwer() {
            return ower;
        }

        public void setOwer(String ower) {
            this.ower = ower;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "ResultBean{createtime='" + createtime + "', ower='" + ower + "', content='" + content + "'}";
        }
    }
}
