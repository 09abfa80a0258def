/*
 * Describes one client record as a serializable bean whose text fields start as "" and numeric
 * fields as 0, so unset values never read as null. The service items form a single list from which
 * two views are derived: getDeliveryModes keeps items with IDs 10 to 19 and getBalanceModes those
 * with IDs 20 to 29, each rebuilt from the current ServiceItems on every call. getSServiceItems
 * flattens the same list into one display string.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CMClient implements Serializable {
	private int ID;	
	private String ClientCode ="";
	private String FullName ="";
	private String ShortName ="";
	private int    OfficialCity = 0;//中心城市
	private int    OrganizeCity = 0;//组织城市
	private String TeleNum ="";
	private String Address ="";
	private String PostCode ="";
	private int  ActiveFlag = 0;
	private int  Supplier = 0;
	private int  ClientType = 0;           		
	private float Latitude = 0;
	private float Longitude = 0;
	private int    IsRMSClient = 0;
	/**
	 * The single source list; DeliveryModes and BalanceModes are overwritten from it on each call
	 * to their getters, so anything placed in those two lists directly does not last.
	 */
	private ArrayList<DicDataItem> ServiceItems = new ArrayList<DicDataItem>();
	private ArrayList<DicDataItem> DeliveryModes= new ArrayList<DicDataItem>();
	private ArrayList<DicDataItem> BalanceModes= new ArrayList<DicDataItem>();
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		this.ID = id;
	}
	public String getClientCode() {
		return ClientCode;
	}
	public void setClientCode(String clientcode) {
		this.ClientCode = clientcode;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullname) {
		this.FullName = fullname;
	}
	public String getShortName() {
		return ShortName;
	}
	public void setShortName(String shortname) {
		this.ShortName = shortname;
	}
	public int getOfficialCity() {
		return OfficialCity;
	}
	public void setOfficialCity(int officialcity) {
		this.OfficialCity = officialcity;
	}
	public int getOrganizecity() {
		return OrganizeCity;
	}
	public void setOrganizecity(int value) {
		this. OrganizeCity = value;
	}
	public String getTeleNum() {
		return TeleNum;
	}
	public void setTeleNum(String telenum) {
		this.TeleNum = telenum;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		this.Address = address;
	}
	public String getPostCode() {
		return PostCode;
	}
	public void setPostCode(String postcode) {
		this.PostCode = postcode;
	}
	public int getActiveFlag() {
		return ActiveFlag;
	}
	public void setActiveFlag(int value) {
		this.ActiveFlag = value;
	}
	public int getSupplier() {
		return Supplier;
	}
	public void setSupplier(int supplier) {
		this.Supplier = supplier;
	}
	public int getClientType() {
		return ClientType;
	}
	public void setClientType(int clienttype) {
		this.ClientType = clienttype;
	}
	public float getLatitude() {
		return Latitude;
	}
	public void setLatitude(float value) {
		this.Latitude = value;
	}
	public float getLongitude() {
		return Longitude;
	}
	public void setLongitude(float value) {
		this.Longitude = value;
	}
	public int getIsRMSClient() {
		return IsRMSClient;
	}
	public void setIsRMSClient(int value) {
		this.IsRMSClient = value;
	}
	 
	
	/**
	 * Appends each name followed by a space, e.g. items named A and B give "A B " with a trailing
	 * space; an empty list gives "".
	 */
	public String getSServiceItems() {
		String items ="";
		for (DicDataItem m : ServiceItems) {
			items += m.getName()+" "; 
		}
		return items;
	}
	/**
	 * Returns the stored list itself, so adding or removing items through it changes what the two
	 * mode getters return next.
	 */
	public ArrayList<DicDataItem> getServiceItems() { 
		return ServiceItems;
	}
	
	public ArrayList<DicDataItem> getDeliveryModes() { 
		// A new list is built on every call, so edits to a list returned earlier neither reach
		// ServiceItems nor survive the next call. The bounds are inclusive: IDs 10 and 19 qualify,
		// 20 does not.
		DeliveryModes = new ArrayList<DicDataItem>();
		for (DicDataItem m : ServiceItems) {
			if(m.getID()>=10 && m.getID() <=19)
				DeliveryModes.add(m); 
		}			
		return 	DeliveryModes;	
	}
	
	public ArrayList<DicDataItem> getBalanceModes() { 
		
		 // Rebuilt the same way for IDs 20 through 29 inclusive; an item with ID 25 lands here and
		 // never in the delivery list, while an ID such as 5 or 30 appears in neither view.
		 BalanceModes= new ArrayList<DicDataItem>();
		for (DicDataItem m : ServiceItems) {
			if(m.getID()>=20 && m.getID() <=29)
				 BalanceModes.add(m); 
		}
		return 	BalanceModes;	
	}
	public void setServiceItems(ArrayList<DicDataItem> value) { 
		// Stores the given list reference as is; if null is passed, getSServiceItems,
		// getDeliveryModes and getBalanceModes throw NullPointerException when they iterate.
		this.ServiceItems = value; 
	}
	
}
