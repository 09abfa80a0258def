/*
 * Holds one processing step of an exchange order: its time, description and staff, with the time
 * cut to ten characters on read.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class ExchangeProcessHistory implements Serializable {
    public String ProcessTime;
    public String Description="";
    public String ProcessStaff="";

    /**
     * Shorter values give an empty string; ProcessTime has no default, so set it before calling
     * this.
     */
    public String getProcessTime() {
        String result="";
        if (ProcessTime.length()>=10)
        {
            result=ProcessTime.substring(0,10);
        }
        return result;
    }

    public void setProcessTime(String processTime) {
        ProcessTime = processTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getProcessStaff() {
        return ProcessStaff;
    }

    public void setProcessStaff(String processStaff) {
        ProcessStaff = processStaff;
    }
}
