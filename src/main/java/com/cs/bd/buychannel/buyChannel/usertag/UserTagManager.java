/*
 * Process-wide holder of the HttpAdapter on which user-tag requests, such as UserTagChecker's, are
 * queued.
 */
package com.cs.bd.buychannel.buyChannel.usertag;

import android.content.Context;

import com.cs.utils.net.HttpAdapter;

/**
 * usertag 请求管理: holds the HTTP queue of the user-tag requests.
 */
public class UserTagManager {

	public static UserTagManager instance;
	public final HttpAdapter httpAdapter;

	public UserTagManager(Context context) {
		// Takes HttpAdapter's shared instance once, when the singleton is first built.
		httpAdapter = HttpAdapter.getInstance();
	}

	public static UserTagManager getInstance(Context context) {
		if (instance == null) {
			synchronized (UserTagManager.class) {
				if (instance == null) {
					instance = new UserTagManager(context);
				}
			}
		}
		return instance;
	}
}
