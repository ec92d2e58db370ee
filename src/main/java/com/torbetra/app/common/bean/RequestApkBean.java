/*
 * A plain holder for a response made of a status block, a data block with a file path, and an
 * integer success flag. There is no parsing code here; each field is read and written through its
 * getter and setter pair.
 */
package com.torbetra.app.common.bean;

public class RequestApkBean {

    private StatusBean status;
    private DataBean data;
    private int success;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * The status part of the response: a message, an integer code, a time kept as text and an
     * access token state string, each with a plain getter and setter.
     */
    public static class StatusBean {

        private String message;
        private int code;
        private String time;
        private String accessTokenState;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAccessTokenState() {
            return accessTokenState;
        }

        public void setAccessTokenState(String accessTokenState) {
            this.accessTokenState = accessTokenState;
        }
    }

    /**
     * The data part. Its single field and accessors keep the snake_case name file_path.
     */
    public static class DataBean {

        private String file_path;

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }
    }
}
