/*
 * Holds a named "pattern" string parsed by Gson, readable only through getters.
 */
package app.clip.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClipRegularModel {
    @Expose
    @SerializedName("pattern")
    private String pattern;
    @Expose
    @SerializedName("name")
    private String name;

    public String getPattern() {
        return pattern;
    }

    public String getName() {
        return name;
    }


    /**
     * Both fields must be non-empty: name "a" with a null or empty pattern gives false, and so
     * does the reverse.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pattern);
    }

    @Override
    public String toString() {
        return "ClipRegularModel{" +
                "pattern='" + pattern + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
