/*
 * Holds a message count kept as a String and an int message type, through plain accessors.
 */
package com.pelroria.yelps.entity;

public class NewMsgEvent {
	private String msgCount;
	private int msgType;

	public String getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

}
