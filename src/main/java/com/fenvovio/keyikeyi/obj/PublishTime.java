/*
 * Holds time, lv and intLv; the public type field starts at UN until assigned.
 */
package com.fenvovio.keyikeyi.obj;

public class PublishTime
{

    public String time;
    public String lv;
    public int intLv;
    public Type type = Type.UN;

    public PublishTime(String time,String lv,int intLv){
        this.time = time;
        this.lv = lv;
        this.intLv = intLv;
    }


    public enum Type{
        TRUE,FALSE,UN;
    }

}
