package com.quavivik.js.model;

import java.io.Serializable;

/**
 * One action item of the web browser's navigator bar.
 */
public class NavigatorInfo implements Serializable {
}
