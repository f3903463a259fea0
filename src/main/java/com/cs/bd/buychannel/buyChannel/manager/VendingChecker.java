/*
 * Singleton over the application PackageManager that reads the version name of the installed
 * com.android.vending package and compares its dotted numeric parts with 6.8.24.
 * getVendingVersionName returns an empty string when the lookup throws. isVendingUpToDate returns
 * false for that case, for a name without a dot, for too few parts, or for a non-numeric part.
 */
package com.cs.bd.buychannel.buyChannel.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class VendingChecker
{
	public Context						context;
	public PackageManager				packageManager;
	public static VendingChecker		instance;

	public VendingChecker(Context context)
	{
		this.context = (context == null? null : context.getApplicationContext());
		packageManager = this.context.getPackageManager();
	}

	public static VendingChecker getInstance(Context context) {
		if (instance == null) {
			synchronized (VendingChecker.class) {
				if (instance == null) {
					instance = new VendingChecker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 判断Vending 升级是否最新版 ，当前为6.8.24
	 * @return true为最新版 ，false为旧版
	 */
	public boolean isVendingUpToDate()
	{
		boolean isUpToDate = false;

		String versionName = getVendingVersionName();
		if(!TextUtils.isEmpty(versionName))
		{
			if(versionName.contains("."))
			{
				String[] versions = versionName.split("\\.");

				int[] minVersion = new int[] {6, 8, 24 };
				try
				{

					if(versions.length < 1)
					{
						return false;
					}

					// Parts are compared in order and the first differing part decides. For
					// example, 7.0 returns true at the first part and 6.7.99 returns false at the
					// second.
					int versionPart = Integer.parseInt(versions[0]);
					if(versionPart > minVersion[0])
					{
						isUpToDate = true;
						return true;
					}
					else if (versionPart < minVersion[0])
					{
						isUpToDate = false;
						return false;
					}

					// Equal leading parts with a missing later part count as old, so 6.8 returns
					// false.
					if(versions.length < 2)
					{
						return false;
					}

					versionPart = Integer.parseInt(versions[1]);
					if(versionPart > minVersion[1])
					{
						isUpToDate = true;
						return true;
					}
					else if (versionPart < minVersion[1])
					{
						isUpToDate = false;
						return false;
					}

					if(versions.length < 3) {
						return false;
					}

					versionPart = Integer.parseInt(versions[2]);
					// The last part must be at least 24: 6.8.24 and 6.8.30 are up to date, and
					// 6.8.23 is not.
					if (versionPart >= minVersion[2]) {
						isUpToDate = true;
					} else {
						isUpToDate = false;
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}

		}

		return isUpToDate;

	}

	/**
	 * 获取Vending 的verionName
	 */
	public String getVendingVersionName()
	{
		String versionName = "";

		try {
			// Locking on the shared application context serializes lookups made from different
			// threads.
			synchronized (context) {
				PackageInfo packageInfo = packageManager.getPackageInfo("com.android.vending", PackageManager.GET_UNINSTALLED_PACKAGES);
				versionName = packageInfo.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return  versionName;
	}

}
