/*
 * Numbered user-source types: a type's number is what gets stored and sent, and UserTagChecker
 * maps the server's numbers back through this enum.
 */
package com.cs.bd.buychannel.buyChannel.bean;

/**
 * 用户来源类型
 * The value is saved as the junior user type and is the user-tag server's buychanneltype: 0 and 1 are
 * organic (0 ends the new-user checks), 2 to 5 bought users, 6 organic with a count.
 */
public enum ChannelSourceType {

	NOT_GP_ORGNIC(0),
	GP_ORGNIC(1),
	APK_USERBUY(2),
	GA_USERBUY(3),
	FB_AUTO(4),
	ADWORDS_AUTO(5),
	WITHCOUNT_ORGNIC(6);

	/**
	 * UserTagChecker looks types up by this value, so the numbers must stay unique.
	 */
	public final int mValue;

	ChannelSourceType(int value) {
		this.mValue = value;
	}

	public int getValue() {
		return this.mValue;
	}
}
