/*
 * Holds one change to a member's points: times, source, product and retailer text, plus four
 * numeric amounts. The amount getters return strings rather than numbers, using one shared rule:
 * whole values print without a decimal part, others are rounded to one decimal place. The three
 * date getters cut their value to ten characters when it is that long and otherwise return it
 * unchanged. Most string fields start null, so the date fields must be set before their getters
 * are called.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public class MemberPointsChangeDetail  implements Serializable{
    private String  ChangeTime=null;
    private String  ExpiryDate=null;
    private String  Flag=null;
    private String  SourceName=null;
    private String  Product=null;
    private String  ProductCode=null;
    private String  ProductDate=null;
    private String  Retailer=null;
    private String  Remark=null;
    private double Points;
    private double CostPoints;
    private double RemnantPoints;
    private double Balance;
    /**
     * RetailerName and PromotorName start empty rather than null, unlike the other strings here.
     */
    private String RetailerName="";
    private String PromotorName="";

    /**
     * intValue truncates toward zero, so equality holds only for whole amounts, which print as
     * integers, e.g. 25.0 gives 25. Otherwise DecimalFormat #.0 rounds to one decimal and the text
     * is parsed back to double and printed: 12.46 becomes 12.5, and 0.5 formats as .5 but prints
     * as 0.5 after the round trip.
     */
    public String getCostPoints() {
        String value = "";
        int temp2 = Double.valueOf(CostPoints).intValue();
        if (temp2 == CostPoints) {
            value = temp2 + "";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            String temp = df.format(CostPoints);
            double cs = Double.parseDouble(temp);
            value = "" + cs;
        }
        return value;
    }

    public void setCostPoints(double costPoints) {
        CostPoints = costPoints;
    }

    /**
     * Same formatting rule as getCostPoints, applied to RemnantPoints.
     */
    public String getRemnantPoints() {
        String value="";
        int temp2= Double.valueOf(RemnantPoints).intValue();
        if (temp2==RemnantPoints)
        {
            value=temp2+"";
        }
        else
        {
            DecimalFormat df = new DecimalFormat("#.0");
            String temp=df.format(RemnantPoints);
            double cs= Double.parseDouble(temp);
            value=cs+"";
        }
        return value;
    }

    public void setRemnantPoints(double remnantPoints) {
        RemnantPoints = remnantPoints;
    }

    /**
     * Same rule again; a negative amount such as -3.25 truncates to -3, fails the equality test,
     * and becomes -3.2 under DecimalFormat's default half-even rounding.
     */
    public String getPoints() {
        String value="";
        int temp2= Double.valueOf(Points).intValue();
        if (temp2==Points)
        {
            value=temp2+"";
        }
        else
        {
            DecimalFormat df = new DecimalFormat("#.0");
            String temp=df.format(Points);
            double cs= Double.parseDouble(temp);
            value=cs+"";
        }
        return value;
    }

    public void setPoints(double points) {
        Points = points;
    }

    /**
     * Same formatting rule as getCostPoints, applied to Balance.
     */
    public String getBalance() {
        String value="";
        int temp2= Double.valueOf(Balance).intValue();
        if (temp2==Balance)
        {
            value=temp2+"";
        }
        else
        {
            DecimalFormat df = new DecimalFormat("#.0");
            String temp=df.format(Balance);
            double cs= Double.parseDouble(temp);
            value=cs+"";
        }
        return value;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }
    /**
     * Values of ten or more characters are cut to the first ten; shorter ones come back as stored.
     */
    public String getChangeTime() {
        return ChangeTime.length()>=10?ChangeTime.substring(0,10):ChangeTime;
    }

    public void setChangeTime(String changeTime) {
        ChangeTime = changeTime;
    }

    public String getExpiryDate() {
        return ExpiryDate.length()>=10?ExpiryDate.substring(0,10):ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductDate() {
        return ProductDate.length()>=10?ProductDate.substring(0,10):ProductDate;
    }

    public void setProductDate(String productDate) {
        ProductDate = productDate;
    }

    public String getRetailer() {
        return Retailer;
    }

    public void setRetailer(String retailer) {
        Retailer = retailer;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRetailerName() {
        return RetailerName;
    }

    public void setRetailerName(String retailerName) {
        RetailerName = retailerName;
    }

    public String getPromotorName() {
        return PromotorName;
    }

    public void setPromotorName(String promotorName) {
        PromotorName = promotorName;
    }
}
