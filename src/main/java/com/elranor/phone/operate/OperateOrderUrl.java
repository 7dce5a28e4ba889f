/*
 * Maps order actions and order list queries to server request paths, choosing the
 * "/PartyUserOrder" prefix when isPush is true and "/UserOrder" otherwise.
 */
package com.elranor.phone.operate;

import com.elranor.phone.domain.RequestVo;

/**
 * <p>Title: OperateOrderUrl.java</p>
 * <p>
 * Description: 本类描述 获得推送回看图标时的请求url地址
 * </p>
 */
public class OperateOrderUrl {
	/**
	 * Each action getter returns the same action path under one of the two prefixes, e.g.
	 * getUrlByOrderPause(true) gives "/PartyUserOrder/pauseAccepts".
	 */
	public static String getUrlByOrderDelete(boolean isPush){
		return isPush?"/PartyUserOrder/cancleAccepts":"/UserOrder/cancleAccepts";
		
	} 
	
	public static String getUrlByOrderPause(boolean isPush){
		return isPush?"/PartyUserOrder/pauseAccepts":"/UserOrder/pauseAccepts";
	}
	public static String getUrlByOrderComplete(boolean isPush){
		return isPush?"/PartyUserOrder/ajustDownOrder":"/UserOrder/ajustDownOrder";
	}
	
	public static String getUrlByOrderRestart(boolean isPush){
		return isPush?"/PartyUserOrder/continueAccepts":"/UserOrder/continueAccepts";
	}
	/**
	 * 根据不同的sign 返回请求的url地址 
	 */
	public static String getRequestUrl(Boolean isPush,int sign,RequestVo reqVo){
		String serverUrl = null;
		// isPush is a boxed Boolean, so passing null throws NullPointerException here.
		if(isPush){
			switch (sign) {
			case 0://推送待播
				serverUrl="/PartyUserOrder/findWaitAccepts";
				break;
			case 1://推送暂停
				serverUrl="/PartyUserOrder/findPauseAccepts";
				break;
			case 2://推送完成
				serverUrl="/PartyUserOrder/findFinishAccepts";
				break;
			case 3://推送作废
				serverUrl="/PartyUserOrder/findCancleAccepts";
				break;
			case 4://推送错误
				serverUrl="/PartyUserOrder/findWrongAccepts";
				break;
			}
		}else{
			switch (sign) {
				
			case 0://待播
				serverUrl="/UserOrder/findWaitAccepts";
				break;
			case 1://暂停
				serverUrl="/UserOrder/findPauseAccepts";
				break;
			case 2://完成
				serverUrl="/UserOrder/findFinishAccepts";
				break;
			case 3://作废
				serverUrl="/UserOrder/findCancleAccepts";
				break;
			case 4://出错
				serverUrl="/UserOrder/findWrongAccepts";
				break;
				
			}
		}
		// A sign outside 0 to 4 matches no case in either switch and leaves serverUrl null, so
		// callers get null rather than a default path.
		return serverUrl;
		
	}
}
