/*
 * Holds one city entry with ID, SuperID, name and level, and can copy itself into an Android
 * ContentValues map.
 */
package com.telvolia.ylcrmapp.model;

import android.content.ContentValues;

import java.io.Serializable;

public class OfficialCity implements Serializable {
    private int ID;
    private int SuperID;
    private String Name;
    private int Level;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getSuperID() {
        return SuperID;
    }

    public void setSuperID(int superID) {
        SuperID = superID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    /**
     * Builds a fresh ContentValues on each call, keyed by the field names ID, Name, SuperID and
     * Level, so those keys must match the column names wherever the map is written.
     */
    public ContentValues getContentValues()
    {
        ContentValues contentValues=new ContentValues();
        contentValues.put("ID",ID);
        contentValues.put("Name",Name);
        contentValues.put("SuperID",SuperID);
        contentValues.put("Level",Level);
        return contentValues;
    }
}
