/*
 * Holds one ranking row: user id, face, name, and a float percent and score. The fields have
 * package access, so other classes in this package can bypass the setters. Here score is a float,
 * while StatisticsAllNetDayObj keeps its score as an int.
 */
package com.fenvovio.keyikeyi.obj;

public class StatisticsRankingObj {
    int uid;
    String face;
    String name;
    float percent;
    float score;

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }

    public float getPercent() {
        return percent;
    }

    public float getScore() {
        return score;
    }

    public int getUid() {
        return uid;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
