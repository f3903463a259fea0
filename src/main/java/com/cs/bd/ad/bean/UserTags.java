/*
 * Turns the comma-separated tag string kept by UserTagStore into a trimmed list. loadFromCache
 * serves that list straight from the store while it is fresh, and the caller must fetch from the
 * server when it returns false.
 */
package com.cs.bd.ad.bean;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.manager.UserTagStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's ad tags, as the user-tag server sends them: one comma-separated string.
 */
public class UserTags {

    /**
     * Stored tags are served without a request for 8 hours after they were fetched.
     */
    public static final long CACHE_MILLIS = 8 * 60 * 60 * 1000L;

    public List<String> tags = new ArrayList<>();

    /**
     * Takes the stored tags when they were fetched less than 8 hours ago; false otherwise.
     */
    public boolean loadFromCache(Context context) {
        UserTagStore store = UserTagStore.getInstance(context);
        String cached = store.preferences.getString(UserTagStore.KEY_TAGS, null);
        long updateTime = store.preferences.getLong(UserTagStore.KEY_UPDATE_TIME, 0L);
        // Math.abs makes the age symmetric, so a stored time 9 hours ahead of the clock is as
        // stale as one 9 hours behind. A missing time reads as 0 and so counts as stale.
        if (cached == null || Math.abs(System.currentTimeMillis() - updateTime) >= CACHE_MILLIS) {
            return false;
        }
        parseTags(cached);
        return true;
    }

    public void parseTags(String text) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Example: " a, ,b " gives [a, b]. Blank pieces are dropped and each kept piece is
            // trimmed.
            for (String tag : text.split(",")) {
                if (!TextUtils.isEmpty(tag.trim())) {
                    list.add(tag.trim());
                }
            }
        }
        // The list is replaced rather than appended to, so a second parse discards the earlier
        // tags.
        tags = list;
    }
}
