/*
 * Callback that receives a lesson id together with an integer permission code.
 */
package com.quavivik.interfaces;

/**
 * 检测课程是否拥有权限回调
 */
public interface CheckLessonPermissionCallback {
	public void handlePermissionCode(int lessonId, int permissionCode);
}
