package com.quavivik.social.sdk.weibo.openapi.models;

import org.json.JSONObject;

/**
 * 群组微博标签描述类。
 * 
 */
public class GroupTag {

	public String tag;		/**< 标签信息。 */

	/**
     * 从 JSONObject 创建 GroupTag 对象
     * 
     * @param jsonObject
     * @return GroupTag 对象
	 */
	public static GroupTag parse(JSONObject jsonObject) {
		// A null input gives null rather than an empty tag.
		if (null == jsonObject) {
            return null;
        }

        GroupTag groupTag = new GroupTag();
        groupTag.tag = jsonObject.optString("tag");

        return groupTag;
	}

}
