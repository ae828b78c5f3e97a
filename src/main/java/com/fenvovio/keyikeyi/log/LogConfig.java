/*
 * Global, changeable logging switches. LoggerImpl reads enabled on every log call, while
 * LogConfigurator reads the other values when each logger is built.
 */
package com.fenvovio.keyikeyi.log;

public class LogConfig {
    //========日志总开关==========
    public static boolean enabled=false;
    //打印所有日志
    public static boolean fullLog=false;
    //屏蔽线程名称
    public static boolean hideThreadInfo=false;
    //栈信息偏移数
    public static int methodOffset=1;
    //栈信息数
    public static int methodCount=1;
}
