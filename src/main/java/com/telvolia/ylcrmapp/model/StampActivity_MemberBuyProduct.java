/*
 * Records one purchase line as flat values: product, retailer, promotor and source each appear as
 * an int paired with a display name, alongside a float stamp amount, a code, a remark and a time.
 * Unlike the StampActivity beans above, it does not implement Serializable, so it cannot go
 * through Java serialization the way they can.
 */
package com.telvolia.ylcrmapp.model;

public class StampActivity_MemberBuyProduct {
    
    /**
     * Holds an int, not the Product class that StampActivity_BuyProduct refers to.
     */
    private int Product = 0;
    public int getProduct(){return Product;}
    public void setProduct(int value){Product=value;}
    
    private String ProductName = "";
    public String getProductName(){return ProductName;}
    public void setProductName(String value){ProductName=value;}
    
    private float GetStamp = 0.0f;
    public float getGetStamp(){return GetStamp;}
    public void setGetStamp(float value){GetStamp=value;}
    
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
    
    private int Source = 0;
    public int getSource(){return Source;}
    public void setSource(int value){Source=value;}
    
    private String SourceName = "";
    public String getSourceName(){return SourceName;}
    public void setSourceName(String value){SourceName=value;}
    
    private String Remark = "";
    public String getRemark(){return Remark;}
    public void setRemark(String value){Remark=value;}
    
    /**
     * Follows the same sentinel rule as the StampActivity dates. A value containing "1900-01-01"
     * reads back as "", and any other value must have at least ten characters and is cut to its
     * first ten.
     */
    private String BuyTime = "1900-01-01";
    public String getBuyTime(){return BuyTime.indexOf("1900-01-01") >= 0 ? "" : BuyTime.substring(0,10);}
    public void setBuyTime(String value){BuyTime=value;}
    
}
