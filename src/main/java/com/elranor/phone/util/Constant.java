/*
 * Holds values shared across the app: the SharedPreferences name, the server base address and the
 * service paths requested from it, numeric result and status codes, message texts for dialogs and
 * toasts, and a few mutable static fields used as global state. Most paths are relative and a
 * caller joins them to APP_HOST; some start with a slash and some do not, and four are already
 * complete because they are built from APP_HOST here. The names ending in _DJ are counterparts of
 * the unsuffixed paths, served under the PartyMovie or PartyUserOrder prefixes.
 */
package com.elranor.phone.util;

/**
 * 常量类 <br/>
 * 
 */
public class Constant {
	public final static String PREFS_NAME = "elranorAndroidUserPreferences"; // sharedPreferences——name
	/**
	 * Ends with a slash, which the paths built from it here rely on: APP_HOST + "Feedback/del"
	 * needs no separator.
	 */
	public final static String APP_HOST = "http://api.media-app.example/service/";
	public final static String APP_LOADING_STRING = "加载中..."; // 等待框显示字段
	public static final String APP_SUBMIT_STRING = "提交中...";
	public static final int NETERROR_RESULT = 2; // 服务错误
	public final static int SUCCESS_RESULT = 1; // 处理类结果成功
	/**
	 * FAILED equals SUCCESS_RESULT (both 1), so a result code alone cannot tell them apart, and
	 * the two cannot both be case labels in one switch.
	 */
	public final static int FAILED = 1; // 返回处理异常
	/**
	 * Same value, 2, as NETERROR_RESULT.
	 */
	public final static int NET_FAILED = 2; // 返回服务器异常
	/**
	 * -1, the same value as NETERRORFORDATA; TIME_OUT below is a separate code, 3.
	 */
	public final static int OUT_TIME = -1; // 请求超时
	public final static int TIME_OUT = 3; // 超时
	// 下拉刷新类型（全局）
	public static final int HOME = 1; // 首页
	public static final int SHOP = 2; // 分类
	public static final int RANKING = 3; // 排行
	public static final int ACCOUNT = 4; // 账户
	public static final int MORE = 5; // 更多

	/**
	 * Same text as CommonUtil's private PROMPT but a separate constant, so changing one leaves the
	 * other as it is.
	 */
	public static final String PROMPT = "提示";
	public static final String SUBSCRIPTION_SUCCESS = "订阅成功";
	public static final String COMMIT_SUCCESS = "提交成功";
	public static final String FEEDBACK_SUCCESS = "反馈成功";
	public static final String FEEDBACK_FAULT = "反馈失败";
	public static final String INPUT_FEEDBACK_POSITION = "请输入要反馈的问题";
	public static final String IS_DELETE_PIC = "您要移除图片吗？";
	public static final String RESPOND_TIMEOUT_AND_PULL = "请求超时,拖动刷新！";
	public static final String RESPOND_TIMEOUT = "请求超时，请重试！";
	public static final String DELETE_FAULT = "删除失败，请重试！";
	public static final String OPERATE_FAILED = "操作失败";
	public static final String OPERATE_SUCCESS = "操作成功";
	public static final String GUESS_LIKE = "猜你喜欢";
	public static final String SORRY_NO_CONTENT = "抱歉，没有您搜索的节目！";
	public static final String NO_COLLECTION = "您还没有收藏节目";
	public static final String IS_LAST_MEDIA_ITEM = "已经是最后一页了";
	public static final String PIC_IS_OVERLARGE = "图片过大，请确保剪裁了图片";
	/**
	 * Same text as IS_LAST_MEDIA_ITEM; callers may use either.
	 */
	public static final String IS_LAST = "已经是最后一页了"; 
	public static final String SETTINGCLEAR = "请等待，正在清理...";
	public static final String SETTINGFINISH = "清理完成";
	public static final String NETERRORFORASTRING = "请检查您当前的网络..."; //底部网络异常提示
	public final static int NETERRORFORDATA = -1;
	/**
	 * 200 and 404 match the HTTP success and not-found status numbers; NETERRORFORDATA (-1) lies
	 * outside the HTTP range, so it cannot clash with a real status.
	 */
	public final static int SUCCESSFORDATA = 200;
	public static final int SERVERERRORFORDATA = 404;
	public static final String SERVERERROR = "请求异常，请重试！";
	/**
	 * Relative path with no leading slash, meant to follow APP_HOST.
	 */
	public static final String SUBSCRIPTION_APP = "UserSub/findByUserSystemId";// 订阅接口
	public static final String FRESH = "刷新";
	public static final String CHECK_SD = "请检查您的SD卡";
	public static final String SERVERERRORSTRING = "无法连接服务器，请稍后再试";
	/**
	 * SURE and CANCEL repeat the texts of CommonUtil's private constants of the same names; both
	 * places need editing to keep button labels alike.
	 */
	public static final String SURE = "确定";
	public static final String CANCEL = "取消";
	public static final String HOMEFRESHBYSUB = "请先拖动刷新数据！";
	
	/*
	 * 首页接口
	 */
	public final static String HOME_APP = "FirstPage/findFirstPageVo";
	/**
	 * Starts with a slash, unlike HOME_APP and HOME_MORE_APP beside it.
	 */
	public final static String HOME_ORDER_APP = "/UserSub/mod";
	public final static String HOME_MORE_APP = "Movie/findByOneSortId";

	/**
	 * App更新接口
	 */
	public final static String MORE_VERSION_UPDATE = "/ClientVersion/findByClientType";

	/* 启动页接口 */
	public final static String POSTERAPP = "LaunchPoster/findLaunchPoster";

	public final static String NOTICEINFO_APP = "NoticeInfo/findNoticeInfos";

	/*
	 * 影片搜索接口
	 */
	public final static String SEARCH_APP = "/Movie/findByKeyWord";
	// 神州动漫
	public final static String SEARCH_APP_DJ = "/PartyMovie/findByKeyWord";

	/*
	 * 热门搜索接口
	 */
	public final static String SEARCH_KEYWORD_APP = "/HotSearch/findHotSearchs";

	// ===========================================================================
	/*
	 * 影片详情接口
	 */
	public final static String MOVIEDETAIL_APP = "/Movie/findMovieDetail";
	
	// 神州动漫影片详情
	public final static String MOVIEDETAIL_APP_DJ = "/PartyMovie/findMovieDetail";
	// 评论列表
	public final static String MOVIEDETAIL_SAY_APP = "/Comment/findComments";
	// 发布评论
	public final static String MOVIEDETAIL_UP_APP = "Comment/saveAndUpdate";
	// 收藏
	public final static String COLLECT_MOVIE = "/Favorites/add";
	// 查询全部收藏
	public final static String COLLECTION_ALL = "/Favorites/findUserFavoritesMovies";
	// 删除收藏
	public final static String COLLECT_REMOVE_MOVIE = APP_HOST+"Favorites/del";
	/**
	 * Relative path with a leading slash; callers join it to APP_HOST as with the others.
	 */
	public final static String CAPTURE_COMMYSIGN = "/CommySign/sign";
	// 查询是否订阅节目
	public final static String MOVIEDETAIL_ISORDER_APP = "/UserOrder/isContentIdValid";

	// 订阅节目
	public final static String ORDER_MOVIE_APP = "/UserOrder/userOrder";
	// 收藏 ---取消
	public final static String COLLECT_CANCEL = "/Favorites/del";
	// 检索节目
	public final static String SHOP_SEARCH_COND = "Movie/findBySearchCond";
	// 神州动漫检索节目
	public final static String SHOP_SEARCH_COND_DJ = "/PartyMovie/findBySearchCond";
	// 一级分类
	public final static String SHOP_ONESORT = "OneSort/findOneSorts";
	public final static String SHOP_SELECT = "Category/findCategory";
	// 更多---查询账户信息
	public final static String ACCOUNT_APP = "/DeviceInfo/findBySystemId";
	// 更多---暂停推送
	public final static String ACCOUNT_STOP_APP = "/PushPause/change2PauseAccept";
	// 更多---继续推送
	public final static String ACCOUNT_START_APP = "/PushPause/change2ContinueAccept";
	// 更多---得到暂停推送标识
	public final static String ACCOUNT_PAUSE_APP = "/PushPause/findBySystemId";
	// 带图片的反馈提交
	public final static String FEEDBACK_COMMIT_APP_WITH = APP_HOST
			+ "Feedback/add/withimg";
	// 反馈及问题-------查询所有反馈
	public final static String FEEDBACK_ALL_APP = "Feedback/findFeedbacks";
	// 反馈添加
	public final static String FEEDBACK_COMMIT_APP = "/Feedback/add";
	// 反馈删除
	public final static String FEEDBACK_DELETE = APP_HOST + "Feedback/del";
	// 登录
	public final static String LOGIN_APP = "/User/login";
	// 下载排行
	public final static String RANKING_LOAD = "/RankDownload/findRankDownMovies";
	// 观看排行
	public final static String RANKING_WATCH = "RankWatch/findRankWatchMovies";
	// 删除---预定单中的单个条目
	public final static String ORDER_ADJUST_DELETE_APP = "/UserOrder/cancleAccepts";
	// 调整---完成调整
	public final static String ORDER_ADJUST_FINISH_APP = "/UserOrder/ajustDownOrder";
	// 调整---重新开始
	public final static String ORDER_ADJUST_RESTART_APP = "/UserOrder/continueAccepts";
	// 调整---暂停
	public final static String ORDER_ADJUST_PAUSE_APP = "/UserOrder/pauseAccepts";
	// 调整合集取消
	public final static String ORDER_ADJUST_DELETESUB_APP = "/UserOrder/cancleSubAccepts";
	// 调整合集暂停
	public final static String ORDER_ADJUST_PAUSESUB_APP = "/UserOrder/pauseSubAccepts";
	// 调整合集重启
	public final static String ORDER_ADJUST_RESTARTSUB_APP = "/UserOrder/continueSubAccepts";
	// 查询订阅下的影片
	public final static String ORDER_MORE_APP = "/UserOrder/findSubUserOrders";
	// 查询预定单中---暂停预定接口
	public final static String ORDER_PAUSE_APP = "/UserOrder/findPauseAccepts";
	// 查询预定单中---等待下载接口
	public final static String ORDER_WAIT_APP = "/UserOrder/findWaitAccepts";
	// 查询预定单中---下载完成接口[已下载影片列表]
	public final static String ORDER_FINISH_APP = "/UserOrder/findFinishAccepts";
	// 查询预定单中---下载错误接口
	public final static String ORDER_ERROR_APP = "/UserOrder/findWrongAccepts";
	// 查询预定单中---取消列表接口
	public final static String ORDER_CANCEL_APP = "/UserOrder/findCancleAccepts";
	public final static int DANG_JIANG_TYPE = 21;
	/*
	 * 神州动漫对应的预定列表接口
	 */
	// 神州动漫---删除---预定单中的单个条目
	public final static String ORDER_ADJUST_DELETE_APP_DJ = "/PartyUserOrder/cancleAccepts";
	// 神州动漫---调整---完成调整
	public final static String ORDER_ADJUST_FINISH_APP_DJ = "/PartyUserOrder/ajustDownOrder";
	// 神州动漫---调整---重新开始
	public final static String ORDER_ADJUST_RESTART_APP_DJ = "/PartyUserOrder/continueAccepts";
	// 神州动漫---调整---暂停
	public final static String ORDER_ADJUST_PAUSE_APP_DJ = "/PartyUserOrder/pauseAccepts";
	// 神州动漫订阅节目
	public final static String ORDER_MOVIE_APP_DJ = "/PartyUserOrder/order";
	// 神州动漫---查询预定单中---暂停预定接口
	public final static String ORDER_PAUSE_APP_DJ = "/PartyUserOrder/findPauseAccepts";
	// 神州动漫---查询预定单中---等待下载接口
	public final static String ORDER_WAIT_APP_DJ = "/PartyUserOrder/findWaitAccepts";
	// 神州动漫---查询预定单中---下载完成接口[已下载影片列表]
	public final static String ORDER_FINISH_APP_DJ = "/PartyUserOrder/findFinishAccepts";
	// 神州动漫---查询预定单中---下载错误接口
	public final static String ORDER_ERROR_APP_DJ = "/PartyUserOrder/findWrongAccepts";
	// 神州动漫---查询预定单中---取消列表接口
	public final static String ORDER_CANCEL_APP_DJ = "/PartyUserOrder/findCancleAccepts";
	/**
	 * These mutable statics act as app-wide state: any class can read or overwrite them, and their
	 * values last only as long as the process.
	 */
	public static String selectedNum;
	/**
	 * Starts at 1 and is set back to 1 by CommonUtil.showInfoDialogApp when the user confirms
	 * exiting.
	 */
	public static int defaultIndex = 1;
	public static int selectedHome = 0;
	/**
	 * Starts true; nothing in this class changes it.
	 */
	public static boolean exit = true;
	/** 上传视频的URL */
	public static final String UPLOAD_VIDEO_URL = APP_HOST
			+ "VideoUpload/videoUpload";
	/**
	 * Begins and ends with a slash, so it can sit between a root directory and a file name without
	 * extra separators.
	 */
	public static final String VERSIONDIR = "/elranor/version/";
	private static String SDPATH;
}
