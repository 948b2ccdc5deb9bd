package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A category module of the game-centre index: its title row, optional banner and its items.
 */
public class CategoryData {

    private String id;
    private String name;
    private String type;
    private String scheme;
    private List<CategoryNode> list;
    private String banner;
    private boolean is_show_more;
    private boolean is_show_banner;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getScheme() {
        return scheme;
    }

    public List<CategoryNode> getList() {
        return list;
    }

    public String getBanner() {
        return banner;
    }

    public boolean is_show_more() {
        return is_show_more;
    }

    public boolean is_show_banner() {
        return is_show_banner;
    }

    /**
     * A "novel" category shows taller covers.
     */
    public boolean isNovel() {
        return "novel".equals(type);
    }
}
