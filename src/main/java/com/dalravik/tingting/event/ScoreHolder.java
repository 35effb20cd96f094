/*
 * Mutable holder for a single int score, which is 0 until set.
 */
package com.dalravik.tingting.event;

public class ScoreHolder {
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
