/*
 * Carries one task's details together with its publisher's profile and counters as a serializable
 * bean. Each field is private and paired with a getter and setter that only return or store the
 * value, so nothing here validates, converts or derives anything. MissionDetails_Queue and
 * MissionDetails_Task both hold an instance in their task field, which makes this the common task
 * payload of the two detail views. Serializing an instance also writes the pic list and its
 * strings.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class MissionDetails_BaseInfo implements Serializable
{

    /**
     * Primitive fields start at 0 or 0.0 and reference fields at null until a setter runs, so a
     * reader cannot tell an unset int such as accept_first from a real 0.
     */
    private int accept_first;
    private float bargain_option;
    /**
     * browse_num is kept as text, not a number, so any count arithmetic needs Integer.parseInt
     * first, which throws NumberFormatException on null or non-digit input.
     */
    private String browse_num;
    /**
     * Deposits and prices are float, which holds about seven significant digits and cannot store
     * most decimals exactly; for example 0.1f is really 0.100000001490116..., so sums of such
     * amounts can drift by small fractions.
     */
    private float buyer_deposit;
    private int certified;
    private int charity_cer;
    private String city;
    private float exp;
    private String face;
    private int focus_status;
    private int level_exp;
    /**
     * level_name is an int here, while MissionDetails_Queue.User keeps its level_name as a String,
     * so copying between the two needs a conversion.
     */
    private int level_name;
    private String location_limited;
    private String nickname;
    private float owner_deposit;
    private int owner_role;
    private String phone;
    /**
     * getPic and setPic pass the list reference itself, so a list changed after setPic, or through
     * the list getPic returns, changes this object too.
     */
    private ArrayList<String> pic;
    private int real_cer;
    private int remain;
    private int show;
    private String task_address;
    private String task_describe;
    /**
     * task_end, task_start and time are free text; nothing here checks their format or that start
     * comes before end.
     */
    private String task_end;
    private int task_id;
    private float task_price;
    private int task_qty;
    private String task_start;
    private int task_status;
    private String task_title;
    private int task_type;
    private String time;
    private int trade_qty;
    private int uid;
    private int urgent_status;
    /**
     * x and y are doubles that default to 0.0 when never set, the same as a value deliberately set
     * to 0.0.
     */
    private double x;
    private double y;
    /**
     * qr_code follows the same plain-access pattern; its accessors are the last two methods of the
     * class.
     */
    private String qr_code;

    public int getAccept_first ()
    {
        return accept_first;
    }

    public float getBargain_option ()
    {
        return bargain_option;
    }

    public String getBrowse_num ()
    {
        return browse_num;
    }

    public float getBuyer_deposit ()
    {
        return buyer_deposit;
    }

    public int getCertified ()
    {
        return certified;
    }

    public int getCharity_cer ()
    {
        return charity_cer;
    }

    public String getCity ()
    {
        return city;
    }

    public float getExp ()
    {
        return exp;
    }

    public String getFace ()
    {
        return face;
    }

    public int getFocus_status ()
    {
        return focus_status;
    }

    public int getLevel_exp ()
    {
        return level_exp;
    }

    public int getLevel_name ()
    {
        return level_name;
    }

    public String getLocation_limited ()
    {
        return location_limited;
    }

    public String getNickname ()
    {
        return nickname;
    }

    public float getOwner_deposit ()
    {
        return owner_deposit;
    }

    public int getOwner_role ()
    {
        return owner_role;
    }

    public String getPhone ()
    {
        return phone;
    }

    /**
     * Returns null if setPic was never called, so callers iterating the result must check for null
     * first.
     */
    public ArrayList<String> getPic ()
    {
        return pic;
    }

    public int getReal_cer ()
    {
        return real_cer;
    }

    public int getRemain ()
    {
        return remain;
    }

    public int getShow ()
    {
        return show;
    }

    public String getTask_address ()
    {
        return task_address;
    }

    public String getTask_describe ()
    {
        return task_describe;
    }

    public String getTask_end ()
    {
        return task_end;
    }

    public int getTask_id ()
    {
        return task_id;
    }

    public float getTask_price ()
    {
        return task_price;
    }

    public int getTask_qty ()
    {
        return task_qty;
    }

    public String getTask_start ()
    {
        return task_start;
    }

    public int getTask_status ()
    {
        return task_status;
    }

    public String getTask_title ()
    {
        return task_title;
    }

    public int getTask_type ()
    {
        return task_type;
    }

    public String getTime ()
    {
        return time;
    }

    public int getTrade_qty ()
    {
        return trade_qty;
    }

    /**
     * uid is an int here, while MissionDetails_Queue.User holds uid as a String.
     */
    public int getUid ()
    {
        return uid;
    }

    public int getUrgent_status ()
    {
        return urgent_status;
    }

    public double getX ()
    {
        return x;
    }

    public double getY ()
    {
        return y;
    }

    public void setAccept_first (int accept_first)
    {
        this.accept_first = accept_first;
    }

    public void setBargain_option (float bargain_option)
    {
        this.bargain_option = bargain_option;
    }

    public void setBrowse_num (String browse_num)
    {
        this.browse_num = browse_num;
    }

    public void setBuyer_deposit (float buyer_deposit)
    {
        this.buyer_deposit = buyer_deposit;
    }

    public void setCertified (int certified)
    {
        this.certified = certified;
    }

    public void setCharity_cer (int charity_cer)
    {
        this.charity_cer = charity_cer;
    }

    public void setCity (String city)
    {
        this.city = city;
    }

    public void setExp (float exp)
    {
        this.exp = exp;
    }

    public void setFace (String face)
    {
        this.face = face;
    }

    public void setFocus_status (int focus_status)
    {
        this.focus_status = focus_status;
    }

    public void setLevel_exp (int level_exp)
    {
        this.level_exp = level_exp;
    }

    public void setLevel_name (int level_name)
    {
        this.level_name = level_name;
    }

    public void setLocation_limited (String location_limited)
    {
        this.location_limited = location_limited;
    }

    public void setNickname (String nickname)
    {
        this.nickname = nickname;
    }

    public void setOwner_deposit (float owner_deposit)
    {
        this.owner_deposit = owner_deposit;
    }

    public void setOwner_role (int owner_role)
    {
        this.owner_role = owner_role;
    }

    public void setPhone (String phone)
    {
        this.phone = phone;
    }

    /**
     * Stores the caller's list without copying; passing null clears it.
     */
    public void setPic (ArrayList<String> pic)
    {
        this.pic = pic;
    }

    public void setReal_cer (int real_cer)
    {
        this.real_cer = real_cer;
    }

    public void setRemain (int remain)
    {
        this.remain = remain;
    }

    public void setShow (int show)
    {
        this.show = show;
    }

    public void setTask_address (String task_address)
    {
        this.task_address = task_address;
    }

    public void setTask_describe (String task_describe)
    {
        this.task_describe = task_describe;
    }

    public void setTask_end (String task_end)
    {
        this.task_end = task_end;
    }

    public void setTask_id (int task_id)
    {
        this.task_id = task_id;
    }

    public void setTask_price (float task_price)
    {
        this.task_price = task_price;
    }

    public void setTask_qty (int task_qty)
    {
        this.task_qty = task_qty;
    }

    public void setTask_start (String task_start)
    {
        this.task_start = task_start;
    }

    public void setTask_status (int task_status)
    {
        this.task_status = task_status;
    }

    public void setTask_title (String task_title)
    {
        this.task_title = task_title;
    }

    public void setTask_type (int task_type)
    {
        this.task_type = task_type;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    public void setTrade_qty (int trade_qty)
    {
        this.trade_qty = trade_qty;
    }

    public void setUid (int uid)
    {
        this.uid = uid;
    }

    public void setUrgent_status (int urgent_status)
    {
        this.urgent_status = urgent_status;
    }

    public void setX (double x)
    {
        this.x = x;
    }

    public void setY (double y)
    {
        this.y = y;
    }

    public String getQr_code ()
    {
        return qr_code;
    }

    public void setQr_code (String qr_code)
    {
        this.qr_code = qr_code;
    }


}
