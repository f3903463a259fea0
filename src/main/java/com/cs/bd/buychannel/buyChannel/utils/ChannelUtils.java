/*
 * Decides once per process whether user-tag requests need a Host header, by checking whether the
 * user-tag server address uses a dotted IPv4 host.
 */
package com.cs.bd.buychannel.buyChannel.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 渠道工具
 */
public class ChannelUtils {

	public static ChannelUtils instance;
	/**
	 * Whether user-tag requests name their virtual host: true when the user-tag address is a
	 * numeric IP.
	 */
	public final boolean useHostHeader;

	public ChannelUtils(Context context) {
		boolean isIpAddress = false;
		try {
			String host = Uri.parse(com.android.installreferrer.commons.SdkHelpers.getBuyChannelUserTagUrl(context)).getHost();
			isIpAddress = host != null && host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
		} catch (Exception e) {
			// If the address cannot be read or parsed, useHostHeader stays false.
			e.printStackTrace();
		}
		useHostHeader = isIpAddress;
	}

	public static ChannelUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (ChannelUtils.class) {
				if (instance == null) {
					// Built from the application context; later calls return the same decision
					// even if the address changes.
					instance = new ChannelUtils(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
}
