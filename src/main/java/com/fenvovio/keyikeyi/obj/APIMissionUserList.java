/*
 * Gson-mapped response for a task and the users queued on it: status and message, then a Data
 * block with task details and a list of User entries. parse builds the whole tree from a JSON body
 * in one call and returns null on any parse failure. Gson writes the private fields directly, so
 * the setters serve only code that builds objects by hand.
 */
package com.fenvovio.keyikeyi.obj;

import com.google.gson.Gson;

import java.util.List;

public class APIMissionUserList {

    private int status;
    private String msg;

    /**
     * Null when the JSON has no data key.
     */
    private Data data;

    public static APIMissionUserList parse(String body){
        // Stays null when fromJson throws, so callers must null-check before reading status or
        // data.
        APIMissionUserList result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(body, APIMissionUserList.class);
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
     * Static nested, so Gson can instantiate it on its own. Fields are filled by key name, so each
     * field name must match its JSON key exactly.
     */
    public static class Data{

        public int getTask_status() {
            return task_status;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public int getRemain_qty() {
            return remain_qty;
        }

        public void setRemain_qty(int remain_qty) {
            this.remain_qty = remain_qty;
        }

        private int task_id;
        private int task_status ;
        private int remain_qty ;
        private String task_title;
        private String task_describe;
        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }
        private String show_pic;

        public void setTask_title(String task_title) {
            this.task_title = task_title;
        }

        public void setTask_describe(String task_describe) {
            this.task_describe = task_describe;
        }

        public void setShow_pic(String show_pic) {
            this.show_pic = show_pic;
        }

        /**
         * Null, not empty, when the JSON omits queue; otherwise Gson builds it as an ArrayList of
         * User.
         */
        private List<User> queue;


        /**
         * Stores the caller's list itself, and getQueue returns that same list, so a change made
         * through either side shows in both.
         */
        public void setQueue(List<User> queue) {
            this.queue = queue;
        }


        public int getTask_id() {
            return task_id;
        }

        public String getTask_title() {
            return task_title;
        }

        public String getTask_describe() {
            return task_describe;
        }

        public String getShow_pic() {
            return show_pic;
        }

        public List<User> getQueue() {
            return queue;
        }
    }

    /**
     * User's task_status is its own field, separate from Data's task_status; Gson fills each from
     * the key at its own level of the JSON.
     */
    public static class User{

        private int queue_id;
        private String nickname;
        private String face;
        private int task_status;
        /**
         * create_time is kept as the raw JSON string, and no date parsing happens here.
         */
        private String create_time;
        private int msg_num;
        /**
         * reviews_status and other_reviews_status are plain ints with no range check.
         */
        private int reviews_status;
        private String message_content;
        private int other_reviews_status;

        /**
         * message_content is null when the key is missing.
         */
        public int getOther_reviews_status() {
            return other_reviews_status;
        }

        public void setOther_reviews_status(int other_reviews_status) {
            this.other_reviews_status = other_reviews_status;
        }

        public String getMessage_content() {
            return message_content;
        }

        public void setMessage_content(String message_content) {
            this.message_content = message_content;
        }

        public void setQueue_id(int queue_id) {
            this.queue_id = queue_id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setTask_status(int task_status) {
            this.task_status = task_status;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setMsg_num(int msg_num) {
            this.msg_num = msg_num;
        }

        public void setReviews_status(int reviews_status) {
            this.reviews_status = reviews_status;
        }

        public int getQueue_id() {
            return queue_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public int getTask_status() {
            return task_status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getMsg_num() {
            return msg_num;
        }

        public int getReviews_status() {
            return reviews_status;
        }
    }

}
