/*
 * Wraps one StampActivity_GetGift with an int quantity and an int Activity value. Activity is a
 * plain number, not a StampActivity reference, and Gift starts as null.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class StampActivity_CanGetGift implements Serializable{
    
    private StampActivity_GetGift Gift = null;
    public StampActivity_GetGift getGift(){return Gift;}
    public void setGift(StampActivity_GetGift value){Gift=value;}
    
    private int CanGetQuantity = 0;
    public int getCanGetQuantity(){return CanGetQuantity;}
    public void setCanGetQuantity(int value){CanGetQuantity=value;}
    
    private int Activity = 0;
    public int getActivity(){return Activity;}
    public void setActivity(int value){Activity=value;}
}
