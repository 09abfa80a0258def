/*
 * Groups one sales-volume report: client, supplier and promoter IDs with their names, an
 * accounting month, sales and insert dates, the inserting staff ID and a list of SalesVolumeDetail
 * lines. The date getters return the first ten characters of the stored value, or an empty string
 * while it still holds the placeholder date it starts with. ContainProduct and GetProduct both
 * scan the detail list in order by product ID, so they see whatever list setProducts last
 * installed.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class SalesVolume implements Serializable
{
    private int VolumeID = 0;

    public void setClientName(String value) {
        this.ClientName = value;
    }

    public String getClientName() {
        return this.ClientName;
    }

    public void setSupplierName(String value ) {
        this.SupplierName = value;
    }

    public String getSupplierName() {
        return this.SupplierName;
    }

    public void setPromotorName(String value) {
        this.PromotorName = value;
    }

    public String getPromotorName() {
        return this.PromotorName;
    }


    public void setVolumeID(int value) {
        this.VolumeID =value;
    }

    public int getVolumeID() {
        return this.VolumeID;
    }

    private int Client = 0;

    public void setClient(int value) {
        this.Client = value;
    }

    public int getClient() {
        return this.Client;
    }

    private int Supplier = 0;

    public void setSupplier(int value) {
        this.Supplier = value;
    }

    public int getSupplier() {
        return this.Supplier;
    }

    private int Promotor = 0;

    public void setPromotor(int value) {
        this.Promotor = value;
    }

    public int getPromotor() {
        return this.Promotor;
    }

    private int AccountMonth = 0;

    public void setAccountMonth(int value) {
        this.AccountMonth = value;
    }

    public int getAccountMonth() {
        return this.AccountMonth;
    }

    private String SalesDate = "1900-01-01";

    public void setSalesDate(String Value) {
        this.SalesDate = Value;
    }

    public String getSalesDate() {
        // If the placeholder text appears anywhere in the value, this returns an empty string;
        // otherwise it returns the first ten characters. A stored value must therefore be at least
        // ten characters long, or substring throws StringIndexOutOfBoundsException.
        return this.SalesDate.indexOf("1900-01-01") >= 0 ? "" : this.SalesDate.substring(0, 10);
    }

    private String InsertTime = "1900-01-01";

    public void setInsertTime(String Value) {
        this.InsertTime = Value;
    }

    public String getInsertTime() {
        // Applies the same placeholder and ten-character rule as getSalesDate, but to the insert
        // time.
        return this.InsertTime.indexOf("1900-01-01") >= 0 ? "" : this.InsertTime.substring(0, 10);
    }

    private int InsertStaff = 0;

    public void setInsertStaff(int value) {
        this.InsertStaff = value;
    }

    public int getInsertStaff() {
        return this.InsertStaff;
    }

    private String ClientName ="";
    private String SupplierName = "";
    private String PromotorName = "";

    /**
     * Products starts as an empty list. getProducts hands out this same list and setProducts
     * replaces it, so additions through either path change what the lookup methods scan.
     */
    private  ArrayList<SalesVolumeDetail> Products = new ArrayList<SalesVolumeDetail>();

    public ArrayList<SalesVolumeDetail> getProducts()
    {
        return Products;
    }

    public void setProducts(ArrayList<SalesVolumeDetail> value)
    {
        Products = value;
    }

    /**
     * Returns true at the first detail whose product ID matches and false for an empty or
     * non-matching list. It reads Products directly, so after setProducts(null) this throws
     * NullPointerException.
     */
    public Boolean ContainProduct(int Product) {
        Boolean result = false;
        for (SalesVolumeDetail m : Products) {
            if (m.getProduct() == Product) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Walks the list with an explicit iterator and returns the first matching detail, or null if
     * none matches. When product IDs repeat, later entries are never returned. The result is the
     * same object held in the list, so changes made to it show up in Products.
     */
    public SalesVolumeDetail GetProduct(int  Product)
    {
        SalesVolumeDetail mResult = null;
        Iterator<SalesVolumeDetail> it = Products.iterator();
        while ( it.hasNext())
        {
            SalesVolumeDetail m = it.next();
            if (m.getProduct() == Product)
            {
                mResult = m;
                break;
            }
        }
        return mResult;
    }
}
