package com.cs.bd.ad.params;

/**
 * Type of the extra parameters of AdManager.requestUserTagsExt, which sends the same request as
 * requestUserTags.
 */
public class UserTagRequestParams {
}
