/*
 * Carries the metadata of one uploaded file (name, extension, GUID, upload time, size and the
 * IsFirstPicture flag) as a serializable bean whose accessors store and return values unchanged.
 */
package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

public class Attachment implements Serializable {	
    private boolean IsFirstPicture;
	private int FileSize;	
	private String AttName;
	private String ExtName;
	private String GUID;
	private String UploadTime;
	
	public String getAttName() {
		return AttName;
	}
	public void setAttName(String value) { 
		this.AttName = value;
	}
	
	public String getExtName() {
		return ExtName;
	}
	public void setExtName(String extName) {
		ExtName = extName;
	}
	public String getGUID() {
		return GUID;
	}
	public void setGUID(String gUID) {
		GUID = gUID;
	}
	public String getUploadTime() {
		return UploadTime;
	}
	public void setUploadTime(String uploadTime) {
		UploadTime = uploadTime;
	}	
	public int getFileSize() {
		return FileSize;
	}
	public void setFileSize(int value) {
		this.FileSize = value;
	}
	public boolean getIsFirstPicture() {
		return IsFirstPicture;
	}
	public void setIsFirstPicture(boolean isFirstPicture) {
		IsFirstPicture = isFirstPicture;
	} 
	
	
	 /**
	  * Only the name and extension appear, e.g. AttName "photo" and ExtName "jpg" give
	  * "AttName:photo  ExtName:jpg" with two spaces before ExtName; size, GUID, upload time and
	  * the picture flag are left out.
	  */
	 public String toString(){
		 return "AttName:"+AttName+"  ExtName:"+ExtName ;
	 }
}
