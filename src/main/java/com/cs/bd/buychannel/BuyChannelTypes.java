/*
 * Holds channel position and tag enums and a commerce token decrypted once at class load.
 */
package com.cs.bd.buychannel;

import com.cs.bd.commerce.util.AdCommerceUtils;

public class BuyChannelTypes {

    public static enum ChannelPosition {
        POSITION_1(1),
        POSITION_2(2);

        public int mValue;

        ChannelPosition(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    public static enum ChannelTag {
        unknown(""), // 未知
        POSITION_1(""),
        POSITION_2(""),
        POSITION_3(""),
        POSITION_4(""),
        POSITION_5(""),
        POSITION_6(""),
        POSITION_7(""),
        POSITION_8(""),
        POSITION_9(""),
        ;

        public String mValue;

        ChannelTag(String value) {
            this.mValue = value;
        }

        /**
         * Looks the tag up by ordinal, not by mValue. For example, 0 gives unknown and 1 gives
         * POSITION_1; anything outside 0 to 9 throws ArrayIndexOutOfBoundsException.
         */
        public static ChannelTag fromValue(int value) {
            return ChannelTag.values()[value];
        }

        public String getValue() {
            return this.mValue;
        }
    }

    public final static String COMMERCE_TOKEN;

    static {

        String token = null;
        try {
            // Any Throwable is swallowed, leaving COMMERCE_TOKEN null rather than failing class
            // initialization.
            token = AdCommerceUtils.decryptDes("", "");
        } catch (Throwable e) {
        }
        COMMERCE_TOKEN = token;
    }
}
