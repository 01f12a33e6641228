package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * Reply of a change of nick name, birthday, gender or signature.
 */
public class ModifyExtraUserInfoResult extends BaseAccountModel {
}
