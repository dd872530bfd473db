/*
 * Holds the server endpoints and image folders as string constants, with no behaviour of its own.
 * Most are built at class load by appending a path to V_HOST, so changing that base moves them
 * together. Image URLs are bases to which callers append a file name; the team list, for example,
 * appends an organization's headImg to V_ORG_AVATAR_IMG_URL. The last four constants spell the
 * host out literally and do not follow V_HOST.
 */
package com.telbefen.app.api;

/** API */
public class Api {

    public static final String IMG_UPLOAD = "http://media.example/upload.php";
    /**
     * Ends with the id parameter, so callers append an image id directly.
     */
    public static final String IMG_PREFIX = "http://media.example/get.php?id=";

    /** 棒棒个人中心API */
    public static final String V_HOST = "http://203.0.113.10:8080";

    public static final String V_GET_VCODE = V_HOST + "/reg/sendMsg.json";
    
    public static final String V_REGISTER = V_HOST + "/reg/user.json";

    public static final String V_LOGINT = V_HOST + "/login/userLogin.json";

    public static final String V_LOGINOUT = V_HOST + "/user/logout.json";
    
    public static final String V_GET_USER_INFO = V_HOST + "/user/findById.json";
    
    public static final String V_GET_SKILL_LIST = V_HOST + "/skills/list.json";
    
    public static final String V_GET_PROVINCE_DATA = V_HOST + "/addr/province/list.json";
    	
    public static final String V_GET_CITY_DATA = V_HOST + "/addr/city/list.json";
    
    public static final String V_GET_AREA_DATA = V_HOST + "/addr/area/list.json";
    
    public static final String V_GET_FIND_PWD_VCODE = V_HOST + "/user/getMobileCoed.json";
    
    public static final String V_FIND_PWD =  V_HOST + "/user/resetPassword.json";
    
    public static final String V_EDIT_USER_INFO = V_HOST + "/user/update.json";
    
    public static final String V_IMG_UPLOAD_URL = V_HOST + "/user/updateHeadImg.json";

    public static final String V_GET_HOME_LIST_DATA = V_HOST + "/statistical/firstPage.json"; // 个人摘要
    
    public static final String V_GET_ORG_MEM_STATE_LIST = V_HOST + "/volunteertoassociation/listVolunteer.json"; // 队员状态
    
    public static final String V_GET_MY_ORG_LIST = V_HOST + "/volunteertoassociation/listMyAssociation.json"; // 我的组织列表

    /**
     * Same path as V_GET_ACT_LIST, so both constants reach one endpoint.
     */
    public static final String V_GET_HOME_LIST_INDEX = V_HOST + "/volunteeractivities/listActivities.json";// 活动列表首页数据
    
    public static final String V_GET_LEVEL_LIST = V_HOST + "/statistical/top3.json";// 等级排行榜

    /**
     * Same path as V_GET_MY_LEVEL; the two names point at one endpoint.
     */
    public static final String V_GET_ORG_TOTAL_LIST = V_HOST + "/volunteerassociation/listByServiceTime.json";// 棒棒排行榜

    public static final String V_GET_ORG_MONTH_LIST = V_HOST + "/volunteerassociation/listByServiceTimeMonth.json";// 月棒榜

    public static final String V_GET_MEM_TOTAL_LEVEL_LIST = V_HOST + "/user/listByServiceTime.json";// 用户总榜

    public static final String V_GET_MEM_MONTh_LEVEL_LIST = V_HOST + "/user/listByServiceTimeMonth.json";// 用户月榜

    public static final String V_GET_MY_LEVEL = V_HOST + "/volunteerassociation/listByServiceTime.json";// 我的等级排行
    
    public static final String V_GET_MY_RANKING = V_HOST + "/user/myRanking.json";// 我的排行榜
    
    public static final String V_GET_FEATURE_LIST_DATA = V_HOST + "/announcement/list.json";// 职能公告列表

    public static final String V_GET_HOME_FEATURE_DATA = V_HOST + "/announcementType/list.json";// 职能公告
    
    public static final String V_GET_APPLY_ORG = V_HOST + "/volunteertoassociation/add.json";
    
    public static final String V_GET_ORG_ACTS_LIST = V_HOST + "/volunteeractivities/my.json";// 单位活动列表
    
    public static final String V_GET_NOTICE_LIST_DATA = V_HOST + "/notice/listSystem.json";// 通知公告列表
    
    public static final String V_GET_MY_MSG_DATA =  V_HOST + "/notice/listMy.json";  // 我的消息
    
    public static final String V_GET_ACT_DETAIL =  V_HOST + "/volunteeractivities/findById.json"; // 活动详情
    		
    public static final String V_GET_MY_ACT_LIST =  V_HOST + "/volunteerstoactivities/listMyJoinActivity.json"; // 我的活动
     
    public static final String V_GET_ORG_DETAIL = V_HOST + "/volunteerassociation/findById.json";

    /**
     * Images are served from the API host itself, so this equals V_HOST.
     */
    public static final String V_BASE_IMG_URL = V_HOST;

    /**
     * Shares its folder with V_USER_AVATAR_IMG_URL, so organization and user avatars resolve under
     * one path.
     */
    public static final String V_ORG_AVATAR_IMG_URL = V_BASE_IMG_URL + "/uploadFile/headImg/";
    
    public static final String V_ORG_ALIVE_IMG_URL = V_BASE_IMG_URL + "/uploadFile/activityImage/";

    public static final String V_ORG_AD_IMG_URL = V_BASE_IMG_URL + "/uploadFile/homeAD/";

    public static final String V_USER_AVATAR_IMG_URL = V_BASE_IMG_URL + "/uploadFile/headImg/";
    
    public static final String V_GET_APPLY_ACT = V_HOST + "/volunteerstoactivities/add.json"; //申请活动
    
    public static final String V_GET_CANCLE_ACT = V_HOST + "/volunteerstoactivities/delete.json"; //取消申请
    
    public static final String V_GET_FEATURE_DETAIL = V_HOST + "/announcement/findById.jsp"; //公告详情
    
    public static final String V_GET_ACT_LIST = V_HOST + "/volunteeractivities/listActivities.json"; // 活动
    
    public static final String V_GET_ACT_ALIVE = V_HOST + "/volunteeractivities/show.json"; // 活动风采
    
    public static final String V_DO_ACT_SCCAN = V_HOST + "/clockin/clockIn.json"; // 活动签到
    
    public static final String V_GET_ACT_SCAN_LOG_LIST = V_HOST + "/clockin/listByActivityId.json"; // 活动签到记录
    
    public static final String V_GET_ACT_MEM_STATE_LIST = V_HOST + "/volunteerstoactivities/listVolunteers.json"; //活动成员状态
    
    public static final String V_USER_PSA_TOUR = V_HOST + "/clockin/listMy.json"; // 我的签到列表
    
    public static final String V_POST_ACT_ALIVE_COMMENT = V_HOST + "/activitycomment/add.json"; //活动风采评论(回复)
    
    /**
     * Written with a literal host rather than V_HOST, so a change to V_HOST leaves this and the
     * comment constants unchanged.
     */
    public static final String SEARCG_DATA_LIST = "http://203.0.113.10:8080/search/search.json"; // 全局搜索

    public static final String SEND_COMMENT = "http://203.0.113.10:8080/comment/add.json"; //评论文章

    /**
     * The trailing question mark means callers append query parameters without adding their own
     * separator.
     */
    public static final String COMMENT_LIST = "http://203.0.113.10:8080/comment/list.json?"; //评论列表

    /**
     * Also ends with a question mark, so parameters are appended directly.
     */
    public static final String COMMENT_REPLY = "http://203.0.113.10:8080/commentreplay/add.json?"; //评论回复
}
