/*
 * Holds one friend's role details as public fields that also have matching getters and setters, so
 * code can use either form. It is Serializable, and every field is a String or a float, so
 * instances serialize without further requirements.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class FriendRole implements Serializable {

    public String role_face;
    public String role_id;
    public String role_nickname;
    /**
     * A float, so it reads 0.0 until set, and values print in float form, with 4 shown as 4.0.
     */
    public float score;

    public String getRole_face() {
        return role_face;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_nickname() {
        return role_nickname;
    }

    public float getScore() {
        return score;
    }

    public void setRole_face(String role_face) {
        this.role_face = role_face;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_nickname(String role_nickname) {
        this.role_nickname = role_nickname;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public String toString() {
        // Builds a debug string in a fixed format. For example, face "a.png", id "7", nickname
        // "Ann" and score 4.5 give FriendRole{role_face='a.png', role_id='7', role_nickname='Ann',
        // score=4.5}. Null fields print as 'null'.
        return "FriendRole{" +
                "role_face='" + role_face + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_nickname='" + role_nickname + '\'' +
                ", score=" + score +
                '}';
    }
}
