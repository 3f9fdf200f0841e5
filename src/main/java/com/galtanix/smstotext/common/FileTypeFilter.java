package com.galtanix.smstotext.common;

import java.util.Arrays;

/**
 * The extension of the files that the import offers, one of the given extensions; "" for all
 * files.
 */
public class FileTypeFilter {
	private String[] extensions;
	private String value;

	public FileTypeFilter(String[] extensions) {
		this.extensions = extensions;
		value = extensions[0];
	}

	public String getValue() {
		return value;
	}

	public void setValue(String extension) {
		value = extension;
	}

	public int getCheckedItem() {
		return Arrays.asList(extensions).indexOf(value);
	}
}
