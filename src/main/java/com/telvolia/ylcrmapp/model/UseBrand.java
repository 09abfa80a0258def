package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

/**
 * 使用品牌
 */
public class UseBrand implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ID;
	private String Name;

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
}
