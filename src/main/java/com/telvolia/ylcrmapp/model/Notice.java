/*
 * Holds one notice with topic, keyword, content, comment and read flags, insert time and
 * attachments; fields are public and also reachable through accessors. Only getInsertTime changes
 * its value on the way out.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Notice implements Serializable {
    public int ID = 0;
    public String Topic = "";
    public String KeyWord = "";
    public String Content = "";
    public boolean CanComment = false;
    /**
     * No default, unlike the other fields, so it must be set before getInsertTime is called.
     */
    public String InsertTime;
    public boolean HasRead = false;
    public List<Attachment> Atts=new ArrayList<Attachment>();

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public String getKeyWord() {
        return KeyWord;
    }

    public void setKeyWord(String keyWord) {
        KeyWord = keyWord;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public boolean isCanComment() {
        return CanComment;
    }

    public void setCanComment(boolean canComment) {
        CanComment = canComment;
    }

    /**
     * Values shorter than ten characters, or starting with 1900-01-01, give an empty string;
     * otherwise the whole value is kept with every T replaced by a space, so yyyy-MM-ddTHH:mm:ss
     * reads as yyyy-MM-dd HH:mm:ss, and any other T in the text is replaced too.
     */
    public String getInsertTime() {
        String value = "";
        if (InsertTime.length() >= 10) {
            String timePart = InsertTime.substring(0, 10);
            if ("1900-01-01".equals(timePart))
            {
                value = "";
            }
            else
            {
                value = InsertTime.replace("T", " ");
            }
        }
        return value;
    }

    public void setInsertTime(String insertTime) {
        InsertTime = insertTime;
    }

    public boolean isHasRead() {
        return HasRead;
    }

    public void setHasRead(boolean hasRead) {
        HasRead = hasRead;
    }

    public List<Attachment> getAtts() {
        return Atts;
    }

    public void setAtts(List<Attachment> atts) {
        Atts = atts;
    }
}
