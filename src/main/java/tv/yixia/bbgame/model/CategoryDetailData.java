package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The page of one category: name, optional banner with its scheme, and the items.
 */
public class CategoryDetailData {

    private String name;
    private String banner;
    private String scheme;
    private boolean is_show_banner;
    private List<CategoryDetailItemInfo> list;

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isIs_show_banner() {
        return is_show_banner;
    }

    public List<CategoryDetailItemInfo> getList() {
        return list;
    }

    public static class CategoryDetailItemInfo {

        private String icon;
        private String title;
        private String label;
        private String scheme;
        private String author;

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

        public String getAuthor() {
            return author;
        }
    }
}
