package com.quavivik.social.sdk.weibo.openapi.models;

import org.json.JSONObject;

/**
 * 数据解析接口
 * <br>所有需要解析的数据模型类都必须实现此接口
 * 
 */
public interface IParseable {
	
	/**
	 * 解析JSON字符串并生成模型对象
	 * @param string
	 * @return	返回解析后生成的模型对象，如果解析过程发生异常，返回null
	 */
	public Object parse(String string);
	
	/**
	 * 解析JSONObject并生成模型对象
	 * @param object
	 * @return	返回解析后生成的模型对象，如果解析过程发生异常，返回null
	 */
	public Object parse(JSONObject object);
}
