/*
 * Keeps a most-recent-first list of topic strings in one preference entry, stored as a single
 * comma-joined string under a fixed key. create always returns the preference-backed subclass.
 * Each change reads the whole list through getHistory, edits it in memory and writes it back
 * through saveHistory, so no list is held between calls.
 */
package com.yixia.topic;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import cache.DraftCache;
import yixia.lib.core.util.CommonUtils2;

public abstract class TopicHistory {

    public static TopicHistory create(Context context) {

        return new PreferenceTopicHistory(context);
    }

    public abstract String[] getHistory();

    public abstract void addHistory(String topic);

    public abstract void removeHistory(String topic);

    public abstract void clearHistory();

    private static class PreferenceTopicHistory extends TopicHistory {

        private String  historyKey = "topicHistory";
        private Context context;

        private PreferenceTopicHistory(Context context) {
            this.context = context;
        }

        public DraftCache getPreferences() {
            // The cache is looked up by name and mode and initialised with the stored context on
            // every call, so nothing from an earlier call is kept in this object.
            DraftCache pref = DraftCache.getInstance("yixia_commit_preferences", Context.MODE_MULTI_PROCESS);
            pref.init(context);
            return pref;
        }

        @Override
        public String[] getHistory() {
            String history = getPreferences().getString(historyKey, "");
            // A stored empty string, as written by clearHistory, gives an empty array instead of
            // being split.
            return TextUtils.isEmpty(history) ? new String[0] : CommonUtils2.split(history, ',');
        }

        @Override
        public void addHistory(String topic) {
            if (TextUtils.isEmpty(topic)) {
                return;
            }
            String[] history = getHistory();
            // With no earlier entries the topic is written directly, without building a list or
            // joining.
            if (CommonUtils2.isEmpty(history)) {
                getPreferences().putString(historyKey, topic);
            } else {
                List<String> list = CommonUtils2.toList(history);
                // Moves an existing entry to the front: stored "a,b,c" plus "b" gives [a,c] after
                // remove and [b,a,c] after the insert, saved as "b,a,c". remove drops only the
                // first equal entry.
                list.remove(topic);
                list.add(0, topic);
                saveHistory(list);
            }
        }

        @Override
        public void removeHistory(String topic) {
            if (TextUtils.isEmpty(topic)) {
                return;
            }
            String[] history = getHistory();
            if (CommonUtils2.isEmpty(history)) {
                return;
            }
            List<String> list = CommonUtils2.toList(history);
            list.remove(topic);
            saveHistory(list);
        }

        @Override
        public void clearHistory() {
            getPreferences().putString(historyKey, "");
        }

        private void saveHistory(List<String> list) {
            getPreferences().putString(historyKey, CommonUtils2.join(list, ","));
        }
    }
}
