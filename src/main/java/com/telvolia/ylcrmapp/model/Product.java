/*
 * Holds one product record as a Serializable bean: codes and names, brand, class and grade labels,
 * two packaging unit names with a conversion factor, four price levels, two point values, a
 * competitor flag, specification text, an attachment list and a selection flag. All fields but
 * IntegralPoints are public, and most are also wrapped by getter/setter pairs. Code may therefore
 * read or write a value either way, and both paths touch the same storage. The no-argument
 * constructor gives every field a starting value, so a fresh instance can be read without null
 * checks until something assigns null.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CRM-商品信息
 */
public class Product implements Serializable {
    /**
     * 商品编号
     */
    public int ID;

    /**
     * 商品全称
     */
    public String FullName;

    /**
     * 商品简称
     */
    public String ShortName;

    /**
     * 商品编码
     */
    public String Code;

    /**
     * 条形码
     */
    public String BarCode;

    /**
     * 品牌
     */
    public String BrandName;

    /**
     * 产品类别
     */
    public String ClassifyName;

    /**
     * 产品等级
     */
    public String GradeName;

    /**
     * 运输包装单位
     */
    public String TrafficPackagingName;

    /**
     * 销售包装单位
     */
    public String PackagingName;

    /**
     * 转换系数
     */
    public int ConvertFactor;

    /**
     * 积分
     */
    private float IntegralPoints;

    /**
     * 厂价
     */
    public double FactoryPrice;

    /**
     * 批发价
     */
    public double TradePrice;

    /**
     * 终端价
     */
    public double NetPrice;

    /**
     * 标准价
     */
    public double StdPrice;

    /**
     * 是否友商 0：本品 1：友商
     */
    public String IsOpponent;

    /**
     * 规格
     */
    public String Spec;

    /**
     * 描述
     */
    public String Description;

    /**
     * 业代积分
     */
    public double PNTPoints;

    /**
     * 附件
     */
    public List<Attachment> Atts;

    /**
     * 是否中选
     */
    public Boolean IsCheck;

    /**
     * Sets text fields to empty strings, the ID, prices and point values to zero, and creates a
     * new attachment list. As a result, none of the getters returns null on a newly built product.
     */
    public Product() {
        this.ID = 0;
        this.FullName = "";
        this.ShortName = "";
        this.Code = "";
        this.BarCode = "";
        this.BrandName = "";
        this.ClassifyName = "";
        this.IntegralPoints = 0F;
        // IsCheck is a boxed Boolean with no getter or setter, so it is read and written only
        // through the public field. It starts as false here but can later hold null.
        this.IsCheck = false;
        this.GradeName = "";
        this.TrafficPackagingName = "";
        this.PackagingName = "";
        // ConvertFactor starts at 1, the neutral value for a factor: multiplying or dividing a
        // quantity by it leaves the quantity unchanged. The int default of 0 would zero the
        // quantity or make integer division throw.
        this.ConvertFactor = 1;
        this.FactoryPrice = 0;
        this.TradePrice = 0;
        this.NetPrice = 0;
        this.StdPrice = 0;
        // IsOpponent is stored as text, not a boolean. New instances start as "1", and
        // setIsOpponent accepts any string without checking it.
        this.IsOpponent = "1";
        this.Spec = "";
        this.Description = "";
        this.PNTPoints = 0;
        // Atts starts as an empty ArrayList, so callers can add attachments straight away. setAtts
        // replaces this reference with whatever list is passed, including null.
        this.Atts = new ArrayList<>();
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getClassifyName() {
        return ClassifyName;
    }

    public void setClassifyName(String classifyName) {
        ClassifyName = classifyName;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getTrafficPackagingName() {
        return TrafficPackagingName;
    }

    public void setTrafficPackagingName(String trafficPackagingName) {
        TrafficPackagingName = trafficPackagingName;
    }

    public String getPackagingName() {
        return PackagingName;
    }

    public void setPackagingName(String packagingName) {
        PackagingName = packagingName;
    }

    /**
     * IntegralPoints is the only private field, so this getter and its setter are the only way
     * other classes can reach it.
     */
    public float getIntegralPoints() {
        return IntegralPoints;
    }

    public void setIntegralPoints(float integralPoints) {
        IntegralPoints = integralPoints;
    }

    public int getConvertFactor() {
        return ConvertFactor;
    }

    public void setConvertFactor(int convertFactor) {
        ConvertFactor = convertFactor;
    }

    public double getFactoryPrice() {
        return FactoryPrice;
    }

    public void setFactoryPrice(double factoryPrice) {
        FactoryPrice = factoryPrice;
    }

    public double getTradePrice() {
        return TradePrice;
    }

    public void setTradePrice(double tradePrice) {
        TradePrice = tradePrice;
    }

    public double getNetPrice() {
        return NetPrice;
    }

    public void setNetPrice(double netPrice) {
        NetPrice = netPrice;
    }

    public double getStdPrice() {
        return StdPrice;
    }

    public void setStdPrice(double stdPrice) {
        StdPrice = stdPrice;
    }

    public String getIsOpponent() {
        return IsOpponent;
    }

    public void setIsOpponent(String isOpponent) {
        IsOpponent = isOpponent;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getPNTPoints() {
        return PNTPoints;
    }

    public void setPNTPoints(double PNTPoints) {
        this.PNTPoints = PNTPoints;
    }

    public List<Attachment> getAtts() {
        return Atts;
    }

    public void setAtts(List<Attachment> atts) {
        Atts = atts;
    }
}
