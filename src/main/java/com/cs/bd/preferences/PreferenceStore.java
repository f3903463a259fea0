/*
 * Wraps one named SharedPreferences file and a single Editor created at construction. Every writer
 * shares that editor, so anything one caller stages is written by whichever caller commits next.
 */
package com.cs.bd.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preference file with one editor kept open: changes are staged on {@link #editor} and written
 * by {@link #commit()}.
 */
public class PreferenceStore {

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        editor = preferences.edit();
    }

    public boolean commit() {
        return editor.commit();
    }
}
