/*
 * Holds a user's account and profile values as a serializable bean: user and real names, mobile,
 * device code, staff, client and promoter identifiers and names, city values, and role names in
 * UserInRoles. Each field has a getter and setter that only read or write it, with no validation.
 * Only OfficialCity, OfficialCityName and UserInRoles have explicit defaults; every other string
 * starts null and every other number 0.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class LoginUser implements Serializable {
    private String UserName;
    private String RealName;
    private String Mobile;
    private String DeviceCode;
    /**
     * Stored as a String rather than a boolean and passed through unchanged; this class does not
     * interpret it.
     */
    private String IsAnonymous;
    private String StaffName;
    private String ClientName;
    /**
     * AccountType, ClientType, RTClassify and StaffPosition are plain ints; no codes are checked
     * or mapped here.
     */
    private int AccountType;
    private int RelateID;
    private int ClientID;
    private int ClientType;
    private int RTClassify;
    private int PromotorID;
    private int OrganizeCity;
    /**
     * Explicit 0 and empty-string defaults, so these two city values read as 0 and empty before
     * their setters are called.
     */
    private int OfficialCity=0;
    private String OfficialCityName="";
    private int StaffID;
    private int StaffPosition;
    private String PromotorName;
    /**
     * Lower-case field name, unlike the rest; its accessors are getAspnetUserId and
     * setAspnetUserId.
     */
    private String aspnetUserId;

    /**
     * Starts as an empty array rather than null, so a loop over getUserInRoles works before
     * setUserInRoles runs; the setter stores whatever array it gets, null included, and the getter
     * returns that same array without copying.
     */
    private String[] UserInRoles=new String[0];

    public String[] getUserInRoles() {
        return UserInRoles;
    }

    public void setUserInRoles(String[] userInRoles) {
        UserInRoles = userInRoles;
    }

    public String getStaffName() {
        return StaffName;
    }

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

    public void setStaffName(String value) {
        StaffName = value;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String value) {
        ClientName = value;
    }

    public String getPromotorName() {
        return PromotorName;
    }

    public void setPromotorName(String value) {
        PromotorName = value;
    }

    public String getDeviceCode() {
        return DeviceCode;
    }

    public void setDeviceCode(String value) {
        DeviceCode = value;
    }

    public int getStaffPosition() {
        return StaffPosition;
    }

    public void setStaffPosition(int staffPosition) {
        StaffPosition = staffPosition;
    }

    public int getClientID() {
        return ClientID;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public int getClientType() {
        return ClientType;
    }

    public void setClientType(int clientType) {
        ClientType = clientType;
    }

    public int getRTClassify() {
        return RTClassify;
    }

    public void setRTClassify(int RTClassify) {
        this.RTClassify = RTClassify;
    }

    public int getPromotorID() {
        return PromotorID;
    }

    public void setPromotorID(int promotorID) {
        PromotorID = promotorID;
    }

    public int getOrganizeCity() {
        return OrganizeCity;
    }

    public void setOrganizeCity(int organizeCity) {
        OrganizeCity = organizeCity;
    }

    public int getStaffID() {
        return StaffID;
    }

    public void setStaffID(int staffID) {
        StaffID = staffID;
    }

    public String getAspnetUserId() {
        return aspnetUserId;
    }

    public void setAspnetUserId(String aspnetUserId) {
        this.aspnetUserId = aspnetUserId;
    }



    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getAccountType() {
        return AccountType;
    }

    public void setAccountType(int accountType) {
        AccountType = accountType;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getRelateID() {
        return RelateID;
    }

    public void setRelateID(int relateID) {
        RelateID = relateID;
    }

    public String getIsAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        IsAnonymous = isAnonymous;
    }
}
