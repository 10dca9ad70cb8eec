/*
 * Maps the ints 0 to 3 to four setting constants.
 */
package com.solvifen.swiss.sdk.enums;

public enum ParamValue
{
	CLOSE(0),
	OPEN(1),
	THIRD(2),
	FOURTH(3);

	private int value = 0;

	private ParamValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	/**
	 * Switches on fixed numbers, so any input outside 0 to 3 gives null, and a value changed
	 * through setValue is not looked up.
	 */
	public static ParamValue valueOf(int values)
	{
		ParamValue result = null;
		switch (values)
		{
			case 0:
				result = CLOSE;
				break;
			case 1:
				result = OPEN;
				break;
			case 2:
				result = THIRD;
				break;
			case 3:
				result = FOURTH;
				break;
		}
		return result;
	}
}
