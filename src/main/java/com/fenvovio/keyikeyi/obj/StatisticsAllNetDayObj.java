/*
 * Holds one statistics point: an int score, an int data value and a float percent. The fields have
 * package access, so other classes in this package can read them directly.
 */
package com.fenvovio.keyikeyi.obj;

public class StatisticsAllNetDayObj {
    int score;
    int data;
    float percent;

    public int getData() {
        return data;
    }

    public float getPercent() {
        return percent;
    }

    public int getScore() {
        return score;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
