// Stand-in: Cordova 3.x's handle of one call from a page (the served Cordova has another API).
package org.apache.cordova;

/**
 * Has no success or error calls, so no result ever reaches the page, unlike Cordova's
 * CallbackContext.
 */
public class CallbackContext {
}
