/*
 * Describes one entry of a StampActivity's GetGiftList. It holds a Product, float stamp and points
 * amounts, a MaxExchangeCount of its own separate from the activity's, a channel code with its
 * name, and a flag string.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class StampActivity_GetGift implements Serializable{
    
    private Product GetGift = null;
    public Product getGetGift(){return GetGift;}
    public void setGetGift(Product value){GetGift=value;}
    
    private float NeedStamp = 0.0f;
    public float getNeedStamp(){return NeedStamp;}
    public void setNeedStamp(float value){NeedStamp=value;}
    
    private float NeedPoints = 0.0f;
    public float getNeedPoints(){return NeedPoints;}
    public void setNeedPoints(float value){NeedPoints=value;}
    
    private int MaxExchangeCount = 0;
    public int getMaxExchangeCount(){return MaxExchangeCount;}
    public void setMaxExchangeCount(int value){MaxExchangeCount=value;}
    
    private int GetViaChannel = 0;
    public int getGetViaChannel(){return GetViaChannel;}
    public void setGetViaChannel(int value){GetViaChannel=value;}
    
    private String GetViaChannelName = "";
    public String getGetViaChannelName(){return GetViaChannelName;}
    public void setGetViaChannelName(String value){GetViaChannelName=value;}
    
    /**
     * The flag is kept as a string defaulting to "N". The setter accepts any string, so readers
     * must compare text rather than rely on a boolean.
     */
    private String IsNeedScanCode = "N";
    public String getIsNeedScanCode(){return IsNeedScanCode;}
    public void setIsNeedScanCode(String value){IsNeedScanCode=value;}
    
    
}
