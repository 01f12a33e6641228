package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply listing the bound social accounts.
 */
public class ThirdPartListResult extends BaseAccountModel {
}
