package com.wb.gamedemo;

/**
 * 全局配置开关
 */
public class Config {
    // SDK 使用支持闪屏
    public final static boolean SupportSplash = false;
    
    // 退出是否由SDK处理
    public final static boolean ExitFromSDK = false;

    // 礼物弹出开关
    public static final boolean GiftPopEnabled = true;


}
