/*
 * Holds one app module's settings as a serializable bean: integer ID and Menu values, text fields
 * for name, icon, description, page URL, activity name and params, and the IsAnonymous, IsHttp and
 * BackFlag flags kept as strings rather than booleans. Each private field has a plain getter and
 * setter with no checks or conversion, so whatever a caller stores, null included, comes back
 * unchanged.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class AppModule implements Serializable  {
	/**
	 * Fixed stream version for serialization; instances written and read with different class
	 * versions still match as long as this stays the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private int	   ID	;       
	private String Name	;       
	private int	   Menu	;
	private String DefaultIcon;
	private String Description;	
	private String	   IsAnonymous	;      
	private String	   IsHttp	;      
	private String	   PageUrl	;
	private String 	   ActivityName;
	private String BackFlag;
	private String	Params;
	
	
	public String getBackFlag() {
		return BackFlag;
	}

	public void setBackFlag(String backFlag) {
		BackFlag = backFlag;
	}

	/**
	 * Public field with no accessor, read and written directly; it starts as the text "0" rather
	 * than a number, so any caller treating it as a count has to parse it.
	 */
	public String MessageCount="0";

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getMenu() {
		return Menu;
	}

	public void setMenu(int menu) {
		Menu = menu;
	}

	public String getDefaultIcon() {
		return DefaultIcon;
	}

	public void setDefaultIcon(String defaultIcon) {
		DefaultIcon = defaultIcon;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getIsAnonymous() {
		return IsAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		IsAnonymous = isAnonymous;
	}

	public String getIsHttp() {
		return IsHttp;
	}

	public void setIsHttp(String isHttp) {
		IsHttp = isHttp;
	}

	public String getPageUrl() {
		return PageUrl;
	}

	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getParams() {
		return Params;
	}

	public void setParams(String params) {
		Params = params;
	}

  
}
