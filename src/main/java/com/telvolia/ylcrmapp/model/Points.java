/*
 * Holds a pointcode and result string pair; both start null.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class Points implements Serializable {


    private String pointcode;
    private String result;

    public String getPintCode() {

        return pointcode;
    }

    public void setPintCode(String code) {

        this.pointcode=code;
    }

    /**
     * Read accessor for result, without a get prefix.
     */
    public String Result() {
        return result;
    }

    public void setResult(String value) {

        this.result=value;
    }
}
