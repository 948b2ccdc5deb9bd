/*
 * Gson model of the data a game's start screen is built from: play types, strength and balance,
 * props, share and invite data, rankings, banners and an auto-start time. ranking_list and banners
 * have no Gson annotations and are set through setters. Their getters create and keep an empty
 * list on first read, so those getters never return null. game_type is compared with three
 * constants to tell stand-alone, union-operated and two-player battle games apart.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiPrepareStartGame {
    @Expose
    @SerializedName("types")
    private List<GameTypeModel> types = null;
    @Expose
    @SerializedName("strength")
    private String strength;
    @Expose
    @SerializedName("balance")
    private String balance;
    @Expose
    @SerializedName("docs")
    private List<ImageModel> docs;
    @Expose
    @SerializedName("permanent_prop_list")
    private PermanentPropInfoPojo permanentPropInfoPojo;
    @Expose
    @SerializedName("cost_prop_list")
    private CostPropInfoPojo costPropInfoPojo;
    @Expose
    @SerializedName("share_data")
    private ShareData shareData;
    @Expose
    @SerializedName("invite_command")
    private String inviteCommand;
    @Expose
    @SerializedName("rank_list")
    private List<RankModel> rankList = null;
    @Expose
    @SerializedName("invite_share_data")
    private InviteShareData inviteShareData;
    @Expose
    @SerializedName("rank_help_page")
    private String rankHelpPage;
    @Expose
    @SerializedName("share_coins")
    private int shareCoins;
    @Expose
    @SerializedName("tip_title")
    private String tip_title = "";
    @Expose
    @SerializedName("tip_sub_title")
    private String tip_sub_title = "";
    @Expose
    @SerializedName("last_prop_id")
    private int last_prop_id;

    /**
     * Has no Gson annotations; it is set and read only through setRanking_list, getRanking_list
     * and hasRanking.
     */
    private List<RankListData> ranking_list;
    @Expose
    @SerializedName("game_type")
    private String game_type;
    /**
     * Values of game_type that isStandAloneGame, isUnionGame and isBattleGame match against.
     */
    public static final String GameType_standAlone = "stand-alone";
    public static final String GameType_unionOperate = "union-operate";
    public  static final String GameType_twoBattle = "two-battle";
    @Expose
    @SerializedName("auto_start_time")
    private int  auto_start_time;
    private List<BannerModel> banners;
    public List<ImageModel> getDocs() {
        return docs;
    }

    public int getShareCoins() {
        return shareCoins;
    }

    public String getBalance() {
        return balance;
    }

    public String getStrength() {
        return strength;
    }

    public PermanentPropInfoPojo getPropInfoPojo() {
        return permanentPropInfoPojo;
    }

    public CostPropInfoPojo getCostPropInfoPojo() {
        return costPropInfoPojo;
    }

    public List<GameTypeModel> getTypes() {
        return types;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public String getInviteCommand() {
        return inviteCommand;
    }

    public List<RankModel> getRankList() {
        return rankList;
    }

    public InviteShareData getInviteShareData() {
        return inviteShareData;
    }

    public String getRankHelpPage() {
        return rankHelpPage;
    }

    public String getTip_title() {
        return tip_title;
    }

    public String getTip_sub_title() {
        return tip_sub_title;
    }

    public int getLast_prop_id() {
        return last_prop_id;
    }

    /**
     * Creates and stores an empty list when none is set, so the result is never null and items
     * added to it stay in the model.
     */
    public List<RankListData> getRanking_list() {
        if(ranking_list == null){
            ranking_list = new ArrayList<>();
        }
        return ranking_list;
    }

    public void setRanking_list(List<RankListData> ranking_list) {
        this.ranking_list = ranking_list;
    }

    public String getGame_type() {
        return game_type;
    }
    /**
     * TextUtils.equals is null-safe, so a missing game_type makes all three checks return false.
     */
    public boolean isStandAloneGame(){
      return  TextUtils.equals(game_type,GameType_standAlone);
    }
    public boolean isUnionGame(){
        return  TextUtils.equals(game_type,GameType_unionOperate);
    }
    public boolean isBattleGame(){
        return  TextUtils.equals(game_type,GameType_twoBattle);
    }

    /**
     * Uses the same lazily created empty list as getRanking_list.
     */
    public List<BannerModel> getBanners() {
        if(banners == null){
            banners = new ArrayList<>();
        }
        return banners;
    }

    public void setBanners(List<BannerModel> banners) {
        this.banners = banners;
    }

    public int getAuto_start_time() {
        return auto_start_time;
    }

    /**
     * Reads the field directly, so it does not create the empty list that getRanking_list would.
     */
    public boolean hasRanking(){
        return ranking_list != null && !ranking_list.isEmpty();
    }
}
