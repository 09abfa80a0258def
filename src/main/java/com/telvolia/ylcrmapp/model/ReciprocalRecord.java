/*
 * Carries one customer interaction record as a Serializable bean. It covers acceptance, tracking
 * and handling staff, topic and content, expected and actual completion dates, disposal state,
 * product-usage details and a customer summary with points and last purchase. Setters store raw
 * values unchanged, but several getters reshape them. The two completion-date getters cut values
 * to ten characters and blank a placeholder date, getEndCompleteDate derives a date two days after
 * the expected completion, and the birthday, purchase-date and points getters return text produced
 * by Util. Ints and most strings start at 0 or empty; the date strings, customer name and phone,
 * and last-purchase product name start null.
 */
package com.telvolia.ylcrmapp.model;

import com.telvolia.ylcrmapp.util.Util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 客户互动记录
 *
 */
public class ReciprocalRecord implements Serializable {

    /**
     * ID
     */
    public int ID = 0;

    /**
     *  受理时间
     */
    public String AcceptDate;

    /**
     * 跟进业代
     */
    public int TrackStaff = 0;

    /**
     * 跟进业代名称
     */
    public String TrackStaffName = "";

    /**
     * 主题类别（关联业务字典,数组）
     */
    public int Classify = 0;

    /**
     * 主题类别名称
     */
    public String ClassifyName = "";

    /**
     * 主题
     */
    public String Topic = "";

    /**
     * 受理内容
     */
    public String AcceptContent = "";

    /**
     * 预计完成时间
     */
    public String PreCompleteDate;

    /**
     * 实际完成时间
     */
    public String ActCompleteDate;

    /**
     * 处理状态（1：待处理 2：拖延 3：已处理）
     */
    public int DisposeState = 0;

    /**
     * 处理状态（1：待处理 2：拖延 3：已处理）
     */
    public String DisposeStateName = "";


    /**
     * 处理情况
     */
    public String DisposeContent = "";

    /**
     * 处理人
     */
    public int DisposeStaff = 0;

    /**
     * 处理人名称
     */
    public String DisposeStaffName = "";
    /**
     * 是否使用
     */
    public String IsUsed = "";

    /**
     * 未使用原因
     */
    public int UnUseReason = 0;

    /**
     * 未使用原因名称
     */
    public String UnUseReasonName = "";

    /**
     * 目前使用品牌
     */
    public int CurUseBrand = 0;

    /**
     * 目前使用品牌名称
     */
    public String CurUseBrandName = "";

    /**
     * 客户编码
     */
    private int CustomerID = 0;

    /**
     * 客户名称
     */
    private String CustomerName;

    /**
     * 客户电话
     */
    private String CustomerTele;

    /**
     * 出生日期/开业日期
     */
    public String Birthday;

    /**
     * 当前积分
     */
    public double CurrentPoints;

    /**
     * 最后一次购物日期
     */
    public String LastBuyDate;

    /**
     * 最后一次购物商品名
     */
    public String LastBuyProductName;

    /**
     * 最后一次购物数量
     */
    public int LastBuyQuantity;

    /**
     * 预计下次购物日期
     */
    public String PreNextBuyDate;


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAcceptDate() {
        return AcceptDate;
    }

    public void setAcceptDate(String acceptDate) {
        AcceptDate = acceptDate;
    }

    public int getTrackStaff() {
        return TrackStaff;
    }

    public void setTrackStaff(int trackStaff) {
        TrackStaff = trackStaff;
    }

    public String getTrackStaffName() {
        return TrackStaffName;
    }

    public void setTrackStaffName(String trackStaffName) {
        TrackStaffName = trackStaffName;
    }

    public int getClassify() {
        return Classify;
    }

    public void setClassify(int classify) {
        Classify = classify;
    }

    public String getClassifyName() {
        return ClassifyName;
    }

    public void setClassifyName(String classifyName) {
        ClassifyName = classifyName;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public String getAcceptContent() {
        return AcceptContent;
    }

    public void setAcceptContent(String acceptContent) {
        AcceptContent = acceptContent;
    }

    /**
     * Returns the first ten characters of the stored value unless they equal the placeholder
     * string compared here, in which case it returns an empty string. A value shorter than ten
     * characters also gives an empty string, while a 19-character date-time yields its first 10
     * characters. The field starts null and length() is called on it directly, so it must be set
     * before this getter runs.
     */
    public String getPreCompleteDate() {
        return PreCompleteDate.length() >= 10 ? PreCompleteDate.substring(0, 10).equals("1900-01-01") ? "" : PreCompleteDate.substring(0, 10) : "";
    }

    /**
     * Derives a date two calendar days after the expected completion date. It parses the trimmed
     * value from getPreCompleteDate with yyyy-MM-dd, adds 2 days through Calendar and formats the
     * result in the same pattern. If getPreCompleteDate returns an empty string, the parse throws
     * ParseException, the stack trace is printed and the method returns an empty string rather
     * than propagating the error.
     */
    public String getEndCompleteDate(){
        // Starts empty and is overwritten only after a successful parse and format, which makes
        // the empty string the failure result.
        String timeDate="";
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date endTime = inFormat.parse(getPreCompleteDate());
            Calendar calender = Calendar.getInstance();
            calender.setTime(endTime);
            // Calendar.add carries over into the month and year, so the last day of a month plus 2
            // lands on the second day of the next month.
            calender.add(Calendar.DATE, 2);
            timeDate = inFormat.format(calender.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeDate;
    }

    public void setPreCompleteDate(String preCompleteDate) {
        PreCompleteDate = preCompleteDate;
    }

    /**
     * Applies the same ten-character cut and placeholder rule as getPreCompleteDate, but to the
     * actual completion date. ActCompleteDate also starts null and must be set before this is
     * called.
     */
    public String getActCompleteDate() {
        return ActCompleteDate.length() >= 10 ? ActCompleteDate.substring(0, 10).equals("1900-01-01") ? "" : ActCompleteDate.substring(0, 10) : "";
    }

    public void setActCompleteDate(String actCompleteDate) {
        ActCompleteDate = actCompleteDate;
    }

    /**
     * DisposeState is a plain int that the setter does not range-check. A new record holds 0 until
     * a state is assigned.
     */
    public int getDisposeState() {
        return DisposeState;
    }

    public void setDisposeState(int disposeState) {
        DisposeState = disposeState;
    }

    public String getDisposeStateName() {
        return DisposeStateName;
    }

    public void setDisposeStateName(String disposeStateName) {
        DisposeStateName = disposeStateName;
    }

    public String getDisposeContent() {
        return DisposeContent;
    }

    public void setDisposeContent(String disposeContent) {
        DisposeContent = disposeContent;
    }

    public int getDisposeStaff() {
        return DisposeStaff;
    }

    public void setDisposeStaff(int disposeStaff) {
        DisposeStaff = disposeStaff;
    }

    public String getDisposeStaffName() {
        return DisposeStaffName;
    }

    public void setDisposeStaffName(String disposeStaffName) {
        DisposeStaffName = disposeStaffName;
    }

    public String getIsUsed() {
        return IsUsed;
    }

    public void setIsUsed(String isUsed) {
        IsUsed = isUsed;
    }

    public int getUnUseReason() {
        return UnUseReason;
    }

    public void setUnUseReason(int unUseReason) {
        UnUseReason = unUseReason;
    }

    public String getUnUseReasonName() {
        return UnUseReasonName;
    }

    public void setUnUseReasonName(String unUseReasonName) {
        UnUseReasonName = unUseReasonName;
    }

    public int getCurUseBrand() {
        return CurUseBrand;
    }

    public void setCurUseBrand(int curUseBrand) {
        CurUseBrand = curUseBrand;
    }

    public String getCurUseBrandName() {
        return CurUseBrandName;
    }

    public void setCurUseBrandName(String curUseBrandName) {
        CurUseBrandName = curUseBrandName;
    }

    /**
     * CustomerID, CustomerName and CustomerTele are private, unlike most fields here, so these
     * accessors are the only way other classes can reach them.
     */
    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerTele() {
        return CustomerTele;
    }

    public void setCustomerTele(String customerTele) {
        CustomerTele = customerTele;
    }

    /**
     * Returns the text produced by Util.dateParse from the stored value rather than the raw
     * string, so what the setter stored and what this getter returns can differ. getLastBuyDate
     * and getPreNextBuyDate follow the same pattern.
     */
    public String getBirthday() {
        return Util.dateParse(Birthday);
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    /**
     * Returns the String built by Util.doubleParse, while the setter takes a double, so this
     * getter/setter pair does not share one type. Code that needs the number itself can read the
     * public CurrentPoints field.
     */
    public String getCurrentPoints() {
        return Util.doubleParse(CurrentPoints);
    }

    public void setCurrentPoints(double currentPoints) {
        CurrentPoints = currentPoints;
    }

    public String getLastBuyDate() {
        return Util.dateParse(LastBuyDate);
    }

    public void setLastBuyDate(String lastBuyDate) {
        LastBuyDate = lastBuyDate;
    }

    public String getLastBuyProductName() {
        return LastBuyProductName;
    }

    public void setLastBuyProductName(String lastBuyProductName) {
        LastBuyProductName = lastBuyProductName;
    }

    public int getLastBuyQuantity() {
        return LastBuyQuantity;
    }

    public void setLastBuyQuantity(int lastBuyQuantity) {
        LastBuyQuantity = lastBuyQuantity;
    }

    public String getPreNextBuyDate() {
        return Util.dateParse(PreNextBuyDate);
    }

    public void setPreNextBuyDate(String preNextBuyDate) {
        PreNextBuyDate = preNextBuyDate;
    }
}
