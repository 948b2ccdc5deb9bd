/*
 * Holds the home index response: IM config, the current user, banners, a red-dot flag, display
 * style, game list, JS platform data, mall tabs, a tip and a carousel. Every field has a getter
 * and a setter, and none has a serialization annotation. Only getBanners replaces null with an
 * empty list; the other list getters may return null.
 */
package tv.yixia.bbgame.model;

import java.util.ArrayList;
import java.util.List;

public class IndexData {
    private SoMetaData im_config;
    private UserData user;
    private List<BannerData> banners;
    private boolean red_dot;
    private String display_style;
    private List<GameData> game_list;
    private GameExtraData js_platform;
    private List<MallData> tabs_config;
    private String tip;
    private BannerModel carousel;

    public SoMetaData getIm_config() {
        return im_config;
    }

    public void setIm_config(SoMetaData im_config) {
        this.im_config = im_config;
    }

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    /**
     * A missing list is replaced by an empty one and stored in the field, so later calls return
     * the same instance and items added to it are kept.
     */
    public List<BannerData> getBanners() {
        if (banners == null) {
            banners = new ArrayList<>();
        }
        return banners;
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

    public boolean isRed_dot() {
        return red_dot;
    }

    public void setRed_dot(boolean red_dot) {
        this.red_dot = red_dot;
    }

    public String getDisplay_style() {
        return display_style;
    }

    public void setDisplay_style(String display_style) {
        this.display_style = display_style;
    }

    /**
     * No null fallback here, unlike getBanners, so callers must null-check game_list.
     */
    public List<GameData> getGame_list() {
        return game_list;
    }

    public void setGame_list(List<GameData> game_list) {
        this.game_list = game_list;
    }

    public GameExtraData getJs_platform() {
        return js_platform;
    }

    public void setJs_platform(GameExtraData js_platform) {
        this.js_platform = js_platform;
    }

    public List<MallData> getTabs_config() {
        return tabs_config;
    }

    public void setTabs_config(List<MallData> tabs_config) {
        this.tabs_config = tabs_config;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public BannerModel getCarousel() {
        return carousel;
    }

    public void setCarousel(BannerModel carousel) {
        this.carousel = carousel;
    }
}
