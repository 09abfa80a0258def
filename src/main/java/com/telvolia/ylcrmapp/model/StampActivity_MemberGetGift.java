/*
 * Holds one gift record as flat values: the gift, channel, retailer and promotor as int codes
 * beside display names, plus a quantity, a state code with its name, float stamp and points costs,
 * a related order number, a remark and a time. It does not implement Serializable. It refers to
 * gifts only by int code, never to StampActivity_GetGift objects.
 */
package com.telvolia.ylcrmapp.model;

public class StampActivity_MemberGetGift {
    
    private int GetGift = 0;
    public int getGetGift(){return GetGift;}
    public void setGetGift(int value){GetGift=value;}
    
    private String GetGiftName = "";
    public String getGetGiftName(){return GetGiftName;}
    public void setGetGiftName(String value){GetGiftName=value;}
    
    private int GetViaChannel = 0;
    public int getGetViaChannel(){return GetViaChannel;}
    public void setGetViaChannel(int value){GetViaChannel=value;}
    
    private String GetViaChannelName = "";
    public String getGetViaChannelName(){return GetViaChannelName;}
    public void setGetViaChannelName(String value){GetViaChannelName=value;}
    
    private int GetQuantity = 0;
    public int getGetQuantity(){return GetQuantity;}
    public void setGetQuantity(int value){GetQuantity=value;}
    
    /**
     * State and StateName are set separately and are never checked against each other.
     */
    private int State = 0;
    public int getState(){return State;}
    public void setState(int value){State=value;}
    
    private String StateName = "";
    public String getStateName(){return StateName;}
    public void setStateName(String value){StateName=value;}
    
    /**
     * Costs are floats, like NeedStamp and NeedPoints in StampActivity_GetGift. Nothing here ties
     * them to those values or to GetQuantity, so any total has to be worked out by the caller.
     */
    private float CostStamp = 0.0f;
    public float getCostStamp(){return CostStamp;}
    public void setCostStamp(float value){CostStamp=value;}
    
    private float CostPoints = 0.0f;
    public float getCostPoints(){return CostPoints;}
    public void setCostPoints(float value){CostPoints=value;}
    
    private String ProductCode = "";
    public String getProductCode(){return ProductCode;}
    public void setProductCode(String value){ProductCode=value;}
    
    private int Retailer = 0;
    public int getRetailer(){return Retailer;}
    public void setRetailer(int value){Retailer=value;}
    
    private String RetailerName = "";
    public String getRetailerName(){return RetailerName;}
    public void setRetailerName(String value){RetailerName=value;}
    
    private int Promotor = 0;
    public int getPromotor(){return Promotor;}
    public void setPromotor(int value){Promotor=value;}
    
    private String PromotorName = "";
    public String getPromotorName(){return PromotorName;}
    public void setPromotorName(String value){PromotorName=value;}
    
    private int RelateOrderID = 0;
    public int getRelateOrderID(){return RelateOrderID;}
    public void setRelateOrderID(int value){RelateOrderID=value;}
    
    private String Remark = "";
    public String getRemark(){return Remark;}
    public void setRemark(String value){Remark=value;}
    
    /**
     * Read through the same sentinel-and-ten-character rule as BuyTime, so an unset time shows as
     * an empty string.
     */
    private String GetTime = "1900-01-01";
    public String getGetTime(){return GetTime.indexOf("1900-01-01") >= 0 ? "" : GetTime.substring(0,10);}
    public void setGetTime(String value){GetTime=value;}
    
}
