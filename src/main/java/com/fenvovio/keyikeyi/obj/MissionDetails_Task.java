/*
 * Bundles a task's base info with its reply messages and accepting users as a serializable object:
 * task holds a MissionDetails_BaseInfo, msg_list a LinkedList of Reply entries, and user_list a
 * list of AcceptMissionUser. All accessors store or return the field as given, with no copying.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class MissionDetails_Task implements Serializable
{
    /**
     * TAG is the simple class name, "MissionDetails_Task".
     */
    public static final String TAG = MissionDetails_Task.class.getSimpleName();
    /**
     * msg_list is declared as LinkedList, so setMsg_list needs that exact list type; passing an
     * ArrayList will not compile.
     */
    private LinkedList<Reply> msg_list;
    private MissionDetails_BaseInfo task;
    private ArrayList<AcceptMissionUser> user_list;

    public LinkedList<Reply> getMsg_list ()
    {
        return msg_list;
    }

    public MissionDetails_BaseInfo getTask ()
    {
        return task;
    }

    /**
     * The getter and setter drop the underscore, so under JavaBeans naming the property reads as
     * userlist while the field is user_list.
     */
    public ArrayList<AcceptMissionUser> getUserlist ()
    {
        return user_list;
    }

    public void setMsg_list (LinkedList<Reply> msg_list)
    {
        this.msg_list = msg_list;
    }

    public void setTask (MissionDetails_BaseInfo task)
    {
        this.task = task;
    }

    public void setUserlist (ArrayList<AcceptMissionUser> user_list)
    {
        this.user_list = user_list;
    }



    /**
     * Static nested class, so a Reply can be created and serialized without any
     * MissionDetails_Task instance, unlike the inner classes of MissionDetails_Queue.
     */
    public static class Reply implements Serializable
    {
        private String create_time;
        private String face;
        private String m_name;
        private String msg_content;
        /**
         * msg_id, reply_uid, task_id and uid are ints defaulting to 0, while m_name, r_name and
         * create_time are plain text with no format checked.
         */
        private int msg_id;
        private String r_name;
        private int reply_uid;
        private int task_id;
        private int uid;

        public String getCreate_time ()
        {
            return create_time;
        }

        public String getFace ()
        {
            return face;
        }

        public String getM_name ()
        {
            return m_name;
        }

        public String getMsg_content ()
        {
            return msg_content;
        }

        public int getMsg_id ()
        {
            return msg_id;
        }

        public String getR_name ()
        {
            return r_name;
        }

        public int getReply_uid ()
        {
            return reply_uid;
        }

        public int getTask_id ()
        {
            return task_id;
        }

        public int getUid ()
        {
            return uid;
        }

        public void setCreate_time (String create_time)
        {
            this.create_time = create_time;
        }

        public void setFace (String face)
        {
            this.face = face;
        }

        public void setM_name (String m_name)
        {
            this.m_name = m_name;
        }

        public void setMsg_content (String msg_content)
        {
            this.msg_content = msg_content;
        }

        public void setMsg_id (int msg_id)
        {
            this.msg_id = msg_id;
        }

        public void setR_name (String r_name)
        {
            this.r_name = r_name;
        }

        public void setReply_uid (int reply_uid)
        {
            this.reply_uid = reply_uid;
        }

        public void setTask_id (int task_id)
        {
            this.task_id = task_id;
        }

        public void setUid (int uid)
        {
            this.uid = uid;
        }
    }
}
