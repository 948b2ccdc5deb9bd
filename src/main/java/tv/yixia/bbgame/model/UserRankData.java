/*
 * Ranking data for a user: their nickname, avatar and a list of rank entries, each giving rank,
 * label, score text, prize title and icon, text and a scheme string. isValid is the check that the
 * data is usable.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import java.util.List;

public class UserRankData {

    /**
     * nick_name : 我的昵称
     * face_img : xxxxxx
     * list : [{"rank":1,"label":"榜首","score":"001","prize_title":"获得爱心","prize_icon":"xxxx","text":"...","scheme":"..."}]
     */

    private String nick_name;
    private String face_img;
    /**
     * Null or empty lists make isValid false.
     */
    private List<RankingListBean> list;

    public String getNick_name() {
        return nick_name;
    }

    public String getFace_img() {
        return face_img;
    }

    public List<RankingListBean> getList() {
        return list;
    }

    /**
     * Needs a non-empty nickname and at least one entry; a user with entries but no nickname is
     * rejected.
     */
    public boolean isValid(){
       return !TextUtils.isEmpty(nick_name) && list != null && !list.isEmpty();
    }

    /**
     * One rank row; all members are read-only through getters.
     */
    public static class RankingListBean {
        /**
         * rank : 1
         * label : 榜首
         * score : 001
         * prize_title : 获得爱心
         * prize_icon : xxxx
         * text : ...
         * scheme : ...
         */

        private int rank;
        private String label;
        /**
         * Kept as a string, so a value such as "001" keeps its leading zeros.
         */
        private String score;
        private String prize_title;
        private String prize_icon;
        private String text;
        /**
         * A scheme string per row, presumably of the kind parsed into SchemeResult; nothing here
         * parses it.
         */
        private String scheme;

        public int getRank() {
            return rank;
        }

        public String getLabel() {
            return label;
        }

        public String getScore() {
            return score;
        }

        public String getPrize_title() {
            return prize_title;
        }

        public String getPrize_icon() {
            return prize_icon;
        }

        public String getText() {
            return text;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
