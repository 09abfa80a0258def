package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

/**
 * 礼品目录
 */
public class GiftCatalog implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ID = "";
	private String Name = "";
	private String Description = "";
	private String ImageGUID = "";

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getImageGUID() {
		return ImageGUID;
	}

	public void setImageGUID(String imageGUID) {
		ImageGUID = imageGUID;
	}
}
