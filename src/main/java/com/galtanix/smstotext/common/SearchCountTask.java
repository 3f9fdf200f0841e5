/*
 * Counts the messages that match the current date, conversation and type filters off the UI
 * thread, then reports the total. The button stays disabled while counting and is enabled only
 * when at least one message matches. The selection built here stays in SmsQuery for later queries.
 */
package com.galtanix.smstotext.common;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.TextView;

import com.galtanix.commons.util.DateFilter;
import com.galtanix.commons.util.NumberFormats;
import com.galtanix.smstotextpro.R;

public class SearchCountTask extends AsyncTask<Void, Void, Integer> {
	private Context context;
	private ConversationFilter conversationFilter;
	private DateFilter dateFilter;
	private TypeFilter typeFilter;
	private Button button;
	private TextView countView;

	public SearchCountTask(Context context, ConversationFilter conversationFilter,
			DateFilter dateFilter, TypeFilter typeFilter, Button button, TextView countView) {
		this.context = context;
		this.conversationFilter = conversationFilter;
		this.dateFilter = dateFilter;
		this.typeFilter = typeFilter;
		this.button = button;
		this.countView = countView;
	}

	protected Integer countSms(Void... params) {
		// Replaces SmsQuery's shared selection, which countMessages and any later queryMessages
		// call then use.
		SmsQuery.buildSelection(context,
				dateFilter.getStartTime(),
				dateFilter.getEndTime(),
				conversationFilter.getThreadId(),
				typeFilter.getType()
		);
		return SmsQuery.countMessages(context);
	}

	protected void showCount(Integer count) {
		// A count of 1234 shows as "1,234" inside the found_sms text. A count of zero leaves the
		// button disabled.
		countView.setText(context.getString(R.string.found_sms, NumberFormats.format("#,##0", count)));
		button.setEnabled(count > 0);
	}

	@Override
	protected void onPreExecute() {
		button.setEnabled(false);
		countView.setText(R.string.searching);
	}

	@Override
	protected Integer doInBackground(Void[] params) {
		return countSms(params);
	}

	@Override
	protected void onPostExecute(Integer count) {
		showCount(count);
	}
}
