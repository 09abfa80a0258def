/*
 * Holds one article as a serializable bean; every field starts with a non-null default, so getters
 * return empty text, zero or an empty attachment list before any setter runs. Unlike the order
 * classes, the upload time is normalised when it is set rather than when it is read.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class KBArticle implements Serializable {

    private int ID = 0;
    private String Title = "";
    private String KeyWord = "";
    private String Source = "";
    private String Content = "";
    private String Author = "";
    private String Remark = "";
    private int ReadCount = 0;
    /**
     * This default is stored without going through setUploadTime, so getUploadTime returns
     * 1900-01-01 until the setter is called.
     */
    private String UploadTime = "1900-01-01";
    public String ImageGUID = "";
    public ArrayList<Attachment> Atts=new ArrayList<>();

    public String getTitle() {

        return Title;
    }
    public void setTitle(String value) {Title=value; }

    public String getKeyWord() { return KeyWord; }
    public void setKeyWord(String value) {
        KeyWord=value;
    }

    public String getSource() { return Source; }
    public void setSource(String value) {
        Source=value;
    }

    public String getContent() {
        return Content;
    }
    public void setContent(String value) { Content=value; }

    public String getAuthor() { return Author; }
    public void setAuthor(String value) { Author=value; }

    public String getRemark() {
        return Remark;
    }
    public void setRemark(String value) { Remark=value; }


    public String getUploadTime() {


        return UploadTime;
    }
    /**
     * A value containing 1900-01-01 anywhere is stored as an empty string; any other value is cut
     * to its first ten characters, so it must be at least ten characters long.
     */
    public void setUploadTime(String value) {
        if (value.indexOf("1900-01-01")>= 0)
        {
            UploadTime = "";
        }
        else
        {
            UploadTime = value.substring(0, 10);
        }
    }


    public int getReadCount() { return ReadCount; }
    public void setReadCount(int value) {
        ReadCount=value;
    }

    public int getID() { return ID; }
    public void setID(int value) {  ID = value;  }

    public String getImageGUID() { return ImageGUID; }
    public void setImageGUID(String value) {
        ImageGUID = value;
    }

    public ArrayList<Attachment> getAtts() { return Atts; }
    public void setAtts(ArrayList<Attachment> value) {
        Atts = value;
    }
}
