/*
 * Represents one shopping-cart entry linking a member to a gift item: the entry's own key, the
 * gift's ID, points, name and icon identifier, and the quantity to buy. The fields have no
 * initializers, so numbers start at 0 and strings at null until set. The accessors store and
 * return values without any checks, and no per-entry points total is computed here.
 */
package com.telvolia.ylcrmapp.model;

/**
 * 购物车实体类.
 */

public class ShopCard {

    private int memberId;
    private int _id;//购物车主键id
    private int giftID;//赠品id
    private int giftPoint;//积分
    private String giftName;//赠品名称
    private String giftIconGUID;//赠品图标
    private int buyNumber;//购买数量;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getGiftID() {
        return giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public int getGiftPoint() {
        return giftPoint;
    }

    public void setGiftPoint(int giftPoint) {
        this.giftPoint = giftPoint;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIconGUID() {
        return giftIconGUID;
    }

    public void setGiftIconGUID(String giftIconGUID) {
        this.giftIconGUID = giftIconGUID;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }
}
