package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

/**
 * 回访类别
 */
public class ReciprocalClassify implements Serializable {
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
