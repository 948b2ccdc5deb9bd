package tv.yixia.bbgame.model;

import java.util.List;

/**
 * One ranking tab of a game's prepare page: its title and its rows.
 */
public class RankListData {
    private String title;
    private List<RankData> list;

    public String getTitle() {
        return title;
    }

    public List<RankData> getList() {
        return list;
    }
}
