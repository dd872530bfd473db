/*
 * Holds app-wide configuration values: the home and load addresses, the WeChat share id, the guide
 * flag and its key, and the names used for preferences, the SD-card folder and cached or
 * downloaded files.
 */
package com.telbefen.app.config;

/***
 * 配置信息
 *
 */
public class CityConstant {
	
	public static final String CUR_APP_HOME  = "http://www.baidu.cn";
	public static final String APP_LOADURL  = "http://www.baidu.cn";
	
	/**微信分享文章使用，**/
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	/**是否是第一次登陆（显示新手引导）**/
	public static boolean IS_SHOW_GUIDE = false;
	
	/**引导页KV的name**/
	public static final String GUIDE_INDEX_TAG = "v_1.0_guide";
	/*SharedPrefernces name**/
	public static final String APP_KV_FILE_NAME = "dy_volunteer_config";
	/*项目在sd卡中的文件目录名 **/
	public static final String APP_SD_FILE_NAME = "dy_volunteer";
	/** 项目下载的文件名称（下载，拍照上传的图片，缓存的属性配置文件） **/
	public static final String TEMP_CACHE_NAME = "volunteer_cache";
	public static final String DOWNLOAD_IMG_DOC_NAME = "volunteer_download";
	
}
