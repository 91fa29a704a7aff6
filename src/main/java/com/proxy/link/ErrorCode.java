/*
 * Holds the integer error codes shared by this package as public static final constants, grouped
 * by numeric range: 0 for success, 1–11 for network, socket and startup errors, 51–59 for SDK,
 * license and native library checks, 101–102 for packet errors, 5001 for domain password failure,
 * 9001–9004 for URL and VPN state, 9501–9505 for file and sandbox handling, and 10001–10002 for
 * the office client.
 */
package com.proxy.link;

/**
 * Each value is a compile-time constant, so classes using it copy the number in and must be
 * recompiled if it changes.
 */
public class ErrorCode
{

	/**
	 * 操作成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 网络错误
	 */
	public static final int NETWORK_ERROR = 1;
	/**
	 * 连接超时
	 */
	public static final int CONNECT_TIMOUT = 2;
	/**
	 * Socket实例为null
	 */
	public static final int SOCKET_IS_NULL = 3;
	/**
	 * 未登录在线安全认证
	 */
	public static final int NO_AUTH_TYPE_ONLINE = 9;
	/**
	 * 启动Inode失败
	 */
	public static final int ERR_START_INODE = 10;
	/**
	 * 应用注册失败
	 */
	public static final int ERR_REGISTER_APP = 11;
	
	/**
	 * 包内容错误
	 */
	public static final int PKG_CONTENT_ERROR = 101;
	/**
	 * 包解析错误
	 */
	public static final int PKG_PARSE_DATA_ERROR = 102;
	
	
	/**
	 * 未在配置文件中配置URL地址
	 */
	public static final int URL_NOT_FOUND = 9001;
	/**
	 * 未找到请求的地址
	 */
	public static final int ADDRESS_NOT_FOUND = 9002;
	/**
	 * URL地址无效
	 */
	public static final int URL_IS_INVALID = 9003;
	
	/**
	 * VPN未上线
	 */
	public static final int VPN_NOT_ONLINE = 9004;
	
	/**
	 * 域账号密码认证失败
	 */
	public static final int MDM_AD_PWD_ERROR = 5001;
	
	
	public static final int FILE_PATH_ERROR = 9501;	// 文件路径错误
	public static final int FILE_CONFIG_FAILED = 9502;	// 文件配置错误
	public static final int FILE_NOT_SANDBOX = 9503;	// 要解密的文件不是沙箱文件
	public static final int FILE_FORMAT_ERROR = 9504;	// 要解密的沙箱文件格式错误
	public static final int SANDBOX_UNPREPARED = 9505;	// 沙箱环境未就绪

	/**
	 * Codes 51–59 sit between 11 and 101; all values here are distinct, so a new code must avoid
	 * every existing one.
	 */
	public static final int SDK_NOT_INIT = 51;  // SDK未初始化
	public static final int SDK_AUTHORIZE_FAILED = 52;  // SDK认证失败
	public static final int FILE_AUTHORIZE_FAILED = 53;  // 文件认证失败
	public static final int CONNECT_AUTHORIZE_FAILED = 54;  // 连接认证失败
	public static final int LOG_PATH_ERROR = 55;  // 日志文件路径错误
	
	public static final int LICENSE_IS_INVALID = 56;  // license 无效
	public static final int LICENSE_IS_EXPRIED = 57;  // license 过期
	public static final int LICENSE_CUR_TIME_FAIL = 58;  // 获取当前时间失败
	public static final int SO_LIB_IS_INVALID = 59;  // so 库无效

	/**
	 * WPS客户端未安装
	 */
	public static final int WPS_IS_NOT_INSTALL = 10001;
	/**
	 * WPS不能打开该文件
	 */
	public static final int WPS_CANNOT_OPEN_THIS_FILE = 10002;
}
