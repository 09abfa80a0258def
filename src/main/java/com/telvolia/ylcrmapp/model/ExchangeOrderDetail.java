package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

/**
 * 兑换单明细
 */
public class ExchangeOrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ProductName = "";
	private double Points;
	private int Quantity;

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public double getPoints() {
		return Points;
	}

	public void setPoints(double points) {
		Points = points;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
}
