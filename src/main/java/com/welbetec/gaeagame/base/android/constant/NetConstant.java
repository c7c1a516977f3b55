/*
 * Holds the current game server and role identifiers in mutable public statics shared
 * process-wide, each starting as an empty string.
 */
package com.welbetec.gaeagame.base.android.constant;

/**
 *
 * Description : 网络配置常量
 */
public class NetConstant {
    // 游戏服务器
    public static String serverId = "";
    public static String serverName = "";
    public static String roleId = "";
    public static String roleName = "";
}
