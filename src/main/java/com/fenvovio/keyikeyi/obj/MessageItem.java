/*
 * Holds one message-list row as public fields with getters and setters, mixing int identifiers and
 * status codes with String text such as title, message_content, show_time and queue_status. The
 * fields are declared after the accessors, which Java permits, and toString builds a one-line text
 * from the fields for debugging. No method validates or converts anything, so an unset int field
 * reads as 0 and an unset String field as null.
 */
package com.fenvovio.keyikeyi.obj;

public class MessageItem {
    public String getFace() {
        return face;
    }

    public String getMessage_content() {
        return message_content;
    }

    public int getMessage_id() {
        return message_id;
    }

    public int getMessage_type() {
        return message_type;
    }

    /**
     * msg_num is an int, so a row with no count set reads as 0.
     */
    public int getMsg_num() {
        return msg_num;
    }

    public int getQueue_id() {
        return queue_id;
    }

    /**
     * queue_status is a String while read_status, task_status_t and task_status_q are ints, so
     * compare it with equals rather than ==.
     */
    public String getQueue_status() {
        return queue_status;
    }

    public int getRead_status() {
        return read_status;
    }

    public int getRelation_id() {
        return relation_id;
    }


    public int getSender_id() {
        return sender_id;
    }

    public String getShow_time() {
        return show_time;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getTask_status_q() {
        return task_status_q;
    }

    public int getTask_status_t() {
        return task_status_t;
    }

    public int getTask_type() {
        return task_type;
    }

    public String getTitle() {
        return title;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public void setMsg_num(int msg_num) {
        this.msg_num = msg_num;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }

    public void setQueue_status(String queue_status) {
        this.queue_status = queue_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }



    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_status_q(int task_status_q) {
        this.task_status_q = task_status_q;
    }

    public void setTask_status_t(int task_status_t) {
        this.task_status_t = task_status_t;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Public fields make the getters optional; code that assigns a field directly skips the
     * setter, which in any case only stores the value.
     */
    public String face;
    public int message_id;
    public String title;
    public String message_content;
    public int read_status;
    public int relation_id;
    public int queue_id;
    public int message_type;
    public int sender_id;
    public int task_id;
    /**
     * task_status_t and task_status_q are separate ints with no link kept between them; each
     * setter changes only its own field.
     */
    public int task_status_t;
    public int task_status_q;
    public int task_type;
    public String show_time;
    public int msg_num;
    public String queue_status;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset one shows as 'null', while int
        // fields print bare.
        return "MessageItem{" +
                "face='" + face + '\'' +
                ", message_id=" + message_id +
                ", title='" + title + '\'' +
                ", message_content='" + message_content + '\'' +
                ", read_status=" + read_status +
                ", relation_id=" + relation_id +
                ", queue_id=" + queue_id +
                ", message_type=" + message_type +
                ", sender_id=" + sender_id +
                ", task_id=" + task_id +
                ", task_status_t=" + task_status_t +
                ", task_status_q=" + task_status_q +
                ", task_type=" + task_type +
                ", show_time='" + show_time + '\'' +
                ", msg_num=" + msg_num +
                '}';
    }
}
