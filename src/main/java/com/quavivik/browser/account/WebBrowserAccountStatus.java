/*
 * Process-wide singleton that holds one login/logout Callback. setCallback replaces any earlier
 * one. getInstance creates the instance lazily with double-checked locking, and the volatile field
 * keeps threads from seeing a partly built object.
 */
package com.quavivik.browser.account;

@Deprecated
public class WebBrowserAccountStatus {

    private static volatile WebBrowserAccountStatus sInstance;

    private Callback mCallback;

    public static WebBrowserAccountStatus getInstance() {
        if (null == sInstance) {
            synchronized (WebBrowserAccountStatus.class) {
                if (null == sInstance) {
                    sInstance = new WebBrowserAccountStatus();
                }
            }
        }
        return sInstance;
    }

    private WebBrowserAccountStatus() {

    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onLogin();

        void onLogout();
    }

}
