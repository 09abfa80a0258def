/*
 * Holds a service item's topic, tracking staff name and actual completion date. The date getter
 * returns an empty string while the stored value contains the placeholder it starts with;
 * otherwise it returns the first ten characters, so a set date must be at least that long.
 */
package com.telvolia.ylcrmapp.model;

public class Service
{
    private String ActCompleteDate = "1900-01-01";

    /// <summary>
    /// 实际完成时间
    /// </summary>
    public String getActCompleteDate() {
        return this.ActCompleteDate.indexOf("1900-01-01") >= 0 ? "" : this.ActCompleteDate.substring(0, 10);
    }

    public void setActCompleteDate(String value) {
        this.ActCompleteDate = value;
    }

    private String Topic ="";
    /// <summary>
    /// 主题
    /// </summary>
    public  String getTopic(){
        return this.Topic;
    }
    public void setTopic(String value){
        this.Topic = value;
    }
    private String TrackStaffName = "";


    public String getTrackStaffName() {
        return TrackStaffName;
    }

    public void setTrackStaffName(String trackStaffName) {
        TrackStaffName = trackStaffName;
    }


}
