/*
 * Holds one catalog entry's ID, name, description and image GUID as a serializable bean; all
 * fields default to 0 or an empty string, so getters return null only if a setter was given null.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class KBCatalog implements Serializable {


    private int ID = 0;
    private String Name = "";
    private String Description = "";
    private String ImageGUID = "";

    public int getID() {
        return ID;
    }

    public void setID(int value) {

        this.ID = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {

        this.Name =value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String value) {
        this.Description=value;
    }

    public String getImageGUID() {
        return ImageGUID;
    }

    public void setImageGUID(String value) {
        this.ImageGUID=value;
    }
}
