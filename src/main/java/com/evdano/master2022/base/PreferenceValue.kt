/*
 * Property delegate that keeps one value in the app_prefs SharedPreferences file under a fixed
 * key. The type of default picks the getter and the type of the assigned value picks the setter.
 * Boolean, Int and Long have their own calls, and anything else is stored as a String. Writes use
 * apply, so they reach disk in the background, but a read right afterwards already sees the new
 * value.
 */
package com.evdano.master2022.base

import android.content.Context
import android.content.SharedPreferences
import com.evdano.master2022.GameApplication
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托：按 key 读写 Boolean、Int、Long、String，未保存时返回 default。
 */
class PreferenceValue<T>(private val key: String, private val default: T) {

    /**
     * Opened lazily, so a delegate can be created before GameApplication.onCreate sets the
     * context, as long as it is not read or written before then.
     */
    private val prefs: SharedPreferences by lazy {
        GameApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue(property)

    /**
     * The property is not needed to find the value: the key alone names it.
     */
    @Suppress("UNCHECKED_CAST")
    fun getValue(property: KProperty<*>?): T {
        // A null default takes the String branch. For example, PreferenceValue<String?>("k", null)
        // returns null until a value is set.
        return when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            else -> prefs.getString(key, default as String?)
        } as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value as String?)
        }
        editor.apply()
    }

    companion object {
        const val PREFS_NAME = "app_prefs"
    }
}
