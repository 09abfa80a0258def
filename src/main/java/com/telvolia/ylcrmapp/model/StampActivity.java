/*
 * Holds one stamp activity as a plain serializable bean: scalar settings, int codes paired with
 * display names, three date strings, and two lists of StampActivity_BuyProduct and
 * StampActivity_GetGift entries. The three date getters turn the stored "1900-01-01" default into
 * an empty string and otherwise return only the first ten characters. Every other getter returns
 * its field exactly as stored.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StampActivity implements Serializable{
    
    private int ID = 0;
    public int getID(){return ID;}
    public void setID(int value){ID=value;}
    
    private String Topic = "";
    public String getTopic(){return Topic;}
    public void setTopic(String value){Topic=value;}
    
    /**
     * The value is stored as given. The getter blanks any value that contains the sentinel
     * anywhere, so an unset date shows as "". Any other value must be at least ten characters
     * long, or substring(0,10) throws StringIndexOutOfBoundsException, and a null set here makes
     * the getter throw NullPointerException. A value in the form yyyy-MM-dd HH:mm:ss comes back as
     * just its yyyy-MM-dd part.
     */
    private String BeginDate = "1900-01-01";
    public String getBeginDate(){return BeginDate.indexOf("1900-01-01") >= 0 ? "" : BeginDate.substring(0,10);}
    public void setBeginDate(String value){BeginDate=value;}
    
    /**
     * Same sentinel and ten-character rule as BeginDate.
     */
    private String EndDate = "1900-01-01";
    public String getEndDate(){return EndDate.indexOf("1900-01-01") >= 0 ? "" : EndDate.substring(0,10);}
    public void setEndDate(String value){EndDate=value;}
    
    /**
     * Same handling again. The three dates each repeat this pattern in their own getter, so a
     * change to the format rule has to be made in every one.
     */
    private String UsageEndDate = "1900-01-01";
    public String getUsageEndDate(){return UsageEndDate.indexOf("1900-01-01") >= 0 ? "" : UsageEndDate.substring(0,10);}
    public void setUsageEndDate(String value){UsageEndDate=value;}
    
    private String DetailInfo = "";
    public String getDetailInfo(){return DetailInfo;}
    public void setDetailInfo(String value){DetailInfo=value;}
    
    /**
     * Each int code and its matching name field are set independently, and nothing here keeps a
     * name in step with its code.
     */
    private int OrganizeCity = 0;
    public int getOrganizeCity(){return OrganizeCity;}
    public void setOrganizeCity(int value){OrganizeCity=value;}
    
    private String OrganizeCityName = "";
    public String getOrganizeCityName(){return OrganizeCityName;}
    public void setOrganizeCityName(String value){OrganizeCityName=value;}
    
    private int Classify = 0;
    public int getClassify(){return Classify;}
    public void setClassify(int value){Classify=value;}
    
    private String ClassifyName = "";
    public String getClassifyName(){return ClassifyName;}
    public void setClassifyName(String value){ClassifyName=value;}
    
    private int MemberConditionID = 0;
    public int getMemberConditionID(){return MemberConditionID;}
    public void setMemberConditionID(int value){MemberConditionID=value;}
    
    private String MemberConditionName = "";
    public String getMemberConditionName(){return MemberConditionName;}
    public void setMemberConditionName(String value){MemberConditionName=value;}
    
    private int RetailerConditionID = 0;
    public int getRetailerConditionID(){return RetailerConditionID;}
    public void setRetailerConditionID(int value){RetailerConditionID=value;}
    
    private String RetailerConditionName = "";
    public String getRetailerConditionName(){return RetailerConditionName;}
    public void setRetailerConditionName(String value){RetailerConditionName=value;}
    
    private int State = 0;
    public int getState(){return State;}
    public void setState(int value){State=value;}
    
    private String StateName = "";
    public String getStateName(){return StateName;}
    public void setStateName(String value){StateName=value;}
    
    private int StartBuyDays = 0;
    public int getStartBuyDays(){return StartBuyDays;}
    public void setStartBuyDays(int value){StartBuyDays=value;}
    
    private int MaxExchangeCount = 0;
    public int getMaxExchangeCount(){return MaxExchangeCount;}
    public void setMaxExchangeCount(int value){MaxExchangeCount=value;}
    
    /**
     * Starts as an empty list so callers can add to it without a null check. The getter hands out
     * this live list, so changes made through it alter the activity. The setter replaces the list
     * outright, and accepts null.
     */
    private ArrayList<StampActivity_BuyProduct> BuyProductList = new ArrayList<StampActivity_BuyProduct>();
    public ArrayList<StampActivity_BuyProduct> getBuyProductList(){return BuyProductList;}
    public void setBuyProductList(ArrayList<StampActivity_BuyProduct> value){BuyProductList=value;}
    
    /**
     * Same live-list and replace rules as BuyProductList.
     */
    private ArrayList<StampActivity_GetGift> GetGiftList = new ArrayList<StampActivity_GetGift>();
    public ArrayList<StampActivity_GetGift> getGetGiftList(){return GetGiftList;}
    public void setGetGiftList(ArrayList<StampActivity_GetGift> value){GetGiftList=value;}
    
}
