/*
 * Adds nothing to HomeGridViewAdapter; it only forwards the context and item list, so its rows
 * behave exactly like that grid's cells.
 */
package com.elranor.phone.activity.test;

import android.app.Activity;

import com.elranor.phone.adapter.HomeGridViewAdapter;
import com.elranor.phone.domain.MovieVo;

import java.util.List;

/**
 * 首页每行横向列表的海报适配器，即 HomeGridViewAdapter（海报、片名，点击打开详情）
 */
public class HomeHlistviewAdapter extends HomeGridViewAdapter {

	public HomeHlistviewAdapter(Activity context, List<MovieVo> pageItems) {
		super(context, pageItems);
	}
}
