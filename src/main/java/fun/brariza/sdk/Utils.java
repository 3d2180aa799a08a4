/*
 * Returns the MD5 of a string as hex. It hashes the bytes in the platform's default charset and
 * writes two lowercase hex digits per byte, so the result is always 32 characters. Null or empty
 * input gives "".
 */
package fun.brariza.sdk;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * 加密
     * @param str 需要加密的字符串
     * @return String
     */
    // 利用MD5进行加密
    public static String md5(String str) {
        // Null or empty input yields "", not the MD5 of the empty string.
        if(TextUtils.isEmpty(str)){
            return "";
        }
        // 生成一个MD5加密计算摘要
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            //计算md5函数
            md.update(str.getBytes());
            //一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方）
            String result = "";
            byte[] bb = md.digest();
            for (byte b : bb){
                //下面这个Integer.toHexString(i)是十进制转换成十六进制的重要函数
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1){
                    temp = "0" + temp;
                }
                result += temp;
            }
            // toHexString already returns lowercase, so this call changes nothing.
            return result.toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }

}
