/*
 * Holds the data for a dislike panel: a title, a subtitle and a list of entries, each with an id,
 * text and string type. Gson fills these from the "title", "subtitle" and "list" keys. The int
 * type and the options list have no JSON mapping and are set in code.
 */
package app.dislike;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DislikeData {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("subtitle")
    public String subtitle;

    public int type;

    @Expose
    @SerializedName("list")
    public List<DislikeEntry> entries;

    /**
     * Like type, this field is not annotated for Gson, so it is left out when only exposed fields
     * are handled.
     */
    public List<DislikeCheckView.DislikeTag> options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DislikeEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<DislikeEntry> entries) {
        this.entries = entries;
    }

    public static class DislikeEntry {

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("text")
        public String text;

        @Expose
        @SerializedName("type")
        public String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Returns the entry's JSON "type" string, which is independent of the enclosing
         * DislikeData's int type.
         */
        public String getEntryType() {
            return type;
        }

        public void setEntryType(String type) {
            this.type = type;
        }
    }

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
}
