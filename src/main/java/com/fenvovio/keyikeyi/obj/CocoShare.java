/*
 * Holds the content of one post to publish: its text, a type code, a list of picture entries and a
 * shared task id. CoCoType gives named constants for the type codes, so callers can write
 * CocoShare.CoCoType.TYPE_LINK instead of 4. setType does not check that a value is one of these
 * constants, and nothing links type to which other fields are filled.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.List;

/**
 * The type Coco share.
 */
public class CocoShare {
    /**
     * Fields declared in an interface are implicitly public, static and final. These four are
     * therefore compile-time constants that can be used directly as switch case labels.
     */
    public interface CoCoType {
        /**
         * The constant TYPE_TEXT.
         */
        int TYPE_TEXT = 1;
        /**
         * The constant TYPE_PIC_TEXT.
         */
        int TYPE_PIC_TEXT = 2;
        /**
         * The constant TYPE_SHARE.
         */
        int TYPE_SHARE = 3;
        /**
         * The constant TYPE_LINK.
         */
        int TYPE_LINK = 4;
    }

    /**
     * 发文
     */
    private String post_content;
    /**
     * 发文类型 1.纯文字 2.文字+图片 3.分享 4.链接
     */
    private int type;
    /**
     * 截图
     */
    private List<String> pic;
    /**
     * 分享的任务
     */
    private int task_id;

    public String getPost_content() {
        return post_content;
    }

    public List<String> getPic() {
        return pic;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getType() {
        return type;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    /**
     * Stores the caller's list reference without copying it. Later changes to that list change
     * this post's pictures too, and passing null leaves pic null.
     */
    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
