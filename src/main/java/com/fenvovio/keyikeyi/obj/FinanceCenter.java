/*
 * Models one finance-summary response. parse hands the JSON text to Gson, which fills status, msg
 * and the nested Data object by matching keys to field names. All amounts in Data are Strings, so
 * callers parse them before doing any arithmetic. Keys missing from the JSON leave Strings and
 * data null and status 0.
 */
package com.fenvovio.keyikeyi.obj;

import com.google.gson.Gson;

public class FinanceCenter {

    private Data data;

    private String msg;
    private int status;

    /**
     * Creates a new Gson on each call and has no catch block. Malformed JSON therefore throws
     * Gson's JsonSyntaxException out to the caller. A null or empty string returns null, so
     * callers need both a try block and a null check.
     */
    public static FinanceCenter parse(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, FinanceCenter.class);
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested class, so Gson can create it without an enclosing FinanceCenter. Each amount
     * is filled only from a key matching its field name.
     */
    public static class Data {
        /**
         * 总资产
         */
        private String available;
        /**
         * 冻结资产
         */
        private String blocked;
        /**
         * 今日收入
         */
        private String income;
        /**
         * 今日支出
         */
        private String output;
        /**
         * 可用资产
         */
        private String total;
        /**
         * create_time is a String copied from the JSON as-is. No date parsing happens here.
         */
        private String create_time;

        public String getAvailable() {
            return available;
        }

        public String getBlocked() {
            return blocked;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIncome() {
            return income;
        }
        public String getOutput() {
            return output;
        }
        public String getTotal() {
            return total;
        }

        public void setAvailable(String available) {
            this.available = available;
        }

        public void setBlocked(String blocked) {
            this.blocked = blocked;
        }
        public void setIncome(String income) {
            this.income = income;
        }
        public void setOutput(String output) {
            this.output = output;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
