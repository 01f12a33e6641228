/*
 * Holds serializable action bar settings: three opaque ARGB colors (icon and title default to
 * white), a bar height of 48, and a list of NavigatorInfo action items.
 */
package com.quavivik.browser;

import com.quavivik.js.model.NavigatorInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebBrowserNavigator implements Serializable {
    private int             mActionBarBgColor   = 0xFF4CAF50;
    private int             mIconColor          = 0xFFFFFFFF;
    private int             mTitleColor         = 0xFFFFFFFF;

    // action bar height
    private int             mActionBarHeight    = 48;

    private List<NavigatorInfo> mActionItemList = new ArrayList<NavigatorInfo>();
    
}
