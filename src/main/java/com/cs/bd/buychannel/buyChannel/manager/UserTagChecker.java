/*
 * Sends one blocking request to the user-tag server and turns its buychanneltype into a
 * ChannelSourceType. The parameters are the usertag_params JSON saved in the buy-channel
 * preferences, plus the encoded ANDROID_ID and a new-user flag. The request goes through
 * UserTagManager's shared HttpAdapter with no retry. Its listener writes the answer into a
 * one-slot array, which the method returns after addTask.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.cs.bd.buychannel.BuyChannelStore;
import com.cs.bd.buychannel.buyChannel.Interface.ChannelFinishCallback;
import com.cs.bd.buychannel.buyChannel.bean.ChannelSourceType;
import com.cs.bd.buychannel.buyChannel.usertag.UserTagManager;
import com.cs.bd.buychannel.buyChannel.utils.ChannelUtils;
import com.cs.bd.commerce.util.AdCommerceUtils;
import com.cs.bd.commerce.util.http.ResponseDecoder;
import com.cs.utils.net.HttpAdapter;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * usertag 检测: asks the user-tag server whether this user is tagged.
 */
public class UserTagChecker {

	public static UserTagChecker instance;
	public final Context context;

	public UserTagChecker(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Double-checked creation under the class lock, so only one checker is built.
	 */
	public static UserTagChecker getInstance(Context context) {
		if (instance == null) {
			synchronized (UserTagChecker.class) {
				if (instance == null) {
					instance = new UserTagChecker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * POSTs the saved usertag_params (goId, googleId, channel, productKey, accessKey), the encoded
	 * ANDROID_ID (aid) and newuser (1 or 0) to the user-tag server and waits for the answer. Once the
	 * server answers a buychanneltype, finishCallback is called. Returns the source type the answer
	 * names: null for an organic answer (0 or 1) and when there is no answer.
	 */
	public ChannelSourceType checkUserTag(final ChannelFinishCallback finishCallback, boolean isNewUser) {
		SharedPreferences preferences = BuyChannelStore.getInstance(context).getPreferences(context);
		HashMap<String, String> params = new HashMap<>();
		try {
			// A missing usertag_params reads as an empty object; a malformed value is logged, and
			// no saved parameter is sent.
			JSONObject savedParams = new JSONObject(preferences.getString("usertag_params", "{}"));
			Iterator<String> keys = savedParams.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Every value is sent as text; a nested object or a number becomes its string
				// form.
				params.put(key, savedParams.optString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Without an ANDROID_ID, the fixed text UNABLE-TO-RETRIEVE is sent instead, URL-encoded
		// like a real id.
		params.put("aid", AdCommerceUtils.encode(TextUtils.isEmpty(androidId) ? "UNABLE-TO-RETRIEVE" : androidId));
		params.put("newuser", isNewUser ? "1" : "0");

		// A one-slot array lets the anonymous listener hand its answer back; it stays null unless
		// a bought type arrives.
		final ChannelSourceType[] result = new ChannelSourceType[1];
		RequestListener listener = new RequestListener() {
			@Override
			public void onFinish(HttpRequest request, HttpResponse response) {
				String buychannelType = null;
				try {
					// An unreadable or non-JSON body leaves buychanneltype null; optString gives
					// an empty string when the key is absent.
					buychannelType = new JSONObject(AdCommerceUtils.decodeResponse(response.body)).optString("buychanneltype");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// No buychanneltype means no answer: the callback is skipped and null is returned.
				if (com.android.installreferrer.commons.SdkHelpers.isEmpty(buychannelType)) {
					return;
				}
				// Called for any non-empty answer, even a non-numeric or organic one, before the
				// type is mapped.
				finishCallback.onFinish();
				try {
					int type = Integer.parseInt(buychannelType);
					for (ChannelSourceType sourceType : ChannelSourceType.values()) {
						// Only numbers above 1 map: "4" gives FB_AUTO, while "1" (organic) or "9"
						// (no such type) leave the result null.
						if (type > 1 && sourceType.getValue() == type) {
							result[0] = sourceType;
						}
					}
				} catch (NumberFormatException e) {
					// A non-numeric answer such as "abc" is logged and returns null, after the
					// callback has already run.
					e.printStackTrace();
				}
			}

			// Network failures are ignored, so the method returns null without calling back.
			@Override
			public void onException(HttpRequest request, int state) {
			}

			@Override
			public void onStart(HttpRequest request) {
			}
		};

		HttpRequest request;
		try {
			// If the request cannot be built, null is returned and the callback is not called.
			request = new HttpRequest(com.android.installreferrer.commons.SdkHelpers.getBuyChannelUserTagUrl(context), null, listener);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		request.params = params;
		request.requestMethod = 1;
		request.timeout = 10000;
		request.setPriority(10);
		request.responseDecoder = new ResponseDecoder(false);
		// For a server addressed by IP, the Host header names the virtual host, built from the
		// app's package name.
		if (ChannelUtils.getInstance(context).useHostHeader) {
			request.addHeader("Host", "newstoredata." + context.getPackageName());
		}
		// Synchronous: the listener has run when addTask returns.
		request.isAsync = false;
		// No retry: a failed attempt simply ends in null.
		request.needRetry = false;
		HttpAdapter client = UserTagManager.getInstance(context).httpAdapter;
		// Without an adapter, the request is never sent and null is returned.
		if (client != null) {
			client.addTask(request);
		}
		// Because the request is synchronous, the listener has filled the slot by this point if
		// the server gave a bought type.
		return result[0];
	}
}
