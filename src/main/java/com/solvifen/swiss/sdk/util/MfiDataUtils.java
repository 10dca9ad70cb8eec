package com.solvifen.swiss.sdk.util;

public class MfiDataUtils
{

    /**
     * MFI计算校验和
     *
     * @param msg   校验的数据
     * @param index 校验数组的长度
     * @return 校验和
     */
    public static synchronized byte getCheckSum(byte[] msg, int index)
    {
        // The result is the negated byte sum of msg[0..index), so adding it to that sum gives 0
        // modulo 256. For example, bytes 0x01 and 0x02 give 0xFD. A null msg, or a length not
        // above index, returns 0.
        byte sumCheck = 0;
        if (msg != null && msg.length > index)
        {
            byte sum = 0;
            for (int i = 0; i < index; i++)
            {
                sum += msg[i];
            }
            // Byte addition wraps on overflow, which this modulo-256 rule relies on.
            sumCheck = (byte) (0 - sum);
        }
        return sumCheck;
    }

    /**
     * AKC操作MFI计算校验和
     *
     * @param msg   校验的数据
     * @param index 校验数组的长度
     * @return 校验和
     */
    public static synchronized byte getAkcCheckSum(byte[] msg, int index)
    {
        byte sumCheck = 0;
        if (msg != null && msg.length > index)
        {
            byte sum = 0;
            for (int i = 0; i < index; i++)
            {
                sum += msg[i];
            }
            sumCheck = (byte) (0 - sum);
        }
        return sumCheck;
    }

    /**
     * MFI计算校验和
     *
     * @param msg   校验的数据
     * @param begin 开始校验的下标
     * @param index 校验数组的长度
     * @return 校验和
     */
    public static synchronized byte getCheckSum(byte[] msg, int begin, int index)
    {
        byte sumCheck = 0;
        if (msg != null && msg.length > index)
        {
            byte sum = 0;
            // Sums msg[begin..index). The guard checks only index, so begin must not be negative,
            // and begin >= index returns 0.
            for (int i = begin; i < index; i++)
            {
                sum += msg[i];
            }
            sumCheck = (byte) (0 - sum);
        }
        return sumCheck;
    }

    /**
     * @param msg   数据
     * @param begin 起始位
     * @param index 长度
     * @return 校验值
     */
    public static byte getInputCheckSum(byte[] msg, int begin, int index)
    {
        // Same result as the three-argument getCheckSum, but without the class lock.
        byte sumCheck = 0;
        if (msg != null && msg.length > index)
        {
            byte sum = 0;
            for (int i = begin; i < index; i++)
            {
                sum += msg[i];
            }
            sumCheck = (byte) (0 - sum);
        }
        return sumCheck;
    }

    /**
     * int转4byte数组
     *
     * @param num 要转换的int
     * @return 转换后的byte数组
     */
    public static byte[] intToByteArray(int num)
    {
        // Big-endian: 0x01020304 becomes {1, 2, 3, 4}.
        byte[] byteNum = new byte[4];
        byteNum[0] = (byte) ((num >>> 24) & 0xFF);
        byteNum[1] = (byte) ((num >>> 16) & 0xFF);
        byteNum[2] = (byte) ((num >>> 8) & 0xFF);
        byteNum[3] = (byte) (num & 0xFF);
        return byteNum;
    }

    /**
     * 将整型数转换成byte字节
     *
     * @param num 传入的数据
     * @param type 生成byte字节长度
     * @return byte字节
     */
    public static byte[] intToByteArray(int num,int type)
    {
    	// Keeps the low type bytes, big-endian. For example, num 0x1234 with type 2 gives {0x12,
    	// 0x34}. A type of 0 gives an empty array.
    	byte[] byteNum = new byte[type];
    	int top = (type-1) * 8;
    	for(int i=0;i<type;i++)
    	{
    		byteNum[i] =(byte)(( num >>> top ) & 0xFF);
    		top -= 8;
    	}
    	return byteNum;
    } 
    

    
	/**
	 * 固件版本
	 * @param val 版本值
	 * @return 版本
	 */
	public static String version8421(short  val)
	{
		 // Four 4-bit fields: 0x1234 gives "1.2.34". A zero third field is omitted, so 0x1204
		 // gives "1.2.4". The shift keeps the sign, so a negative val gives a negative first
		 // field.
		 byte maj_high = (byte)( val >> 12 );
		 byte maj_low = (byte)((( val >> 8 )&0xf));

		 byte min_high = (byte)(((val & 0xff) >> 4) );
		 byte min_low = (byte)((val & 0xff) &0xf);

		StringBuilder sb = new StringBuilder();
		sb.append(maj_high).append(".").append(maj_low).append(".").append(min_high>0?min_high+"":"").append(min_low);
		return sb.toString();
	} 

	/**
	 * Reverses version8421, so that versions compare in order and with the 0x.. values of
	 * SwissConstant.Version: "0.0.22" gives 0x22, "1.2.4" gives 0x1204 and "0" gives 0.
	 */
	public static int value8421(String version)
	{
		String[] parts = version.split("\\.");
		int val = 0;
		for (int i = 0; i < parts.length; i++)
		{
			val = (val << (i == parts.length - 1 ? 8 : 4)) | Integer.parseInt(parts[i], 16);
		}
		return val;
	}
}
