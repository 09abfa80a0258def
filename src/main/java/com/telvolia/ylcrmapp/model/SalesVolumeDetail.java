/*
 * Describes one product line of a terminal sales report: product ID and name, brand, a total
 * quantity, two further quantities each paired with a packing name, a conversion factor and a
 * price. Fields start at zero or empty strings, except ConvertFactor, which starts at 1. Every
 * accessor stores or returns its value unchanged, so nothing here keeps the quantities and the
 * factor consistent with one another; that is left to the code that fills them.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

/**
 * 终端实销
 */

public class SalesVolumeDetail implements Serializable
{
    private int Product = 0;
    private int Quantity = 0;
    private float Price = 0f;
    private String ProductName = "";
    private String PackingName_T = "";
    private String PackingName_P = "";

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandname) {
        this.BrandName = brandname;
    }

    private String BrandName = "";


    public int getConvertFactor() {
        return ConvertFactor;
    }

    public void setConvertFactor(int value) {
        this.ConvertFactor = value;
    }

    private int Quantity_T = 0;
    private int Quantity_P = 0;
    /**
     * ConvertFactor defaults to 1, so multiplying or dividing a quantity by an unset factor leaves
     * it unchanged and never divides by zero.
     */
    private int ConvertFactor = 1;

    public void setProductName(String value) {
        this.ProductName = value;
    }

    public String getProductName() {
        return this.ProductName;
    }

    public void setPackingName_T(String value) {
        this.PackingName_T = value;
    }

    public String getPackingName_T() {
        return this.PackingName_T;
    }

    public void setPackingName_P(String value) {
        this.PackingName_P = value;
    }

    public String getPackingName_P() {
        return this.PackingName_P;
    }

    public void setQuantity_T(int value) {
        this.Quantity_T = value;
    }

    public int getQuantity_T() {
        return this.Quantity_T;
    }

    public void setQuantity_P(int value) {
        this.Quantity_P = value;
    }

    public int getQuantity_P() {
        return this.Quantity_P;
    }


    public int getProduct() {
        return this.Product;
    }

    public void setProduct(int value) {
        this.Product = value;
    }

    public int getQuantity() {
        return this.Quantity;
    }

    public void setQuantity(int value) {
        this.Quantity = value;
    }

    public float getPrice() {
        return this.Price;
    }

    public void setPrice(float value) {
        this.Price = value;
    }
}
