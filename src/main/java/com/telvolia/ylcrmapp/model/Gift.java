/*
 * Holds one gift record as a serializable bean with private fields and one getter and setter per
 * field: identity and codes, text content, two price and points pairs, stock and sales counts, a
 * flag, an image reference and attachments. None of the fields has a default, so strings and the
 * Atts array stay null and numbers stay 0 until set.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class Gift implements Serializable{
    private int ID;
    private String Code;
    private String Name;
    private int Catalog;
    private String Description;
    private String Content;
    private String BarCode;
    private String Spec;
    /**
     * Prices and points are float, so values carry single-precision rounding; for example 0.1f
     * read back as a double is about 0.10000000149.
     */
    private float StdPrice;
    private float StdPoints;
    private float ActPrice;
    private float ActPoints;
    /**
     * A plain int with no checks, so setInventory stores zero or negative values as given.
     */
    private int Inventory;
    /**
     * Kept exactly as given; getInsertTime here does no trimming, unlike the date getters of the
     * order classes.
     */
    private String InsertTime;
    /**
     * Read through isRecommend rather than getRecommend, the JavaBeans form for a boolean
     * property.
     */
    private boolean Recommend;
    private int BuyCounts;
    private String Brand;
    private String DeliveryArea;
    private String ImageGUID;
    /**
     * Stored and returned by reference without copying, so changes made to the array from getAtts
     * show up in this gift.
     */
    private Attachment[] Atts;

    public int getInventory() {
        return Inventory;
    }
    public void setInventory(int inventory) {
        Inventory = inventory;
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getCatalog() {
        return Catalog;
    }

    public void setCatalog(int catalog) {
        Catalog = catalog;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public float getStdPrice() {
        return StdPrice;
    }

    public void setStdPrice(float stdPrice) {
        StdPrice = stdPrice;
    }

    public float getStdPoints() {
        return StdPoints;
    }

    public void setStdPoints(float stdPoints) {
        StdPoints = stdPoints;
    }

    public float getActPrice() {
        return ActPrice;
    }

    public void setActPrice(float actPrice) {
        ActPrice = actPrice;
    }

    public float getActPoints() {
        return ActPoints;
    }

    public void setActPoints(float actPoints) {
        ActPoints = actPoints;
    }


    public String getInsertTime() {
        return InsertTime;
    }

    public void setInsertTime(String insertTime) {
        InsertTime = insertTime;
    }

    public boolean isRecommend() {
        return Recommend;
    }

    public void setRecommend(boolean recommend) {
        Recommend = recommend;
    }

    public int getBuyCounts() {
        return BuyCounts;
    }

    public void setBuyCounts(int buyCounts) {
        BuyCounts = buyCounts;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getDeliveryArea() {
        return DeliveryArea;
    }

    public void setDeliveryArea(String deliveryArea) {
        DeliveryArea = deliveryArea;
    }

    public String getImageGUID() {
        return ImageGUID;
    }

    public void setImageGUID(String imageGUID) {
        ImageGUID = imageGUID;
    }

    public Attachment[] getAtts() {
        return Atts;
    }

    public void setAtts(Attachment[] atts) {
        Atts = atts;
    }
}
