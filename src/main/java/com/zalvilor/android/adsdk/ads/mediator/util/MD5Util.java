/*
 * Turns a string into a lowercase hexadecimal MD5 digest. encoder takes the string's bytes in the
 * platform default charset and passes them to degist for hashing. byteArrayToHexString then writes
 * each digest byte as two characters taken from hexDigits, which gives 32 characters for a 16-byte
 * digest. A null input returns an empty string.
 */
package com.zalvilor.android.adsdk.ads.mediator.util;

import android.support.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** 用来将字节转换成 16 进制表示的字符  */
    public final static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
             'a', 'b', 'c', 'd', 'e', 'f'};

    public static String encoder(@NonNull String str){
        if(str == null){
            return "";
        }
        byte[] btInput = str.getBytes();
        return byteArrayToHexString(degist(btInput));
    }

    /**
     * 对 byte数组计算MD5摘要
     * @param input
     * @return byte[]
     */
    private static byte[] degist(byte[] input){
        // Starts as an empty array, so if MD5 is unavailable the caught exception leaves nothing
        // to encode and encoder returns an empty string.
        byte[] digist = new byte[0];
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            digist = mdInst.digest(input);
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return digist;
    }


    /**
     * byte数组转化为16进制字符串
     * @param b
     * @return String
     */
    private static String byteArrayToHexString(byte[] b){
        StringBuffer resultSb = new StringBuffer();
        for(int i = 0; i < b.length; i++){
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    /**
     *byte -> char[2] 高低字节
     * @param b
     * @return char[]
     */
    private static char[] byteToHexString(byte b){
        int n = b;
        char[] ch = new char[2];
        // Java bytes are signed, so negative values are shifted into 0 to 255 before they are
        // split. For example, -1 becomes 255, which gives d1 = 15 and d2 = 15, written as "ff". 10
        // gives "0a".
        if(n < 0){
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        ch[0] = hexDigits[d1];
        ch[1] = hexDigits[d2];
        return ch;
    }
}
