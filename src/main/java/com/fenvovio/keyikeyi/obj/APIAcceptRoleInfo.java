/*
 * Plain holder for one role's record: three floats named bad, good and medium, ids and names, a
 * face string and an is_accept int. Each has a getter and setter that store and return the value
 * unchanged.
 */
package com.fenvovio.keyikeyi.obj;

/**
 * Fields carry no access modifier, so code in com.fenvovio.keyikeyi.obj can set them without the
 * setters; unset numbers stay 0.
 */
public class APIAcceptRoleInfo {
    float   bad ;
    String  cname ;
    float   good ;
    String  oname ;
    int     role_id ;
    float   medium ;
    String  role_face ;
    int     is_accept ;
    String  role_nickname ;

    /**
     * Getters do no null handling, so callers must check string fields such as cname or role_face
     * before use.
     */
    public float getBad() {
        return bad;
    }

    public void setBad(float bad) {
        this.bad = bad;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public float getGood() {
        return good;
    }

    public void setGood(float good) {
        this.good = good;
    }

    /**
     * is_accept is a raw int, and no value range is checked here.
     */
    public int getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(int is_accept) {
        this.is_accept = is_accept;
    }

    public float getMedium() {
        return medium;
    }

    public void setMedium(float medium) {
        this.medium = medium;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public String getRole_face() {
        return role_face;
    }

    public void setRole_face(String role_face) {
        this.role_face = role_face;
    }

    /**
     * role_id is stored as given, and nothing here detects the same id on two objects.
     */
    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getRole_nickname() {
        return role_nickname;
    }

    public void setRole_nickname(String role_nickname) {
        this.role_nickname = role_nickname;
    }
}
