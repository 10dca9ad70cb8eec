/*
 * Serializable holder for one message id, parameter id and parameter value, all plain ints that
 * start at 0, with toString printing all three.
 */
package com.solvifen.swiss.sdk.domain;

import java.io.Serializable;

public class FramParam implements Serializable
{
	/**
	 * The setters assign these capitalised fields directly, with no range check on the ints.
	 */
	private int MessageId = 0;

	private int ParamId = 0;

	private int ParamValue = 0;

	public int getMessageId()
	{
		return MessageId;
	}

	public void setMessageId(int messageId)
	{
		MessageId = messageId;
	}

	public int getParamId()
	{
		return ParamId;
	}

	public void setParamId(int paramId)
	{
		ParamId = paramId;
	}

	public int getParamValue()
	{
		return ParamValue;
	}

	public void setParamValue(int paramValue)
	{
		ParamValue = paramValue;
	}

	@Override
	public String toString()
	{
		return "FramParam{" +
				"MessageId=" + MessageId +
				", ParamId=" + ParamId +
				", ParamValue=" + ParamValue +
				'}' ;
	}
}
