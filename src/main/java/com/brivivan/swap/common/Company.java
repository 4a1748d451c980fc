/*
 * Holds the seven text values of one company, set once by the constructor and read back through
 * getters. There are no setters, so a row keeps the values it was built with.
 */
package com.brivivan.swap.common;

import java.io.Serializable;

/**
 * A company row of the demo grid (TestGridBean).
 */
public class Company implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String leadingProduct;
	private String address;
	private String homepage;
	private String phone;
	private String remark;

	/**
	 * Takes the values in the order id, name, leading product, address, homepage, phone, remark.
	 * Nothing is checked, so any of them may be null.
	 */
	public Company(String id, String name, String leadingProduct, String address, String homepage, String phone,
			String remark) {
		this.id = id;
		this.name = name;
		this.leadingProduct = leadingProduct;
		this.address = address;
		this.homepage = homepage;
		this.phone = phone;
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLeadingProduct() {
		return leadingProduct;
	}

	public String getAddress() {
		return address;
	}

	public String getHomepage() {
		return homepage;
	}

	public String getPhone() {
		return phone;
	}

	public String getRemark() {
		return remark;
	}
}
