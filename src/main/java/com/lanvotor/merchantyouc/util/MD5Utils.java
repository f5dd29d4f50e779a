/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hexadecimal characters;
 * null input or a failed digest returns null. The text is turned into bytes with the platform
 * default charset, so the same text hashes alike only where that charset matches.
 */
package com.lanvotor.merchantyouc.util;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Utils {
    // 全局数组
    private final static String[] strDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c",
            "d", "e", "f"};

    public static String encode(String origin) {
        return encodeByMD5(origin);
    }


    // 返回形式为数字跟字符串
    private static String byteToArrayString(byte bByte) {
        // Java bytes are signed, so -1 becomes 255, which splits into 15 and 15 and prints as
        // "ff"; 10 gives 0 and 10, printed as "0a".
        int iRet = bByte;
        if (iRet < 0) {
            iRet += 256;
        }
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;
        return strDigits[iD1] + strDigits[iD2];
    }

    // 转换字节数组为16进制字串
    private static String byteToHexString(byte[] bByte) {
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < bByte.length; i++) {
            sBuffer.append(byteToArrayString(bByte[i]));
        }
        return sBuffer.toString();
    }

    private static String encodeByMD5(String originString) {
        if (originString != null) {
            try {
                // 创建具有指定算法名称的信息摘要
                MessageDigest md = MessageDigest.getInstance("MD5");
                // 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
                byte[] results = md.digest(originString.getBytes());
                // 将得到的字节数组变成字符串返回
                String resultString = byteToHexString(results);
                return resultString.toUpperCase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
