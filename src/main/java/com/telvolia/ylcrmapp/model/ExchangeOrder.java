/*
 * Holds one exchange order as a serializable bean: delivery contact and address, state, courier
 * details, a set of date strings, a points total, and arrays of line items and process history
 * entries. Most fields are public, so code can read them directly as well as through the
 * accessors. The date getters don't return the stored text as-is: each keeps only its first ten
 * characters, and all but getSignInDate also turn a 1900-01-01 value into an empty string. The
 * four date fields have no default, so they should be set before their getters run.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class ExchangeOrder implements Serializable {

    public int OrderID = 0;
    public String Address = "";
    /**
     * Private, unlike most fields here, so only the accessors reach OfficialCity, OfficialCityName
     * and TotalPoints; they start as 0, null and 0.0.
     */
    private int OfficialCity;
    private String OfficialCityName;
    public String Consignee = "";
    public String Mobile = "";
    public String TeleNumber = "";
    /**
     * Kept as raw text; getAcceptDate trims it on read, while code reading the public field
     * directly sees the untrimmed value.
     */
    public String AcceptDate;

    public String AcceptRemark = "";
    public int State = 0;
    public String StateName = "";
    public int TotalQuantity;
    public String DeliveryCompany = "";
    public String DeliverySheetCode = "";

    public String PreArrivalDate;
    public String BeginDeliveryDate;
    public String SignInDate;

    public String SignInMan = "";
    public String Remark = "";
    private double TotalPoints;
    /**
     * Both arrays are stored and returned by reference, so changes made through getItems or
     * getProcessHistory show up in this order; both are null until set.
     */
    public ExchangeOrderDetail[] Items;
    public ExchangeProcessHistory[] ProcessHistory;

    public int getOfficialCity() {
        return OfficialCity;
    }

    public void setOfficialCity(int officialCity) {
        OfficialCity = officialCity;
    }

    public String getOfficialCityName() {
        return OfficialCityName;
    }

    public void setOfficialCityName(String officialCityName) {
        OfficialCityName = officialCityName;
    }

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTeleNumber() {
        return TeleNumber;
    }

    public void setTeleNumber(String teleNumber) {
        TeleNumber = teleNumber;
    }

    public String getAcceptRemark() {
        return AcceptRemark;
    }

    public void setAcceptRemark(String acceptRemark) {
        AcceptRemark = acceptRemark;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getDeliveryCompany() {
        return DeliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        DeliveryCompany = deliveryCompany;
    }

    public String getDeliverySheetCode() {
        return DeliverySheetCode;
    }

    public void setDeliverySheetCode(String deliverySheetCode) {
        DeliverySheetCode = deliverySheetCode;
    }

    /**
     * Returns the first ten characters, so a value shaped like yyyy-MM-ddTHH:mm:ss yields
     * yyyy-MM-dd; a value starting with 1900-01-01 and any value shorter than ten characters both
     * yield an empty string.
     */
    public String getAcceptDate() {
        String str="";
        if (AcceptDate.length()>=10)
        {
            str=AcceptDate.substring(0,10);
            if ("1900-01-01".equals(str))
            {
                str="";
            }
        }
        return str;
    }

    public void setAcceptDate(String acceptDate) {
        AcceptDate = acceptDate;
    }

    /**
     * Same trimming as getAcceptDate, applied to PreArrivalDate.
     */
    public String getPreArrivalDate() {
        String str="";
        if (PreArrivalDate.length()>=10)
        {
            str=PreArrivalDate.substring(0,10);
            if ("1900-01-01".equals(str))
            {
                str="";
            }
        }
        return str;
    }

    public void setPreArrivalDate(String preArrivalDate) {
        PreArrivalDate = preArrivalDate;
    }

    /**
     * Same trimming as getAcceptDate, applied to BeginDeliveryDate.
     */
    public String getBeginDeliveryDate() {
        String str="";
        if (BeginDeliveryDate.length()>=10)
        {
            str=BeginDeliveryDate.substring(0,10);
            if ("1900-01-01".equals(str))
            {
                str="";
            }
        }
        return str;
    }

    public void setBeginDeliveryDate(String beginDeliveryDate) {
        BeginDeliveryDate = beginDeliveryDate;
    }

    /**
     * Trims to ten characters like the other date getters but keeps a 1900-01-01 value instead of
     * blanking it.
     */
    public String getSignInDate() {
        String str="";
        if (SignInDate.length()>=10)
        {
            str=SignInDate.substring(0,10);
        }
        return str;
    }

    public void setSignInDate(String signInDate) {
        SignInDate = signInDate;
    }

    public String getSignInMan() {
        return SignInMan;
    }

    public void setSignInMan(String signInMan) {
        SignInMan = signInMan;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    public ExchangeOrderDetail[] getItems() {
        return Items;
    }

    public void setItems(ExchangeOrderDetail[] items) {
        Items = items;
    }

    public ExchangeProcessHistory[] getProcessHistory() {
        return ProcessHistory;
    }

    public void setProcessHistory(ExchangeProcessHistory[] processHistory) {
        ProcessHistory = processHistory;
    }

    public double getTotalPoints() {
        return TotalPoints;
    }

    public void setTotalPoints(double totalPoints) {
        TotalPoints = totalPoints;
    }
}
