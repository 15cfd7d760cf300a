/*
 * Holds the result of an app update check: a success flag, an error message, and a nested
 * ResultBean with version, description, upload date, force-update flag, host and url. There are
 * only getters and setters, with no validation or defaults, so result may be null when nothing
 * sets it, and callers must check success and errorMsg themselves.
 */
package cn.jaldano.simpleblesdk.bean;

public class SimBleAppUpdateBean {

    private boolean success;
    private String errorMsg;
    private ResultBean result;

    public String getErrorMsg() {
        return errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Every field is a String, forceUpdate included, so its text has to be read by the caller;
     * nothing here parses or checks any value.
     */
    public static class ResultBean {

        private String forceUpdate;
        private String version;
        private String uploadDate;
        private String updateDesc;
        private String host;
        private String url;

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getHost() {
            return host;
        }

        public String getUpdateDesc() {
            return updateDesc;
        }

        public String getUploadDate() {
            return uploadDate;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setUpdateDesc(String updateDesc) {
            this.updateDesc = updateDesc;
        }

        public void setUploadDate(String uploadDate) {
            this.uploadDate = uploadDate;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Lists version, description, force flag, url and upload date; host is left out.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "version='" + version + '\'' +
                    ", updateDesc='" + updateDesc + '\'' +
                    ", forceUpdate='" + forceUpdate + '\'' +
                    ", url='" + url + '\'' +
                    ", uploadDate='" + uploadDate + '\'' +
                    '}';
        }
    }
}
