package com.dorneren.albumgrabber.util;

/**
 * Class is used for building an array of index and score pairs so
 * we can order the array accorcing to scores.
 */
public class IndexScore implements Comparable{
    private Integer index;
    private Integer score;
    public IndexScore(int index, int score) {
        this.index = index;
        this.score = score;
    }
    public int getIndex() { return index; }
    public int getScore() { return score; }
    public int compareTo(Object obj) {
        IndexScore indexScore = (IndexScore) obj;
        return this.score.compareTo(indexScore.score);
    }
}
