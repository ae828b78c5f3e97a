/*
 * Turns server JSON arrays into task lists and into role entries with their nested task queues.
 * Fields are copied only when their keys are present, except that each role must carry a "queue"
 * array. Parse errors go to ErrorUtils.handleException, and the entries parsed before the error
 * are returned.
 */
package com.fenvovio.keyikeyi.api;

import com.fenvovio.keyikeyi.obj.RoleInfoEntity;
import com.fenvovio.keyikeyi.obj.RoleTaskInfoEntity;
import com.fenvovio.keyikeyi.obj.SelectTaskEntity;
import com.fenvovio.keyikeyi.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleInfoParser {
    /**
     * Maps each element of a top-level array to a SelectTaskEntity. task_price and pic are kept as
     * strings, while task_id, task_status, uid and tag are integers.
     */
    public static List<SelectTaskEntity> parseSelectTasks(final String json){
        List<SelectTaskEntity> selectTaskEntities = new ArrayList<SelectTaskEntity>();

        try{
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SelectTaskEntity selectTaskEntity = new SelectTaskEntity();
                if(jsonObject.has("task_id")){
                    selectTaskEntity.task_id = jsonObject.getInt("task_id");
                }
                if(jsonObject.has("task_status")){
                    selectTaskEntity.task_status = jsonObject.getInt("task_status");
                }
                if(jsonObject.has("uid")){
                    selectTaskEntity.uid = jsonObject.getInt("uid");
                }
                if(jsonObject.has("task_title")){
                    selectTaskEntity.task_title = jsonObject.getString("task_title");
                }
                if(jsonObject.has("task_describe")){
                    selectTaskEntity.task_describe = jsonObject.getString("task_describe");
                }
                if(jsonObject.has("task_price")){
                    selectTaskEntity.task_price = jsonObject.getString("task_price");
                }
                if(jsonObject.has("tag")){
                    selectTaskEntity.tag = jsonObject.getInt("tag");
                }
                if(jsonObject.has("pic")){
                    selectTaskEntity.pic = jsonObject.getString("pic");
                }
                // A failure on element i stops the loop, so the result holds only elements 0 to
                // i-1.
                selectTaskEntities.add(selectTaskEntity);
            }

        }catch(Exception e){
            ErrorUtils.handleException(e);
        }

        return selectTaskEntities;

    }

    /**
     * Each role element yields a RoleInfoEntity whose queue field holds one RoleTaskInfoEntity per
     * entry of that element's "queue" array.
     */
    public static List<RoleInfoEntity> parseRoleInfos(final String json){
        List<RoleInfoEntity> roleInfoEntities = new ArrayList<RoleInfoEntity>();

        try{
            JSONArray jsonArray = new JSONArray(json);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RoleInfoEntity roleInfoEntity = new RoleInfoEntity();
                if(jsonObject.has("role_id")){
                    roleInfoEntity.role_id = jsonObject.getInt("role_id");
                }
                if(jsonObject.has("role_nickname")){
                    roleInfoEntity.role_nickname = jsonObject.getString("role_nickname");
                }
                if(jsonObject.has("role_face")){
                    roleInfoEntity.role_face = jsonObject.getString("role_face");
                }
                if(jsonObject.has("score")){
                    // score arrives as text and is parsed with Float.parseFloat. For example,
                    // "4.5" gives 4.5f, while a non-numeric value throws NumberFormatException,
                    // which the catch below handles, ending the whole parse.
                    roleInfoEntity.score = Float.parseFloat(jsonObject.getString("score"));
                }
                // "queue" is read without a has() check, so a role lacking it throws. That role
                // and every later one are left out of the result.
                JSONArray queue = jsonObject.getJSONArray("queue");
                List<RoleTaskInfoEntity> queueList = new ArrayList<RoleTaskInfoEntity>();
                for(int j=0;j<queue.length();j++){
                    JSONObject queueJSON = queue.getJSONObject(j);
                    RoleTaskInfoEntity roleTaskInfoEntity = new RoleTaskInfoEntity();
                    if(queueJSON.has("task_status")){
                        roleTaskInfoEntity.task_status = queueJSON.getInt("task_status");
                    }
                    if(queueJSON.has("trade_qty")){
                        roleTaskInfoEntity.trade_qty = queueJSON.getInt("trade_qty");
                    }
                    if(queueJSON.has("trade_price")){
                        roleTaskInfoEntity.trade_price = queueJSON.getString("trade_price");
                    }
                    if(queueJSON.has("task_title")){
                        roleTaskInfoEntity.task_title = queueJSON.getString("task_title");
                    }
                    if(queueJSON.has("task_describe")){
                        roleTaskInfoEntity.task_describe = queueJSON.getString("task_describe");
                    }
                    if(queueJSON.has("face")){
                        roleTaskInfoEntity.face = queueJSON.getString("face");
                    }
                    if(queueJSON.has("show_name")){
                        roleTaskInfoEntity.show_name = queueJSON.getString("show_name");
                    }
                    if(queueJSON.has("quality_mark")){
                        // quality_mark is also parsed from text. A bad value aborts the role being
                        // built, along with all roles after it.
                        roleTaskInfoEntity.quality_mark = Float.parseFloat(queueJSON.getString("quality_mark"));
                    }
                    if(queueJSON.has("task_pic")){
                        roleTaskInfoEntity.task_pic = queueJSON.getString("task_pic");
                    }

                    queueList.add(roleTaskInfoEntity);
                }
                // The queue list is assigned only after every queue entry has parsed, so a role
                // that is added always carries its complete queue.
                roleInfoEntity.queue = queueList;

                roleInfoEntities.add(roleInfoEntity);
            }

        }catch(Exception e){
            ErrorUtils.handleException(e);
        }

        return roleInfoEntities;
    }
}
