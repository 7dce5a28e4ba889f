/*
 * Decides whether content is shown as a grid. It returns the stored isPostMode preference (true if
 * unset), but forces true when the category's type is 21, or, when there is no category, when the
 * application's device sign is 6.
 */
package com.elranor.phone.operate;

import android.content.SharedPreferences;

import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.util.CommonUtil;

public class ShowGridOrList {
	public static boolean showGridOrList(OneSortVo oneSortVo, SharedPreferences setting)
	{
		boolean isPostMode = setting.getBoolean("isPostMode", true);
		if(oneSortVo != null)
		{
			//类型为21时使用grid展示
			int type = oneSortVo.getType();
			CommonUtil.log(ShowGridOrList.class ,"type    = "+type );
			switch (type) {
			case 21:
				isPostMode = true;
				break;
			default:
				break;
			}
		}else
		{
			//设备标识为6时使用grid展示
			Integer deviceSign = ElranorApplication.getInstance().getDeviceSign();
			switch (deviceSign) {
			case 6:
				isPostMode = true;
				break;
			default:
				break;
			}
		}
		return isPostMode;
	}
}
