/*
 * Holds one line of a sale-in entry: product ID and code, quantity, serial and piece codes, unit
 * price, points with a point state and its label, remark, product name, order mode and discount
 * cost. Every field starts at a non-null default. Each accessor passes its value through
 * unchanged, except getOrderMode, which turns the stored int into a display label.
 */
package com.telvolia.ylcrmapp.model;

public class SaleInDetail
{
    
    private int Product = 0;
    private int Quantity = 0;
    private String  SerialNo = "";
    private String PieceCode = "";
    private String ProductCode ="";
    private float Price =0f;
    private float Points =0f;
    private int PointState=0;
    private String Remark = "";
    private String ProductName = "";
    private String PointStateName = "";
    /**
     * OrderMode starts at 1, so a line reads as a purchase unless setOrderMode is called with
     * another value.
     */
    private int OrderMode = 1;
    private float DiscountCost = 0;

    public void setProduct(int  value) {
        this.Product = value;
    }
    public int  getProduct() {
        return this.Product;
    }

    public  void setPointState(int value){
        this.PointState = value;
    }
    public int getPointState(){
        return this.PointState;
    }


    public String getSerialNo() {
        return this.SerialNo;
    }

    public void setSerialNo(String value) {
        this.SerialNo = value;
    }
    public String getPieceCode() {
        return this.PieceCode;
    }
    public void setPieceCode(String value) {
        this.PieceCode = value;
    }

    public  String getRemark(){
        return this.Remark;
    }
    public void  setRemark(String value){
        this.Remark = value;
    }
    public String getProductName(){
        return this.ProductName;
    }
    public void setProductName(String value){
        this.ProductName = value;
    }
    public  String getPointStateName(){
        return this.PointStateName;
    }
    public void  setPointStateName(String value){
        this.PointStateName = value;
    }
    public  float getPrice(){
        return this.Price;
    }
    public void  setPrice(float value){
        this.Price = value;
    }
    public void  setPoints(float value){
        this.Points= value;
    }
    public float  getPoints(){
        return this.Points;
    }

    public  void  setOrderMode(int value){
        this.OrderMode = value;
    }
    /**
     * Returns text rather than the int the setter takes. Exactly 1 gives the purchase label "购买",
     * and every other value, including 0 and negative numbers, gives the gift label "赠送". The
     * numeric mode cannot be read back through this class.
     */
    public  String getOrderMode(){
        return  this.OrderMode == 1 ? "购买" : "赠送";
    }

    public  void setDiscountCost(float value){
        this.DiscountCost = value;
    }

    public  float getDiscountCost(){
        return  this.DiscountCost ;
    }

    /**
     * @return the pdtcode
     */
    public String getProductCode() {
        return ProductCode;
    }

    /**
     * @param pdtcode
     *            the pdtcode to set
     */
    public void setProductCode(String pdtcode) {
        this.ProductCode = pdtcode;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }
}
