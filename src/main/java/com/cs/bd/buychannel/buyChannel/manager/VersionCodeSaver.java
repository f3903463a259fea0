/*
 * Alarm callback that stores 26 in buy_sdk_versioncode and sets is_save_versioncode; the next
 * alarm then cancels saveVersionCode request 18542. If the stored value is already 26 or more and
 * the flag is unset, nothing changes.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import com.cs.bd.commerce.util.AlarmScheduler;
import com.cs.bd.commerce.util.CustomAlarm.NetworkCallback;

/**
 * 保存VersionCode
 */

public class VersionCodeSaver implements NetworkCallback
{
	public final ChannelStateManager manager;

	public VersionCodeSaver(ChannelStateManager manager)
	{
		this.manager = manager;
	}

	@Override
    public void onAlarm(int requestId)
	{
		if(this.manager.prefs.getBoolean("is_save_versioncode", false)) {
			AlarmScheduler.getInstance(this.manager.context).getAlarm("saveVersionCode").cancelAlarm(18542);
		} else if (26 > this.manager.prefs.getInt("buy_sdk_versioncode", 0)) {
			this.manager.prefs.edit().putInt("buy_sdk_versioncode", 26).commit();
			this.manager.prefs.edit().putBoolean("is_save_versioncode", true).commit();
		}

	}
}
