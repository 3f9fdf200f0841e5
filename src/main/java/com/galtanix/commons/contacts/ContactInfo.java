/*
 * Holds one contact's id, display name and phone numbers, compared by id alone.
 */
package com.galtanix.commons.contacts;

import android.text.TextUtils;

public class ContactInfo {
	private int id;
	private String name;
	private String[] phones;
	
	public ContactInfo(int id, String name, String[] phones) {
		this.id = id;
		this.name = name;
		this.phones = phones;
	}
	
	public boolean equals(Object o) {
		return id == ((ContactInfo) o).id;
	}
	
	/**
	 * Uses the name, or if it is null or empty the first phone, or else an empty string.
	 */
	public String toString() {
		String ret = "";
		
		if(!TextUtils.isEmpty(name)) {
			ret = name;
		} else {
			if(0 < phones.length) {
				ret = phones[0];
			}
		}
		
		return ret;
	}
}
