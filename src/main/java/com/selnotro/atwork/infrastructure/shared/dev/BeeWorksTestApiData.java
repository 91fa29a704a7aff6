/*
 * Keeps any number of BeeWorks JSON configurations in one device-wide file, each under its label
 * prefixed with "data_", plus the chosen label under "__current__". getTestApiKeyList finds the
 * labels by scanning all keys for the prefix. The current choice is only a label, so its data is
 * read with getBeeWorksTestApiData.
 */
package com.selnotro.atwork.infrastructure.shared.dev;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BeeWorks configurations of test environments (developer settings), each kept under a label, and
 * the label chosen now.
 */
public class BeeWorksTestApiData {

    private static final String SP_NAME = "beeworks_test_api_data";

    /**
     * This key does not start with PREFIX, so it never shows up as a label in getTestApiKeyList.
     */
    private static final String KEY_CURRENT = "__current__";

    private static final String PREFIX = "data_";

    private static final BeeWorksTestApiData sInstance = new BeeWorksTestApiData();

    public static BeeWorksTestApiData getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return PreferencesUtils.get(context, SP_NAME);
    }

    public void setBeeWorksTestApiData(Context context, String label, String beeWorksJson) {
        sp(context).edit().putString(PREFIX + label, beeWorksJson).apply();
    }

    public String getBeeWorksTestApiData(Context context, String label) {
        return sp(context).getString(PREFIX + label, "");
    }

    public void removeBeeWorksTestApiData(Context context, String label) {
        // Leaves the current label as it is. If the current label named this one,
        // getBeeWorksTestApiData for it then returns "".
        sp(context).edit().remove(PREFIX + label).apply();
    }

    public void clearBeeWorksTestApiData(Context context) {
        // Drops every label together with the current choice.
        sp(context).edit().clear().apply();
    }

    public List<String> getTestApiKeyList(Context context) {
        List<String> labels = new ArrayList<>();
        for (String key : sp(context).getAll().keySet()) {
            if (key.startsWith(PREFIX)) {
                labels.add(key.substring(PREFIX.length()));
            }
        }
        // Sorts in natural String order: keys "data_test", "data_dev" and "__current__" give
        // ["dev", "test"].
        java.util.Collections.sort(labels);
        return labels;
    }

    public void setCurrentTestApiDataKey(Context context, String label) {
        sp(context).edit().putString(KEY_CURRENT, label).apply();
    }

    /** the label chosen now, "" when none was */
    public String getCurrentTestApiDataKeyShow(Context context) {
        return sp(context).getString(KEY_CURRENT, "");
    }
}
