/*
 * Calls the inherited callJSMethod with two empty strings.
 */
package com.quavivik.js;

public class TestJSEvent extends JSEvent{

    public void test() {
        callJSMethod("", "");
    }
    
}
