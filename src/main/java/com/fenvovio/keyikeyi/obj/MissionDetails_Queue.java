/*
 * Groups everything one queue detail view needs into a serializable object: the task's base info,
 * the queue's trade state from MissionDetails_Queue_Queue, an Appeal holding up to two AppealTimes
 * records, a Reviews pair for buyer and owner, a role list and a talk list. Appeal, AppealTimes,
 * User and Reviews are inner classes, not static, so each instance keeps a hidden reference to an
 * enclosing MissionDetails_Queue, needs one to be created (outer.new Appeal()), and carries that
 * outer object along when serialized. Every accessor only returns or stores a field.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class MissionDetails_Queue implements Serializable {
    /**
     * TAG evaluates to "MissionDetails_Queue", the class's simple name.
     */
    public static final String TAG = MissionDetails_Queue.class.getSimpleName();

    private Appeal appeal;
    private MissionDetails_Queue_Queue queue;
    private Reviews reviews;
    /**
     * Lists are stored and returned as the same reference, so edits made through a returned list
     * change this object's list.
     */
    private ArrayList<APIAcceptRoleInfo> role_list;
    private ArrayList<MissionDetailsTalk> talk_list;
    private MissionDetails_BaseInfo task;

    /**
     * giveup is a package-private Object with no accessors, so only code in this package reads or
     * writes it, and serializing this object requires its runtime value to be serializable or
     * null.
     */
    Object giveup;

    public Appeal getAppeal() {
        return appeal;
    }

    public MissionDetails_Queue_Queue getQueue() {
        return queue;
    }

    public Reviews getReviews() {
        return reviews;
    }

    public ArrayList<APIAcceptRoleInfo> getRole_list() {
        return role_list;
    }

    /**
     * getTalk and getTalk_list both return the single talk_list field, and setTalk and
     * setTalk_list both replace it, so a list set through either pair is what both getters return.
     */
    public ArrayList<MissionDetailsTalk> getTalk() {
        return talk_list;
    }

    public ArrayList<MissionDetailsTalk> getTalk_list() {
        return talk_list;
    }

    public MissionDetails_BaseInfo getTask() {
        return task;
    }

    public void setAppeal(Appeal appeal) {
        this.appeal = appeal;
    }

    public void setQueue(MissionDetails_Queue_Queue queue) {
        this.queue = queue;
    }

    public void setReviews(Reviews reviews) {
        this.reviews = reviews;
    }

    public void setRole_list(ArrayList<APIAcceptRoleInfo> role_list) {
        this.role_list = role_list;
    }

    public void setTalk(ArrayList<MissionDetailsTalk> talk_list) {
        this.talk_list = talk_list;
    }

    public void setTalk_list(ArrayList<MissionDetailsTalk> talk_list) {
        this.talk_list = talk_list;
    }

    public void setTask(MissionDetails_BaseInfo task) {
        this.task = task;
    }

    /**
     * Inner class whose could_appeal int starts at 0 and whose one and two AppealTimes slots start
     * null; two stays null unless setTwo runs.
     */
    public class Appeal implements Serializable {
        private int could_appeal;
        private AppealTimes one;
        private AppealTimes two;

        public int getCould_appeal() {
            return could_appeal;
        }

        public AppealTimes getOne() {
            return one;
        }

        public AppealTimes getTwo() {
            return two;
        }

        public void setCould_appeal(int could_appeal) {
            this.could_appeal = could_appeal;
        }

        public void setOne(AppealTimes one) {
            this.one = one;
        }

        public void setTwo(AppealTimes two) {
            this.two = two;
        }
    }


    /**
     * Inner class whose ids, flags and result are all Strings, unlike the int queue_id in
     * MissionDetails_Queue_Queue, so comparing the two queue ids needs parsing; appeal and other
     * each reference a User.
     */
    public class AppealTimes implements Serializable {
        private User appeal;
        private String appeal_id;
        private String create_time;
        private String is_appeal;
        private User other;
        private String queue_id;
        private String result;
        private String service_content;

        public User getAppeal() {
            return appeal;
        }

        public String getAppeal_id() {
            return appeal_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIs_appeal() {
            return is_appeal;
        }

        public User getOther() {
            return other;
        }

        public String getQueue_id() {
            return queue_id;
        }

        public String getResult() {
            return result;
        }

        public String getService_content() {
            return service_content;
        }

        public void setAppeal(User appeal) {
            this.appeal = appeal;
        }

        public void setAppeal_id(String appeal_id) {
            this.appeal_id = appeal_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setIs_appeal(String is_appeal) {
            this.is_appeal = is_appeal;
        }

        public void setOther(User other) {
            this.other = other;
        }

        public void setQueue_id(String queue_id) {
            this.queue_id = queue_id;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setService_content(String service_content) {
            this.service_content = service_content;
        }
    }

    /**
     * Inner class; uid, exp and level_name are Strings here, whereas MissionDetails_BaseInfo
     * stores uid and level_name as int and exp as float. pic is held and returned as the caller's
     * own list.
     */
    public class User implements Serializable {
        private String content;
        private String exp;
        private String face;
        private String finish_time;
        private String is_nowuser;
        private String level_name;
        private String nick_name;
        private ArrayList<String> pic;
        private String uid;

        public String getContent() {
            return content;
        }

        public String getExp() {
            return exp;
        }

        public String getFace() {
            return face;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public String getIs_nowuser() {
            return is_nowuser;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public ArrayList<String> getPic() {
            return pic;
        }

        public String getUid() {
            return uid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        public void setIs_nowuser(String is_nowuser) {
            this.is_nowuser = is_nowuser;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setPic(ArrayList<String> pic) {
            this.pic = pic;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Inner class with package-private fields; buyer and owner share the
     * MissionDetailsReviewsOwnerAndBuyer type, and is_review is an int that reads 0 until set.
     */
    public class Reviews implements Serializable {
        MissionDetailsReviewsOwnerAndBuyer buyer;
        int is_review;

        MissionDetailsReviewsOwnerAndBuyer owner;


        public MissionDetailsReviewsOwnerAndBuyer getBuyer() {
            return buyer;
        }

        public int getIs_review() {
            return is_review;
        }

        public MissionDetailsReviewsOwnerAndBuyer getOwner() {
            return owner;
        }

        public void setBuyer(MissionDetailsReviewsOwnerAndBuyer buyer) {
            this.buyer = buyer;
        }

        public void setIs_review(int is_review) {
            this.is_review = is_review;
        }

        public void setOwner(MissionDetailsReviewsOwnerAndBuyer owner) {
            this.owner = owner;
        }
    }
}
