package com.galtanix.smstotext.common;

/**
 * The conversation to search, by thread id; -1 for all conversations.
 */
public class ConversationFilter {
	private int threadId = -1;

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}
}
