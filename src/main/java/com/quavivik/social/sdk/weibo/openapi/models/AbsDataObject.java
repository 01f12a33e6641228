/*
 * Base for data models: parse(String) turns text into a JSONObject and hands it to
 * parse(JSONObject), which subclasses override to build the model.
 */
package com.quavivik.social.sdk.weibo.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据抽象类
 * <br>此抽象类提供了字符串解析的方法，具体实现类只需要实现解析JSONObject的parse方法
 * 
 */
public class AbsDataObject implements IParseable{

	/**
	 * 字符串解析成对应的实体类
	 * @param stringObject	需要解析的字符串
	 * @return
	 */
	@Override
	public Object parse(String stringObject) {
		
		Object object = null;
		// A null or empty string skips parsing and yields null.
		if (!TextUtils.isEmpty(stringObject)) {
			try {
				JSONObject jsonObject = new JSONObject(stringObject);
				object = parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return object;
	}
	/**
	 * 根据JSONObject实例解析对应的实体类
	 * @param jsonObject	需要解析的对象
	 * @return
	 */
	@Override
	public Object parse(JSONObject jsonObject) {
		// Subclasses that do not override this make both parse methods return null.
		return null;
	}
	
}
