/*
 * Models an invite-count response: a top-level status, msg and data object, where data holds
 * income_today, price, count and a list of entries, each with create_time, face, nickname and
 * price. parse turns a JSON string into this tree with Gson, which matches JSON keys to the field
 * names as written and fills the nested classes the same way.
 */
package com.fenvovio.keyikeyi.obj;

import com.google.gson.Gson;

import java.util.List;

public class InviteCount {

    private int status;
    private DataBean data;
    private String msg;

    /**
     * Returns null when Gson throws for any reason, such as malformed JSON, because the catch
     * block discards the exception and data keeps its initial null; callers must check for null
     * before calling getData.
     */
    public static InviteCount parse(String result) {

        InviteCount data = null;
        try {
            data = new Gson().fromJson(
                    result, InviteCount.class);
        } catch (Exception e) {

        }
        return data;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared static so instances exist without an enclosing InviteCount; all of its values,
     * count included, are kept as Strings.
     */
    public static class DataBean {

        private String income_today;
        private String price;
        private String count;
        /**
         * Left null when the JSON has no list key, since Gson leaves absent fields at their
         * defaults; otherwise each array element becomes one ListBean.
         */
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public String getIncome_today() {
            return income_today;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getPrice() {
            return price;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setIncome_today(String income_today) {
            this.income_today = income_today;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * One entry in list; every field is a String, so a caller needing price as a number must
         * parse it.
         */
        public static class ListBean {

            private String create_time;
            private String face;
            private String nickname;
            private String price;

            public String getCreate_time() {
                return create_time;
            }

            public String getFace() {
                return face;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPrice() {
                return price;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setFace(String face) {
                this.face = face;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
