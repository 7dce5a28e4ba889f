/*
 * A parser whose parseJSON ignores its input and returns null for every string.
 */
package com.elranor.phone.parser;

import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;

import org.json.JSONException;

public class ShopMovieSelect extends BaseParser<PageVo<MovieVo>> {

	@Override
	public PageVo<MovieVo> parseJSON(String jsonStr) throws JSONException {
		return null;
	}

}
