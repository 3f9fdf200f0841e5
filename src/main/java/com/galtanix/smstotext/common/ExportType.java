/*
 * Keeps the chosen export format as an index into the labels of R.array.export_types, loaded once
 * by the constructor; getText returns the label at that index.
 */
package com.galtanix.smstotext.common;

import android.content.Context;

import com.galtanix.smstotextpro.R;

/**
 * The chosen row of R.array.export_types: 0 for CSV, 1 for TSV.
 */
public class ExportType {
	private String[] labels;
	private int value = 0;

	public ExportType(Context context) {
		labels = context.getResources().getStringArray(R.array.export_types);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getText() {
		return labels[value];
	}
}
