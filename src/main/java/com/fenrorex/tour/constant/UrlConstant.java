/*
 * Holds the HTTP endpoint addresses the tour module calls, each formed by appending a service path
 * to BASE_URL. Every value is a compile-time constant expression, so the strings are inlined into
 * the classes that read them, and those classes must be recompiled when BASE_URL changes. Several
 * names resolve to the same endpoint, so one server path can be reached under different
 * screen-specific names.
 */
package com.fenrorex.tour.constant;

public class UrlConstant {

    /**
     * 基结构
     */
    public final static  String BASE_URL = "http://api.tour.example:8080";

    public final static String TRIP_FRAGMENT_BANNER_URL = BASE_URL + "/mono-biz-app/tnad/findListByCurrentValid";//TripFragment页面顶部广告列表信息
    public final static String TRIP_FRAGMENT_LIST_URL = BASE_URL + "/mono-biz-app/sa/findPage";//TripFragment页景点列表信息
    /**
     * Resolves to the same endpoint as SEARCH_SPOT_ACTIVITY_GET_SPOT_DATA_BY_ID, so the two names
     * are interchangeable at runtime.
     */
    public final static String TRIP_FRAGMENT_SPOT_DETAILS_URL = BASE_URL + "/mono-biz-app/sa/findById";//行程fragment景点详情页
    public final static String TRIP_FRAGMENT_PV_PLUS_URL = BASE_URL + "/mono-biz-app/sa/pvPlus";//TripFragment页景点详情页记录浏览次数
    /**
     * Same endpoint as SEARCH_CITY_DATA; changing one path without the other would split the two
     * screens onto different services.
     */
    public final static String SELECT_CITY_SEARCH_DATA = BASE_URL + "/mono-biz-app/popularcity/findPage";//选择页面搜索网络请求数据
    public final static String SPOT_DETAILS_SPOT_DATA_LIST = BASE_URL + "/mono-biz-app/attractions/findList";//景点详情页、行程详情获取景点列表详情页数据
    public final static String SPOT_DETAILS_AUDIO_PV_PLULSE = BASE_URL + "/mono-biz-app/audioList/pvPlus";//景点详情页记录解说浏览次数
    public final static String TRIP_DETAILS_RECODER_DATA = BASE_URL + "/mono-biz-app/attractions/findAndAudioListById";//行程详情页获取行程详情页解说列表
    public final static String TRIP_DETAILS_AUTO_GUIDE = BASE_URL + "/mono-biz-app/attractions/switchAutoGuide";//行程详情页开启/关闭自动讲解
    public final static String TRIP_DETAILS_LBS_AUDO_GUIDE = BASE_URL + "/mono-biz-app/attractions/autoGuide";//LBS调用接口
    public final static String FEED_ACTIVITY_SUBMITE_FEED_DATA = BASE_URL + "/mono-biz-app/help/setFeedback";//反馈页面提交反馈信息
    public final static String DOWLOAD_ACTIVITY_GET_GUIDE_DATA = BASE_URL + "/mono-biz-app/audioList/findScenicBySaId";//下载页面获取导览数据
    /**
     * Same endpoint as NARRATE_FRAGMENT_AUDIO_LIST_DATA, so the download page and the narration
     * page share one paged listing.
     */
    public final static String DOWLOAD_ACTIVITY_REQUEST_TWO_LEVEL_DATA = BASE_URL + "/mono-biz-app/audioList/findPageByScenicId";//下载页面获取二级解说列表
    public final static String DOWLOAD_ACTIVITY_SEARCH_DATA = BASE_URL + "/mono-biz-app/attractions/findListByAudio";//下载页面搜索数据
    public final static String SEARCH_SPOT_ACTIVITY_GET_SPOT_DATA_BY_ID = BASE_URL + "/mono-biz-app/sa/findById";//搜索页面根据Id获取景点数据
    public final static String CITY_SPOT_GET_TOUR_DATA = BASE_URL + "/mono-biz-app/sa/findAreaListPage";//城市景点，获取热门城市的景点信息接口
    public final static String SEARCH_CITY_DATA = BASE_URL + "/mono-biz-app/popularcity/findPage";//城市搜索页面数据接口
    public final static String NARRATE_FRAGMENT_AUDIO_LIST_DATA = BASE_URL + "/mono-biz-app/audioList/findPageByScenicId";//解说页面解说列表数据接口
    public final static String TRIP_GET_CITY_BY_POSITON_URL = BASE_URL + "/mono-biz-app/sa/findPageNoPgByLocation";//根据位置获取景点列表
}
