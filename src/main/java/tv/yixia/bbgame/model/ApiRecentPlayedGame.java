/*
 * Plain model of a recently played game with an icon, title, label, scheme and a list of tags;
 * each tag is a color string and a text. Fields are only readable through getters.
 */
package tv.yixia.bbgame.model;

import java.util.List;

public class ApiRecentPlayedGame  {

    private String icon;

    private String title;

    private String label;

    private String scheme;

    private List<TagsBean> tags;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getScheme() {
        return scheme;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        // Prints only the title and scheme.
        return "ApiRecentPlayedGame{" +
                "title='" + title + '\'' +
                ", scheme='" + scheme + '\'' +
                '}';
    }

    public static class TagsBean {

        private String color;

        private String text;

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }
    }
}
