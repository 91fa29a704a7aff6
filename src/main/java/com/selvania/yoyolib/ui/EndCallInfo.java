/*
 * Plain data holder for a finished call: the local number, the other number and the duration in
 * seconds, in package-private fields.
 */
package com.selvania.yoyolib.ui;

public class EndCallInfo {
	String localNum;
	String outNum;
	
	long seconds;

	public String getLocalNum() {
		return localNum;
	}

	public String getOutNum() {
		return outNum;
	}

	public long getSeconds() {
		return seconds;
	}

	public void setLocalNum(String localNum) {
		this.localNum = localNum;
	}

	public void setOutNum(String outNum) {
		this.outNum = outNum;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}
	
	
}
