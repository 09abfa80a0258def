/*
 * Pairs one Product with a float stamp amount as an element of a StampActivity's BuyProductList;
 * both fields start empty, as null and 0.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class StampActivity_BuyProduct implements Serializable{
    
    private Product BuyProduct = null;
    public Product getBuyProduct(){return BuyProduct;}
    public void setBuyProduct(Product value){BuyProduct=value;}
    
    private float GetStamp = 0.0f;
    public float getGetStamp(){return GetStamp;}
    public void setGetStamp(float value){GetStamp=value;}
    
}
