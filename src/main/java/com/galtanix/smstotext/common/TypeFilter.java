package com.galtanix.smstotext.common;

/**
 * The message type to search: 0 for all, else an Sms.MESSAGE_TYPE_* value.
 */
public class TypeFilter {
	private int type = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
