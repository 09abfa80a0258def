/*
 * Holds a submission rule with a day number, starting at 1, and a begin and end date. Each date
 * getter returns an empty string while its value contains the placeholder it starts with, and
 * otherwise returns the value's first ten characters.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class SalesVolumeSubmitRule implements Serializable {
    private int SubmitDay = 1;

    private String BeginDate = "1900-01-01";

    public void setBeginDate(String value) {
        this.BeginDate = value;
    }

    public String getBeginDate() {
        return this.BeginDate.indexOf("1900-01-01") >= 0 ? "" : this.BeginDate.substring(0, 10);
    }

    private String EndDate = "1900-01-01";

    public void setEndDate(String value) {
        this.EndDate = value;
    }

    public String getEndDate() {
        return this.EndDate.indexOf("1900-01-01") >= 0 ? "" : this.EndDate.substring(0, 10);
    }

    public void setSubmitDay(int value) {
        this.SubmitDay = value;
    }

    public int getSubmitDay() {
        return this.SubmitDay;
    }
}
