/*
 * Holds a rating breakdown, with one double for each star level from one to five and a float
 * average. formatJson fills it from a JSON object.
 */
package com.torbetra.app.common.bean;

import com.welvelor.android.log.AppLog;

import org.json.JSONObject;

public class ScoreTableBean {
    private float average;
    private double fiveStar;
    private double fourStar;
    private double oneStar;
    private double threeStar;
    private double twoStar;
    
    public void formatJson(JSONObject jsonObject){
        // The whole incoming JSON is written to the log at error level on every call.
        AppLog.error(jsonObject.toString());
        // Star levels use the keys "1" to "5". optDouble returns NaN when a key is missing or not
        // numeric, so these getters can return NaN.
        setOneStar(jsonObject.optDouble("1"));
        setTwoStar(jsonObject.optDouble("2"));
        setThreeStar(jsonObject.optDouble("3"));
        setFourStar(jsonObject.optDouble("4"));
        setFiveStar(jsonObject.optDouble("5"));
        try{
            // The average arrives as a string. "4.5" becomes 4.5f, while a missing key gives "",
            // whose parse throws; the exception is caught and the average is left at 0.0f.
            setAverage(Float.parseFloat(jsonObject.optString("average_score")));
        }catch(Exception e){
            setAverage(0.0f);
        }
    }

    public float getAverage() {
        return average;
    }

    public double getFiveStar() {
        return fiveStar;
    }

    public double getFourStar() {
        return fourStar;
    }

    public double getOneStar() {
        return oneStar;
    }

    public double getThreeStar() {
        return threeStar;
    }

    public double getTwoStar() {
        return twoStar;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public void setFiveStar(double fiveStar) {
        this.fiveStar = fiveStar;
    }

    public void setFourStar(double fourStar) {
        this.fourStar = fourStar;
    }

    public void setOneStar(double oneStar) {
        this.oneStar = oneStar;
    }

    public void setThreeStar(double threeStar) {
        this.threeStar = threeStar;
    }

    public void setTwoStar(double twoStar) {
        this.twoStar = twoStar;
    }
}
