/*
 * Keeps a set of search strings under one key in a private SharedPreferences file. putRecord
 * stages an updated set on the shared editor, and apply() writes it.
 */
package com.garnolia.guijj.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

public class SearchRecordPreference {

    public String spName = "SearchRecordPreference";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SearchRecordPreference(Context context) {
        sp = context.getSharedPreferences(spName, Activity.MODE_PRIVATE);
        editor = sp.edit();
    }

    public SearchRecordPreference putRecord(String record) {
        // getRecord returns null until a set is stored, so the first record starts a new TreeSet.
        // For example, stored {a} plus "b" stages a copy {a, b}, while re-adding "a" stages the
        // unchanged set.
        Set<String> set = getRecord();
        if (set == null) {
            set = new TreeSet<>();
            set.add(record);
        } else {
            if (!set.contains(record)) {
                // the set returned by SharedPreferences must not be modified in place
                set = new TreeSet<>(set);
                set.add(record);
            }
        }
        editor.putStringSet("search_record", set);
        return this;
    }

    public Set<String> getRecord() {
        return sp.getStringSet("search_record", null);
    }

    public void apply() {
        editor.apply();
    }

    public void clearRecord() {
        // Removes every key in this file and writes at once, without a separate apply().
        editor.clear();
        editor.apply();
    }


}
