package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class RelativeCommentsEntity implements Serializable,Comparable<RelativeCommentsEntity>{

    public String content;
    public String face;
    public String show_name;
    public String msg;
    public String create_time;
    public int show_type;
    public int snid;
    public int uid;

    /**
     * Sorts newest first. Example: with this.create_time "200" and the other's "100", e = 100 and
     * c = 200, so the result is negative and this one comes first. Both create_time values must parse
     * as a long, so null or non-numeric text throws NumberFormatException.
     */
    @Override
    public int compareTo(RelativeCommentsEntity relativeCommentsEntity) {
        long e = Long.parseLong(relativeCommentsEntity.create_time);
        long c = Long.parseLong(this.create_time);
        return Long.compare(e, c);
    }

    @Override
    public String toString() {
        return "RelativeCommentsEntity{" +
                "content='" + content + '\'' +
                ", face='" + face + '\'' +
                ", show_name='" + show_name + '\'' +
                ", msg='" + msg + '\'' +
                ", create_time='" + create_time + '\'' +
                ", show_type='" + show_type + '\'' +
                ", snid=" + snid +
                ", uid=" + uid +
                '}';
    }
}
