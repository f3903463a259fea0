package com.cs.bd.commerce.util.io.mp;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * The store behind {@link com.cs.bd.commerce.util.io.MultiprocessSharedPreferences}: a preference
 * file, read by getter name through {@link #invoke}.
 */
public class PreferencesProvider {

    public final SharedPreferences preferences;

    public PreferencesProvider(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Calls the getter named by {@code method} for the key. Only "getString" is called.
     */
    public Object invoke(String method, String key, Object defValue) {
        if ("getString".equals(method)) {
            return preferences.getString(key, (String) defValue);
        }
        throw new IllegalArgumentException("unknown method " + method);
    }

    /**
     * Stages changes on the file's own editor.
     */
    public static class EditorImpl implements SharedPreferences.Editor {

        public final SharedPreferences.Editor editor;

        public EditorImpl(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            editor.putStringSet(key, values);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            editor.putFloat(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
