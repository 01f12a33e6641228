package com.quavivik.account.api.model;

/**
 * Reply carrying the signed-in user in "data".
 */
public class BindQuavivikResult extends UserInfoResult {
}
