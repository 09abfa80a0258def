package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

/**
 * 手机客户端第一层菜单
 */
public class AppMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	private int ID;
	private String Name;
	private String DefaultIcon;
	private String Description;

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
}
