package com.cylerix.fullonsms.pojo;

/**
 * A phone contact offered for import: its place in the list, its name and its number.
 */
public class Item {
	/**
	 * The row's place in the import list, not the site's contact id.
	 */
	private int id;
	private String contactName;
	private String contactNo;

	public Item(int id, String contactName, String contactNo) {
		this.id = id;
		this.contactName = contactName;
		this.contactNo = contactNo;
	}

	public int getId() {
		return id;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactNo() {
		return contactNo;
	}
}
