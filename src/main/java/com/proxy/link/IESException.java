/*
 * Checked exception that carries an ErrorCode value along with a message or cause, read back
 * through getErrorCode.
 */
package com.proxy.link;

import java.io.Serializable;

public class IESException
	extends Exception
	implements Serializable	
{

	private int errorCode = 0;

	public IESException(int errCode)
	{
		// With no message given, the code forms one, so 52 yields "ErrorCode is 52".
		super("ErrorCode is " + errCode);
		this.errorCode = errCode;
	}

	public IESException(int errCode, Exception e)
	{
		super(e);
		this.errorCode = errCode;
	}

	public IESException(int errCode, String msg)
	{
		super(msg);
		this.errorCode = errCode;
	}

	/**
	 * 获取错误码
	 */
	public int getErrorCode()
	{
		return this.errorCode;
	}
}
