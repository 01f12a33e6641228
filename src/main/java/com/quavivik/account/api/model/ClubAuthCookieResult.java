package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply of a club cookie request.
 */
public class ClubAuthCookieResult extends BaseAccountModel {
}
