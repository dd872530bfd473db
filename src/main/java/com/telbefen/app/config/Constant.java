/*
 * Collects shared constants: client type codes, badge sizes, sex labels, message states, cache
 * keys and organisation type codes. TYPE_BUSINESS is the type code that BusinessLevelFragment
 * sends with each request.
 */
package com.telbefen.app.config;

/***
 * 静态常量
 *
 */
public class Constant {

	public static final int EXIT_INTERVAL = 2500;

	public static final int ANDROID_CLIENT = 1;

	public static final int IOS_CLIENT = 2;

	public static final int BADGE_SIZE = 20;

    public static final int BADGE_SIZE_SMALL = 16;

	public static final String SEX_MALE = "男";

	public static final String SEX_FEMALE = "女";

    public static final int USER_ID_USUAL = 0;//普通用户

	/****
	 * 我的消息状态
	 **/
	/**未查看**/
	public static final int STATE_CHECK = 0; //等待筛选
	/**已通过**/
	public static final int STATE_JOIN = 1;
	/**拒绝**/
	public static final int STATE_REFUSE = 2;
	/**已结束**/
	public static final int STATE_OVER = 3;  
	/**未参加*/
	public static final int STATE_UNJOIN = -1;
	
	public static final int SEX_ID_CONFIRM = 1;
	
	/****
	 * 主页分页，缓存标签
	 * ***/
    public static final String HOME_CACHE_INDEX = "home_list_cache";
    public static final String LEVEL_LIST_CACHE_INDEX = "level_list_cache";
    /**
     * ActivityFragment stores the first page of its index-0 tab under this ACache key and shows it
     * before the network answer arrives.
     */
    public static final String ACT_LIST_CACHE_INDEX = "act_list_cache";
    
    
    //企业
    public static final String TYPE_BUSINESS = "qy";
    //机构
    public static final String TYPE_ORG = "org";
	
}
