/*
 * Persists app flags and values in preferences through PreferenceValue delegates. Each companion
 * property reads and writes its own key with a typed default. Event configs are stored per event
 * id through an instance, which callers obtain from the SafeLazy companion with getValue().
 */
package com.evdano.master2022.utils

import com.evdano.master2022.base.PreferenceValue
import com.evdano.master2022.base.SafeLazy

class AppPrefs {

    /**
     * Stores the config JSON of one event under its own key.
     */
    fun saveEventData(eventId: Int, value: String) {
        // The local delegate writes to "key_event_data" plus the id, e.g. "key_event_data728".
        // Each event therefore has its own entry and a new value replaces the old one.
        var data by PreferenceValue("key_event_data$eventId", "")
        data = value
    }

    companion object: SafeLazy<AppPrefs>(::AppPrefs) {

        private val firstStartAppPref = PreferenceValue("key_first_start_app", true)
        /**
         * Defaults to true, so a fresh install reads as a first start.
         */
        var isFirstStartApp by firstStartAppPref

        private val firstStartStatePref = PreferenceValue("key_first_start_state", false)
        var isFirstStartAppState by firstStartStatePref

        private val firstUseBuySdkPref = PreferenceValue("key_first_use_buy_sdk", false)
        var isUserBuySDK by firstUseBuySdkPref

        private val versionCodePref = PreferenceValue("key_version_code",0)
        var versionCode by versionCodePref

        private val uploadTimePref = PreferenceValue("statistic_last_upload_time", 0L)
        var uploadTime by uploadTimePref

        private val firstStartAppTimePref = PreferenceValue("key_first_start_app_time", 0L)
        /**
         * A value of 0 means no first start has been recorded. AbTestConfigLoader fills it in on
         * demand.
         */
        var firstStartAppTime by firstStartAppTimePref

        private val useBuyStatePref = PreferenceValue("key_use_buy_state", false)
        var isBuyUser by useBuyStatePref

        private val uploadBuyStatePref = PreferenceValue("key_use_buy_state_upload", 0)
        /**
         * Used as a counter. Only 0 lets the giftcard statistic be posted.
         */
        var uploadBuyState by uploadBuyStatePref

        private val adSwitchPref = PreferenceValue("Ad_Switch", false)
        var adSwitch by adSwitchPref

        private val buySwitchPref = PreferenceValue("Buy_Switch", false)
        var buySwitch by buySwitchPref

        fun getFirstStartTime(): Long {
            return firstStartAppTime
        }

        fun isFirstStart(): Boolean {
            // Compares with true explicitly, so anything other than true reads as not first start.
            return isFirstStartApp == true
        }
    }
}
