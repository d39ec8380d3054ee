/*
 * Plain holder for one contact row, filled through the constructors or the setters; the
 * two-argument constructor leaves the id null.
 */
package com.parse.starting;

/**
 * One contact as stored in the local contacts table: id, name and phone number.
 */
public class Contact {

	/**
	 * Kept as a string; it stays null until the three-argument constructor or setId sets it.
	 */
	private String id;
	private String name;
	private String phoneNum;

	public Contact() {
	}

	public Contact(String name, String phoneNum) {
		this.name = name;
		this.phoneNum = phoneNum;
	}

	public Contact(String id, String name, String phoneNum) {
		this.id = id;
		this.name = name;
		this.phoneNum = phoneNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
