package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

/**
 * 数据字典项
 */
public class DicDataItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ID;
	private String Name;
	private String Value;
	private String Remark;

	/**
	 * 多选框中是否选中（界面用）
	 */
	public boolean IsCheck = false;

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

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
}
