/*
 * Models one chat-list response and turns its JSON text into objects. parse hands the whole string
 * to Gson, which fills status, msg, the result_p summary and the data message list by matching
 * JSON keys to field names. ResultPBean and DataBean are static nested classes, so Gson can build
 * them without an enclosing ChatList. Keys missing from the JSON leave their fields at Java
 * defaults: null for Strings, lists and objects, 0 for status and giveup_uid, and false for isAdd.
 * Callers must check the result of parse for null before reading anything from it.
 */
package com.fenvovio.keyikeyi.obj;

import com.google.gson.Gson;

import java.util.List;

public class ChatList {

    /**
     * 状态
     */
    private int status;
    /**
     * 信息
     */
    private String msg;

    /**
     * Filled from the JSON key "result_p". It stays null when that key is absent or is JSON null.
     */
    private ResultPBean result_p;

    /**
     * Filled from the JSON array under "data", with one DataBean per element in array order. An
     * empty array gives an empty list, and a missing key leaves this field null.
     */
    private List<DataBean> data;

    /**
     * Parses the JSON response; returns null if it can't be parsed.
     */
    public static ChatList parse(String json){
        // Starts as null so that the method returns null whenever Gson throws before assigning.
        ChatList chatList=null;
        try {
            Gson gson = new Gson();
            // Gson maps keys by exact field name, so a key spelled differently in the JSON is
            // ignored and its field keeps its default. A null or empty string makes fromJson
            // return null without throwing.
            chatList =gson.fromJson(json,ChatList.class);
        }catch (Exception e){

        }
        // Any exception from parsing has already been caught and dropped, so the caller gets only
        // null and no cause. An input such as "{" returns null here instead of throwing.
        return chatList;
    }


    /**
     * Returns the list object Gson built, not a copy, so changes made through it show up in this
     * ChatList. It may be null, as noted on the field.
     */
    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public ResultPBean getResult_p() {
        return result_p;
    }

    /**
     * An int, so a missing "status" key reads as 0, and a JSON value that is not numeric makes the
     * whole parse fail and return null.
     */
    public int getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult_p(ResultPBean result_p) {
        this.result_p = result_p;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Summary of the task and queue behind the chat. Every value is a String except giveup_uid, so
     * ids and prices arrive as text and must be parsed before any comparison or arithmetic.
     */
    public static class ResultPBean {
        /**
         * 发送者uid
         */
        private String uid;
        /**
         * 队列id
         */
        private String queue_id;
        /**
         * 买家补充货源保证金
         */
        private String buyer_deposit;
        /**
         * 任务id
         */
        private String task_id;
        /**
         * 队列状态
         */
        private String queue_status;
        /**
         * uid集合
         */
        private String uids;
        /**
         * 标题
         */
        private String task_titles;
        /**
         * 商品价格
         */
        private String task_prices;
        /**
         * 数量
         */
        private String task_qtys;
        /**
         * 描述
         */
        private String task_describes;
        /**
         * 商品图片
         */
        private String show_pic;
        /**
         * 任务类型
         */
        private String task_types;
        /**
         * 任务状态
         */
        private String task_status;
        /**
         * 任务标题
         */
        private String task_title;
        /**
         * 卖家id
         */
        private String owner_id;
        /**
         * 买家id
         */
        private String buyer_id;
        /**
         * 商户的成交价,填写商户定价后若有用户意向，该字段写入
         */
        private String trade_price;
        /**
         * 商户竞拍成交数量
         */
        private String trade_qty;
        /**
         * Unlike the other ids in this class, giveup_uid is an int. It reads 0 when the key is
         * absent, and a non-numeric value for it fails the whole parse.
         */
        private int giveup_uid;
        /**
         * 确认联系人(0：尚未选择，前面的没有确认但可以发消息)
         */
        private String deposit_status;

        public String getBuyer_deposit() {
            return buyer_deposit;
        }

        public String getBuyer_id() {
            return buyer_id;
        }

        public String getDeposit_status() {
            return deposit_status;
        }

        public int getGiveup_uid() {
            return giveup_uid;
        }

        public String getOwner_id() {
            return owner_id;
        }

        public String getQueue_id() {
            return queue_id;
        }

        public String getQueue_status() {
            return queue_status;
        }

        public String getShow_pic() {
            return show_pic;
        }

        public String getTask_describes() {
            return task_describes;
        }

        public String getTask_id() {
            return task_id;
        }

        public String getTask_prices() {
            return task_prices;
        }

        public String getTask_qtys() {
            return task_qtys;
        }

        public String getTask_status() {
            return task_status;
        }

        public String getTask_title() {
            return task_title;
        }

        public String getTask_titles() {
            return task_titles;
        }

        public String getTask_types() {
            return task_types;
        }

        public String getTrade_price() {
            return trade_price;
        }

        public String getTrade_qty() {
            return trade_qty;
        }

        public String getUid() {
            return uid;
        }

        public String getUids() {
            return uids;
        }

        public void setBuyer_deposit(String buyer_deposit) {
            this.buyer_deposit = buyer_deposit;
        }

        public void setBuyer_id(String buyer_id) {
            this.buyer_id = buyer_id;
        }

        public void setDeposit_status(String deposit_status) {
            this.deposit_status = deposit_status;
        }

        public void setGiveup_uid(int giveup_uid) {
            this.giveup_uid = giveup_uid;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }

        public void setQueue_id(String queue_id) {
            this.queue_id = queue_id;
        }

        public void setQueue_status(String queue_status) {
            this.queue_status = queue_status;
        }

        public void setShow_pic(String show_pic) {
            this.show_pic = show_pic;
        }

        public void setTask_describes(String task_describes) {
            this.task_describes = task_describes;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public void setTask_prices(String task_prices) {
            this.task_prices = task_prices;
        }

        public void setTask_qtys(String task_qtys) {
            this.task_qtys = task_qtys;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public void setTask_title(String task_title) {
            this.task_title = task_title;
        }

        public void setTask_titles(String task_titles) {
            this.task_titles = task_titles;
        }

        public void setTask_types(String task_types) {
            this.task_types = task_types;
        }

        public void setTrade_price(String trade_price) {
            this.trade_price = trade_price;
        }

        public void setTrade_qty(String trade_qty) {
            this.trade_qty = trade_qty;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUids(String uids) {
            this.uids = uids;
        }
    }

    /**
     * One chat message as delivered. All fields taken from the JSON are Strings, including the
     * ids, statuses and times, so comparisons between them are text comparisons unless the caller
     * converts them.
     */
    public static class DataBean {

        private String message_id;
        private String create_time;
        private String update_time;
        private String message_type;
        private String sender_id;
        private String receiver_id;
        private String message_status;
        private String message_content;
        private String task_id;
        private String relation_id;
        private String queue_id;
        private String sender_face;
        private String receiver_face;
        private String read_status;
        private String is_show;
        /**
         * isAdd is filled only from a JSON key spelled exactly "isAdd", because Gson reads fields
         * by name. Otherwise it stays false until setIsAdd is called.
         */
        private  boolean isAdd;


        /**
         * Returns false for every message parsed without an "isAdd" key.
         */
        public boolean isAdd() {
            return isAdd;
        }
        public void setIsAdd(boolean isAdd) {
            this.isAdd = isAdd;
        }
        public String getCreate_time() {
            return create_time;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getMessage_content() {
            return message_content;
        }

        public String getMessage_id() {
            return message_id;
        }

        public String getMessage_status() {
            return message_status;
        }

        public String getMessage_type() {
            return message_type;
        }

        public String getQueue_id() {
            return queue_id;
        }

        public String getRead_status() {
            return read_status;
        }

        public String getReceiver_face() {
            return receiver_face;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public String getRelation_id() {
            return relation_id;
        }

        public String getSender_face() {
            return sender_face;
        }

        public String getSender_id() {
            return sender_id;
        }

        public String getTask_id() {
            return task_id;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public void setMessage_content(String message_content) {
            this.message_content = message_content;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public void setMessage_status(String message_status) {
            this.message_status = message_status;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
        }

        public void setQueue_id(String queue_id) {
            this.queue_id = queue_id;
        }

        public void setRead_status(String read_status) {
            this.read_status = read_status;
        }

        public void setReceiver_face(String receiver_face) {
            this.receiver_face = receiver_face;
        }

        public void setReceiver_id(String receiver_id) {
            this.receiver_id = receiver_id;
        }

        public void setRelation_id(String relation_id) {
            this.relation_id = relation_id;
        }

        public void setSender_face(String sender_face) {
            this.sender_face = sender_face;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
