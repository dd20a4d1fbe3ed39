/*
 * Produces lowercase 32-character hexadecimal MD5 digests of strings. Each byte becomes two hex
 * digits, with a leading zero when the value is below 16. appKeyMD5 returns null when MD5 is
 * unavailable, while encode32 returns whatever digits it built before a failure.
 */
package com.dravitra.larkapp.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String appKeyMD5(String appSecret,String nonce, String timestamp) {
        //得到一个信息摘要器
        String signature = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // The parts are joined with no separator, so ("ab","c","1") and ("a","bc","1") sign
            // the same. A null part becomes the text "null".
            String content = appSecret+nonce + timestamp;
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // where that charset differs.
            byte[] result = digest.digest(content.getBytes());
            StringBuilder buffer = new StringBuilder();

            //把每一个byte 做一个与运算 0xff;
            for (byte b : result) {
                //与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // For example, byte 0x0a gives "a" and is padded to "0a".
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }
            signature = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return signature;
    }

    /**
     * 32位MD5加密
     */
    public static String encode32(String content) {
        // 用来将字节转换成 16 进制表示的字符
        StringBuffer md5Sb = new StringBuffer("");

        try {
            // 返回实现指定摘要算法的 MessageDigest 对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 需要加密的字节数组更新摘要
            md.update(content.getBytes());
            // 通过执行诸如填充之类的最终操作完成哈希计算
            byte bytes[] = md.digest();
            for (int i = 0; i < bytes.length; i++) {
                // 将整数转换为十六进制整数的字符串表达形式
                int value = bytes[i];
                // Java bytes are signed, so -1 becomes 255 and prints as "ff".
                if (value < 0) {
                    value += 256;
                }
                if (value < 16) {
                    md5Sb.append("0");
                }
                //返回一个无符号整数参数的字符串表示的ＭＤ５加密片段
                md5Sb.append(Integer.toHexString(value));
            }
            //返回32位加密
        } catch (Exception e) {
            // Catching Exception also covers a null content, which fails at getBytes().
            e.printStackTrace();
        }
        return md5Sb.toString();
    }
}
