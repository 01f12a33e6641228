/*
 * Callback that receives a lesson's status and id when its cover is clicked.
 */
package com.quavivik.interfaces;

/**
 * 课程列表中处理点击课程封面事件的回调
 */
public interface HandleLessonIconClickCallback {
	public void handleLessonIconClick(int lessonStatus, int lessonId);
}
