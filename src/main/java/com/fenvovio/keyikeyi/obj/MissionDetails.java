/*
 * Models a mission-detail response that can travel both as JSON and as an Android Parcel. parse
 * builds the object tree from a JSON string with Gson, which matches keys to the field names and
 * uses the public no-arg constructors, while writeToParcel and the Parcel constructors copy the
 * same tree into and out of a Parcel. MissionDetails wraps a DataBean, which holds the trade
 * values and two lists of RoleListBean and MsgListBean. Each level writes and reads its own fields
 * in one fixed order, and that order has to match on both sides.
 */
package com.fenvovio.keyikeyi.obj;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.orhanobut.logger.a;

import java.util.ArrayList;
import java.util.List;

public class MissionDetails implements Parcelable{

    private int status;
    /**
     * Stays null after parse when the JSON has no data key, so callers must check it before
     * reading any mission field.
     */
    private DataBean data;
    private String msg;

    /**
     * Returns null when Gson throws, such as on malformed JSON. Before returning, the exception
     * message, prefixed with an empty string so that a null message becomes the text "null", is
     * passed to a.a with an empty argument array.
     */
    public static MissionDetails parse(String result) {

        MissionDetails data = null;
        try {
            data = new Gson().fromJson(
                    result, MissionDetails.class);
        } catch (Exception e) {
            a.a("" + e.getMessage(), new Object[0]);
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
     * Carries the mission fields, nearly all as Strings, with giveup_uid as the only int, plus the
     * two nested lists; it is filled by Gson and can also be parceled on its own.
     */
    public static class DataBean  implements Parcelable{

        private String queue_id;
        private String task_id;
        private String owner_id;
        private String buyer_id;
        private String trade_qty;
        private String trade_price;
        private String buyer_deposit;
        private String task_status;
        private String uid;
        private String task_title;
        private String queue_status;
        private String deposit_status;
        /**
         * As an int, giveup_uid reads 0 when the JSON lacks it, while the String fields stay null.
         */
        private int giveup_uid;
        private String show_pic;
        /**
         * Both lists come from JSON arrays in parse and are parceled with writeList, so every
         * element has to be a Parcelable RoleListBean or MsgListBean.
         */
        private List<RoleListBean> role_list;
        private List<MsgListBean> msg_list;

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

        public List<MsgListBean> getMsg_list() {
            return msg_list;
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

        public List<RoleListBean> getRole_list() {
            return role_list;
        }

        public String getShow_pic() {
            return show_pic;
        }

        public String getTask_id() {
            return task_id;
        }

        public String getTask_status() {
            return task_status;
        }

        public String getTask_title() {
            return task_title;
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

        public void setMsg_list(List<MsgListBean> msg_list) {
            this.msg_list = msg_list;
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

        public void setRole_list(List<RoleListBean> role_list) {
            this.role_list = role_list;
        }

        public void setShow_pic(String show_pic) {
            this.show_pic = show_pic;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public void setTask_title(String task_title) {
            this.task_title = task_title;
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

        /**
         * Public no-arg constructor; Gson uses it when building from JSON, and fields with no
         * matching key keep their defaults.
         */
        public DataBean()
        {

        }

        /**
         * Reads in exactly the order writeToParcel writes: 12 Strings from queue_id to
         * deposit_status, then giveup_uid as an int, then show_pic, then the two lists. Changing
         * either method without the other shifts every later read onto the wrong value.
         */
        protected DataBean(Parcel in) {
            queue_id = in.readString();
            task_id = in.readString();
            owner_id = in.readString();
            buyer_id = in.readString();
            trade_qty = in.readString();
            trade_price = in.readString();
            buyer_deposit = in.readString();
            task_status = in.readString();
            uid = in.readString();
            task_title = in.readString();
            queue_status = in.readString();
            deposit_status = in.readString();
            giveup_uid = in.readInt();
            show_pic = in.readString();
            // Each list is created fresh before readList fills it, so role_list and msg_list are
            // never null after unparceling, even when they hold no entries.
            role_list = new ArrayList<>();
            // The class loader lets the Parcel resolve RoleListBean and its CREATOR while
            // rebuilding each element.
            in.readList(role_list, RoleListBean.class.getClassLoader());

            msg_list = new ArrayList<>();
            in.readList(msg_list, MsgListBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(queue_id);
            dest.writeString(task_id);
            dest.writeString(owner_id);
            dest.writeString(buyer_id);
            dest.writeString(trade_qty);
            dest.writeString(trade_price);
            dest.writeString(buyer_deposit);
            dest.writeString(task_status);
            dest.writeString(uid);
            dest.writeString(task_title);
            dest.writeString(queue_status);
            dest.writeString(deposit_status);
            dest.writeInt(giveup_uid);
            dest.writeString(show_pic);
            // writeList writes the size followed by each element, and a null list is written as
            // size -1, which readList treats as no elements, so it comes back as an empty list.
            dest.writeList(role_list);
            dest.writeList(msg_list);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this public static CREATOR field by name to rebuild a DataBean from a
         * Parcel, and readParcelable in the outer class depends on it.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * One role entry made of eight Strings and the int is_accept, parceled in declaration
         * order.
         */
        public static class RoleListBean  implements android.os.Parcelable{

            private String role_id;
            private String role_nickname;
            private String cname;
            private String oname;
            private String role_face;
            private String good;
            private String medium;
            private String bad;
            private int is_accept;

            public String getBad() {
                return bad;
            }

            public String getCname() {
                return cname;
            }

            public String getGood() {
                return good;
            }

            public int getIs_accept() {
                return is_accept;
            }

            public String getMedium() {
                return medium;
            }

            public String getOname() {
                return oname;
            }

            public String getRole_face() {
                return role_face;
            }

            public String getRole_id() {
                return role_id;
            }

            public String getRole_nickname() {
                return role_nickname;
            }

            public void setBad(String bad) {
                this.bad = bad;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public void setGood(String good) {
                this.good = good;
            }

            public void setIs_accept(int is_accept) {
                this.is_accept = is_accept;
            }

            public void setMedium(String medium) {
                this.medium = medium;
            }

            public void setOname(String oname) {
                this.oname = oname;
            }

            public void setRole_face(String role_face) {
                this.role_face = role_face;
            }

            public void setRole_id(String role_id) {
                this.role_id = role_id;
            }

            public void setRole_nickname(String role_nickname) {
                this.role_nickname = role_nickname;
            }


            /**
             * Reads role_id through bad as eight Strings and then is_accept, mirroring
             * writeToParcel; any reordering has to be made in both methods.
             */
            protected RoleListBean(Parcel in) {
                role_id = in.readString();
                role_nickname = in.readString();
                cname = in.readString();
                oname = in.readString();
                role_face = in.readString();
                good = in.readString();
                medium = in.readString();
                bad = in.readString();
                is_accept = in.readInt();
            }

            /**
             * Looked up by name when readList rebuilds role_list, so it must stay public, static
             * and named CREATOR.
             */
            public static final Creator<RoleListBean> CREATOR = new Creator<RoleListBean>() {
                @Override
                public RoleListBean createFromParcel(Parcel in) {
                    return new RoleListBean(in);
                }

                @Override
                public RoleListBean[] newArray(int size) {
                    return new RoleListBean[size];
                }
            };

            /**
             * Public no-arg constructor for creating an empty entry outside the Parcel path,
             * including by Gson.
             */
            public RoleListBean() {
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(role_id);
                dest.writeString(role_nickname);
                dest.writeString(cname);
                dest.writeString(oname);
                dest.writeString(role_face);
                dest.writeString(good);
                dest.writeString(medium);
                dest.writeString(bad);
                dest.writeInt(is_accept);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * One message entry; like the other nested types it is parceled field by field, but only
         * seven of its eight fields are written.
         */
        public static class MsgListBean  implements  android.os.Parcelable{

            private String message_type;
            /**
             * Starts false, and a copy rebuilt from a Parcel also has it false, whatever the
             * original held.
             */
            private boolean isAdd;

            public String getMessage_type() {
                return message_type;
            }

            public void setMessage_type(String message_type) {
                this.message_type = message_type;
            }

            /**
             * The remaining fields continue below the message_type accessors; their position does
             * not matter to Gson, which matches by name, or to parceling, which follows the
             * explicit write order.
             */
            private String message_content;
            private String sender_id;
            private String create_time;
            private String receiver_id;
            private String face;
            private int send;

            public String getCreate_time() {
                return create_time;
            }

            public String getFace() {
                return face;
            }

            public String getMessage_content() {
                return message_content;
            }

            public String getReceiver_id() {
                return receiver_id;
            }

            public int getSend() {
                return send;
            }

            public String getSender_id() {
                return sender_id;
            }

            public boolean isAdd() {
                return isAdd;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setFace(String face) {
                this.face = face;
            }

            public void setIsAdd(boolean isAdd) {
                this.isAdd = isAdd;
            }

            public void setMessage_content(String message_content) {
                this.message_content = message_content;
            }

            public void setReceiver_id(String receiver_id) {
                this.receiver_id = receiver_id;
            }

            public void setSend(int send) {
                this.send = send;
            }

            public void setSender_id(String sender_id) {
                this.sender_id = sender_id;
            }


            public MsgListBean() {
            }


            // isAdd is not part of the parcel
            protected MsgListBean(Parcel in) {
                // Six Strings, then send as an int, the same sequence that writeToParcel below
                // uses.
                message_type = in.readString();
                message_content = in.readString();
                sender_id = in.readString();
                create_time = in.readString();
                receiver_id = in.readString();
                face = in.readString();
                send = in.readInt();
            }

            public static final Creator<MsgListBean> CREATOR = new Creator<MsgListBean>() {
                @Override
                public MsgListBean createFromParcel(Parcel in) {
                    return new MsgListBean(in);
                }

                @Override
                public MsgListBean[] newArray(int size) {
                    return new MsgListBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // isAdd is skipped here, so it must also stay out of the constructor's reads, or
                // every later field would shift.
                dest.writeString(message_type);
                dest.writeString(message_content);
                dest.writeString(sender_id);
                dest.writeString(create_time);
                dest.writeString(receiver_id);
                dest.writeString(face);
                dest.writeInt(send);
            }
        }
    }




    /**
     * Returns 0 since nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads status, msg, then data, the order writeToParcel uses; data comes back null when it was
     * written as null.
     */
    protected MissionDetails(Parcel in) {
        status = in.readInt();
        msg = in.readString();
        // DataBean's class loader lets readParcelable find DataBean.CREATOR.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Entry point Android uses to rebuild a MissionDetails from a Parcel; it only delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<MissionDetails> CREATOR = new Creator<MissionDetails>() {
        @Override
        public MissionDetails createFromParcel(Parcel in) {
            return new MissionDetails(in);
        }

        @Override
        public MissionDetails[] newArray(int size) {
            return new MissionDetails[size];
        }
    };

    /**
     * Public no-arg constructor, used by Gson in parse and by any caller building a response by
     * hand.
     */
    public MissionDetails() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
        // flags are passed through so DataBean is written with the same flags as this object.
        dest.writeParcelable(data,flags);

    }
}
