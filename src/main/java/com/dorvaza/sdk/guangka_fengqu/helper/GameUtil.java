/*
 * Static helpers for the game side: lowercase hex MD5, a repeating-key XOR cipher, two signatures
 * built as query-style strings and then hashed, a user id built from a channel string, timestamp
 * formatting and console logging. Both signature methods get their 32-character output from MD5.
 */
package com.dorvaza.sdk.guangka_fengqu.helper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

//游戏助手工具
public class GameUtil
{

    //返回32位的小写的MD5编码
    public static String MD5(String str){
        byte[] secretBytes = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed as that
            // charset encodes it.
            secretBytes = MessageDigest.getInstance("md5").digest(
                    str.getBytes());
        } catch (Exception e) {
            throw new RuntimeException("没有这个md5算法！");
        }
        // BigInteger drops leading zeros, so a digest whose first byte is 0x0f prints as 31 hex
        // digits. The loop pads it back to 32.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        while (md5code.length() < 32) {
            md5code = "0" + md5code;
        }
        return md5code;
    }

    //密钥异或算法,由于是对称加密,所以加密和解密是同一个方法
    public static String Encrypt(String inparam,String psw) {
        char[] ck = psw.toCharArray();
        char[] cv = inparam.toCharArray();//输入的字符串
        StringBuilder sb = new StringBuilder();
        // The key repeats: with a 3-char key, input index 3 is XORed with key index 0. An empty
        // psw makes i % 0 throw ArithmeticException.
        for(int i = 0;i<cv.length;i++){
            //对应位异或
            sb.append((char) (cv[i]^ck[i%ck.length]));
        }
        return  sb.toString();
    }

    //计算sign签名16进制MD5
    public static String SwitchSign(String account, String channelKey, String timeStamp, String secretKey)
    {
        // Any change to the field names or their order changes the resulting hash.
        String sign = String.format("account=%s&ch=%s&ts=%s&appkey=%s",account,channelKey,timeStamp,secretKey);
        return MD5(sign);
    }

    public static String CalcUserId(String oid,String cType,String cH)
    {
        StringBuilder res = new StringBuilder();
        // The cType prefix is left out when cH contains "_share". A null cH throws here, because
        // this check is outside the try.
        if(!cH.contains("_share"))
            res.append(cType);
        try
        {
            if(!cH.contains("_"))
                throw new Exception("cH format error!");
            // cH needs at least three underscore-separated parts, and only the first is used. For
            // example, cH "abc_1_2" with cType "T" and oid "9" gives "Tabc9". A failed check
            // returns an empty string.
            String[] tmps = cH.split("_");
            if(tmps.length < 3)
                throw new Exception("cH len error:"+tmps.length);
            res.append(tmps[0]);
        }
        catch(Exception e)
        {
            return "";
        }
        res.append(oid);
        return res.toString();
    }

    //服务器合法性验证Sign
    public static String CalcServerSign(String mAppKey,String userType,String openId,String timeStamp)
    {
        String src = String.format("gameAppkey=%s&userType=%s&openId=%s&timestamp=%s",mAppKey,userType,openId,timeStamp);
        return MD5(src);
    }

    public static String StampToDate(long timeStamp)
    {
        String res = "";
        try
        {
            // timeStamp is in milliseconds and is formatted in the device's default time zone. Any
            // exception leaves the empty string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            res = sdf.format(new Date(timeStamp));
        }
        catch(Exception e){}
        return res;
    }

    public static void Log(String msg)
    {
        System.out.print(msg+"\n");
    }
}
