/*
 * Models one customer as a serializable bean that mixes public fields, which callers may assign
 * directly, with private fields reached only through accessors. Setters store values as given, and
 * the work happens in the date and points getters. Birthday and FirstBuyDate are trimmed to ten
 * characters here, with the sentinel 1900-01-01 or any shorter text shown as empty. The
 * second-buy, last-buy, last-exchange and PreNextBuyDate values are passed to Util.dateParse, and
 * CurrentPoints to Util.doubleParse. The raw points stay available as a double through
 * getdCurrentPoints.
 */
package com.telvolia.ylcrmapp.model;

import com.telvolia.ylcrmapp.util.Util;

import java.io.Serializable;

public class Customer implements Serializable {
    /**
     * These public fields also have accessors, so a direct write and a setter call change the same
     * value; a getter that formats its field may return something different from what was
     * assigned.
     */
    public int ID;
    public String RealName;
    public String TeleNum;
    public String Mobile;
    public String Email;
    public int Sex;
    public String Birthday;
    public String HomeRole;
    public String BabyName;
    public int OfficialCity = 0;
    public String Address;
    public String ActiveFlag;
    public String Status;
    public String DoctorCode;
    public String MemberAccount;
    public String ServicePromotor;
    public String ServicePromotorName;
    public String InfoSource;
    public String FirstBuyDate;
    public int CollectProduct;
    public int OneProdcutEatDays;
    public String CollectProductName;
    public double CurrentPoints;
    public String SecondBuyDate;
    public String LastBuyDate;
    public String LastExchangeDate;
    public String FirstBuyProductName;
    public String SecondBuyProductName;
    public String LastBuyProductName;
    public int LastBuyQuantity;
    public String PreNextBuyDate;
    /**
     * Both visit flags start as true, so a customer built without them reads true until a setter
     * or direct write changes it.
     */
    public boolean VisitTeleLike = true;
    public boolean VisitSMLike = true;
    /**
     * The private fields down to FromStaffID start at zero, or "" for Remark, and FeedMode takes
     * Java's int default of 0, so none of them reads as null.
     */
    private int PreBrand = 0;
    private int Role = 0;
    private String Remark = "";
    private int EatTimesOneDay = 0;
    private float EatQuantityOneMonth = 0;
    private int FeedMode;
    private int FromStaffID = 0;

    public int getFromStaffID() {
        return FromStaffID;
    }

    public void setFromStaffID(int fromStaffID) {
        FromStaffID = fromStaffID;
    }

    /**
     * Declared apart from the other fields and given no initial value, so getCategoryName returns
     * null until the setter is called.
     */
    private String CategoryName;

    public void setCategoryName(String value) {
        this.CategoryName = value;
    }

    public String getCategoryName() {
        return this.CategoryName;
    }

    public int getEatTimesOneDay() {
        return EatTimesOneDay;
    }

    public void setEatTimesOneDay(int value) {
        this.EatTimesOneDay = value;
    }

    public float getEatQuantityOneMonth() {
        return EatQuantityOneMonth;
    }

    public void setEatQuantityOneMonth(float value) {
        this.EatQuantityOneMonth = value;
    }

    public int getFeedMode() {
        return FeedMode;
    }

    public void setFeedMode(int value) {
        this.FeedMode = value;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getTeleNum() {
        return TeleNum;
    }

    public void setTeleNum(String teleNum) {
        TeleNum = teleNum;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    /**
     * 对数据的格式处理(yyyy-MM-dd),为1900-01-01时显示为空
     */
    public String getBirthday() {
        // Birthday has no default, so if it was never set, length() throws NullPointerException.
        // Text shorter than ten characters gives "", and longer text is cut, so "yyyy-MM-dd
        // HH:mm:ss" keeps its "yyyy-MM-dd" part; the sentinel becomes "" rather than ten spaces as
        // in CouponClientJoinInfo.
        if (Birthday.length() >= 10) {
            String date = Birthday.substring(0, 10);
            return "1900-01-01".equals(date) ? "" : date;
        }
        return "";
    }

    public void setBirthday(String birthday) {
        this.Birthday = birthday;
    }

    public String getHomeRole() {
        return HomeRole;
    }

    public void setHomeRole(String homeRole) {
        HomeRole = homeRole;
    }

    public String getBabyName() {
        return BabyName;
    }

    public void setBabyName(String babyName) {
        BabyName = babyName;
    }

    public int getOfficialCity() {
        return OfficialCity;
    }

    public void setOfficialCity(int officialCity) {
        OfficialCity = officialCity;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getActiveFlag() {
        return ActiveFlag;
    }

    public void setActiveFlag(String activeFlag) {
        ActiveFlag = activeFlag;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDoctorCode() {
        return DoctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        DoctorCode = doctorCode;
    }

    public String getMemberAccount() {
        return MemberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        MemberAccount = memberAccount;
    }

    public String getServicePromotor() {
        return ServicePromotor;
    }

    public void setServicePromotor(String servicePromotor) {
        ServicePromotor = servicePromotor;
    }

    public String getServicePromotorName() {
        return ServicePromotorName;
    }

    public void setServicePromotorName(String servicePromotorName) {
        ServicePromotorName = servicePromotorName;
    }

    public String getInfoSource() {
        return InfoSource;
    }

    public void setInfoSource(String infoSource) {
        InfoSource = infoSource;
    }

    /**
     * 对数据的格式处理(yyyy-MM-dd),为1900-01-01时显示为空
     */
    public String getFirstBuyDate() {
        // Same rules as getBirthday: null throws, text shorter than ten characters or the sentinel
        // gives "", and anything else yields its first ten characters.
        if (FirstBuyDate.length() >= 10) {
            String date = FirstBuyDate.substring(0, 10);
            return "1900-01-01".equals(date) ? "" : date;
        }
        return "";
    }

    public void setFirstBuyDate(String firstBuyDate) {
        FirstBuyDate = firstBuyDate;
    }

    public int getCollectProduct() {
        return CollectProduct;
    }

    public void setCollectProduct(int collectProduct) {
        CollectProduct = collectProduct;
    }

    public int getOneProdcutEatDays() {
        return OneProdcutEatDays;
    }

    public void setOneProdcutEatDays(int oneProdcutEatDays) {
        OneProdcutEatDays = oneProdcutEatDays;
    }

    public String getCollectProductName() {
        return CollectProductName;
    }

    public void setCollectProductName(String collectProductName) {
        CollectProductName = collectProductName;
    }

    public String getCurrentPoints() {
        // The display text comes from Util.doubleParse; arithmetic should use getdCurrentPoints,
        // which returns the stored double.
        return Util.doubleParse(CurrentPoints);
    }

    public double getdCurrentPoints() {
        return CurrentPoints;
    }

    /**
     * The setter takes a double while getCurrentPoints returns text, so the getter and setter pair
     * do not share a type.
     */
    public void setCurrentPoints(double currentPoints) {
        CurrentPoints = currentPoints;
    }

    public String getSecondBuyDate() {
        // Formatting is delegated to Util.dateParse instead of being trimmed in place like
        // Birthday and FirstBuyDate, so changing how these dates display means changing Util
        // rather than this class.
        return Util.dateParse(SecondBuyDate);
    }

    public void setSecondBuyDate(String secondBuyDate) {
        SecondBuyDate = secondBuyDate;
    }

    public String getLastBuyDate() {
        return Util.dateParse(LastBuyDate);
    }

    public void setLastBuyDate(String lastBuyDate) {
        LastBuyDate = lastBuyDate;
    }

    public String getLastExchangeDate() {
        return Util.dateParse(LastExchangeDate);
    }

    public void setLastExchangeDate(String lastExchangeDate) {
        LastExchangeDate = lastExchangeDate;
    }

    public String getFirstBuyProductName() {
        return FirstBuyProductName;
    }

    public void setFirstBuyProductName(String firstBuyProductName) {
        FirstBuyProductName = firstBuyProductName;
    }

    public String getSecondBuyProductName() {
        return SecondBuyProductName;
    }

    public void setSecondBuyProductName(String secondBuyProductName) {
        SecondBuyProductName = secondBuyProductName;
    }

    public String getLastBuyProductName() {
        return LastBuyProductName;
    }

    public void setLastBuyProductName(String lastBuyProductName) {
        LastBuyProductName = lastBuyProductName;
    }

    public int getLastBuyQuantity() {
        return LastBuyQuantity;
    }

    public void setLastBuyQuantity(int lastBuyQuantity) {
        LastBuyQuantity = lastBuyQuantity;
    }

    public String getPreNextBuyDate() {
        // Routed through Util.dateParse, like the second-buy, last-buy and last-exchange dates
        // above.
        return Util.dateParse(PreNextBuyDate);
    }

    public void setPreNextBuyDate(String preNextBuyDate) {
        PreNextBuyDate = preNextBuyDate;
    }

    public boolean isVisitTeleLike() {
        return VisitTeleLike;
    }

    public void setVisitTeleLike(boolean visitTeleLike) {
        VisitTeleLike = visitTeleLike;
    }

    public boolean isVisitSMLike() {
        return VisitSMLike;
    }

    public void setVisitSMLike(boolean visitSMLike) {
        VisitSMLike = visitSMLike;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getRole() {
        return Role;
    }

    public void setRole(int role) {
        Role = role;
    }

    public int getPreBrand() {
        return PreBrand;
    }

    public void setPreBrand(int preBrand) {
        PreBrand = preBrand;
    }

}
