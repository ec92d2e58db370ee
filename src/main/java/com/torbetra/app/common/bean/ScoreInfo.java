/*
 * Holds a rating breakdown: one value per star level from 1 to 5 plus an average, all read by
 * loadFromJson.
 */
package com.torbetra.app.common.bean;

import com.welvelor.android.log.AppLog;

import org.json.JSONObject;

public class ScoreInfo {

    private double score1;
    private double score2;
    private double score3;
    private double score4;
    private double score5;
    private float averageScore;

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public void setScore4(double score4) {
        this.score4 = score4;
    }

    public void setScore1(double score1) {
        this.score1 = score1;
    }

    public double getScore1() {
        return score1;
    }

    public void setScore2(double score2) {
        this.score2 = score2;
    }

    public double getScore2() {
        return score2;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public double getScore5() {
        return score5;
    }

    public double getScore4() {
        return score4;
    }

    public void setScore3(double score3) {
        this.score3 = score3;
    }

    public double getScore3() {
        return score3;
    }

    public void setScore5(double score5) {
        this.score5 = score5;
    }

    /**
     * Logs the raw object first, then fills the five star fields from the keys "1" to "5".
     */
    public void loadFromJson(JSONObject jsonObject){
        AppLog.debug(jsonObject.toString());
        // optDouble yields NaN, not 0, for a missing or non-numeric key, so each star value can be
        // NaN.
        setScore1(jsonObject.optDouble("1"));
        setScore2(jsonObject.optDouble("2"));
        setScore3(jsonObject.optDouble("3"));
        setScore4(jsonObject.optDouble("4"));
        setScore5(jsonObject.optDouble("5"));
        // average_score is read as a string and parsed. An absent key gives an empty string, whose
        // parse throws, so the average falls back to 0; a value of "4.5" becomes 4.5f.
        try{
            setAverageScore(Float.parseFloat(jsonObject.optString("average_score")));
        }catch (Exception e){
            setAverageScore(0);
        }
    }
}
