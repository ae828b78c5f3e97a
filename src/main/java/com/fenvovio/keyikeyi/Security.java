/*
 * Gives lazy, single-instance access to the security native library, which loads when the class
 * initializes. Password encryption, message encryption and message decryption all run in native
 * code and hand back raw byte arrays.
 */
package com.fenvovio.keyikeyi;

/**
 *  加密java版:调用JNI接口
 */
public class Security {
    static {
        System.loadLibrary("security");//加载 so 库文件
    }

    // 单例
    private static Security instance;

    public static Security getInstance() {
        synchronized (Security.class) {
            if (instance == null) {
                instance = new Security();
            }
            return instance;
        }
    }

    // 加密密码
    public native byte[] EncryptPass(String data);

    // 加密
    public native byte[] EncryptMsg(String data);

    // 解密
    public native byte[] DecryptMsg(String data);
}
