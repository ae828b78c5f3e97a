/*
 * Gson-mapped response holding a status code, a message and a nested Data block with three string
 * and two int fields. parse turns a JSON body into this object and returns null instead of
 * throwing when parsing fails. Callers must therefore check both the result and getData, which
 * stays null when the JSON has no data object.
 */
package com.fenvovio.keyikeyi.obj;

import com.google.gson.Gson;

public class APIMissionCount {

    private int status;
    private String msg;

    private Data data;

    public static APIMissionCount parse(String body){
        // Keys absent from the JSON leave fields at 0 or null. A key whose value has the wrong
        // type makes Gson throw, which ends here as a null result.
        APIMissionCount result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(body, APIMissionCount.class);
        } catch (Exception e){
            // unparsable input yields null
        }
        return result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static, so Gson can create it without an outer instance; the task_ values are read as
     * strings and the msg_ values as ints.
     */
    public static class Data {
        private String task_release;
        private String task_accept;
        private String task_focus;
        private int msg_release;
        private int msg_accept;

        public void setTask_release(String task_release) {
            this.task_release = task_release;
        }

        public void setTask_accept(String task_accept) {
            this.task_accept = task_accept;
        }

        public void setTask_focus(String task_focus) {
            this.task_focus = task_focus;
        }

        public void setMsg_release(int msg_release) {
            this.msg_release = msg_release;
        }

        public void setMsg_accept(int msg_accept) {
            this.msg_accept = msg_accept;
        }

        public String getTask_release() {
            return task_release;
        }

        public String getTask_accept() {
            return task_accept;
        }

        public String getTask_focus() {
            return task_focus;
        }

        public int getMsg_release() {
            return msg_release;
        }

        public int getMsg_accept() {
            return msg_accept;
        }
    }
}
