/*
 * Serializable public-field role record; score is a float and queue holds its RoleTaskInfoEntity
 * items.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;
import java.util.List;

/**
 *  角色信息
 */

public class RoleInfoEntity implements Serializable{

    public int role_id;
    public float score;
    public String role_face;
    public String role_nickname;
    public List<RoleTaskInfoEntity> queue;
}
