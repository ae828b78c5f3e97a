/*
 * Holds a group summary as a Serializable value with public fields. Java serialization succeeds
 * only if the list object in avatarList is itself serializable, and toString shows every field.
 */
package com.fenvovio.keyikeyi.obj.friend;

import java.io.Serializable;
import java.util.List;

public class GroupSimpleEntity implements Serializable {
    public List<String> avatarList;
    public int id;
    public String group_name;
    public int member_count;
    public String face;


    @Override
    public String toString() {
        return "GroupSimpleEntity{" +
                "avatarList=" + avatarList +
                ", id=" + id +
                ", group_name='" + group_name + '\'' +
                ", member_count=" + member_count +
                ", face='" + face + '\'' +
                '}';
    }
}
