/*
 * Turns JSON response strings from the server into feed models and list cards for the app's
 * screens. Most parsers follow one pattern: they build a Gson TypeToken for a ServerDataResult
 * wrapping a response type, deserialize with getGson, and accept the payload only when the code
 * equals "A0000". Exceptions are caught, so callers get null, the raw input or a partly filled
 * result instead of a throw. Media items get shared post-processing before being wrapped in
 * CardDataItemForMain objects whose CardType comes from the inherited mapping helpers: an
 * availability check, an impression id, watch count text, and server-time stamping of play
 * wrappers through hasLogo. parseCardList also splices ad cards into the feed and stores the ads
 * it showed in AppPreferences, keyed by page type.
 */
package app.feed.card;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.adsdk.AdSdkPluginController;
import clock.ClockUtils;
import app.common2.AppConfig;
import app.common3.AppPreferences;
import app.component.core.ComponentManager;
import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import format.NumberFormatter;
import app.friends.BbFriendsUtils;
import app.screen.ScreenLayoutUtil;
import app.videocard.VideoCardStyle;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadTask;
import com.mirovex.v1.databases.model.FeedSeeAgainModel;
import com.mirovex.model.FriendListResponse;
import com.mirovex.model.MediaListHolder;
import com.mirovex.model.MediaListResponse;
import com.mirovex.model.MediaUserList;
import com.mirovex.model.PageDataModel;
import com.mirovex.model.RecommendResponse;
import com.mirovex.model.RecommendVideoReasonBean;
import com.mirovex.model.RedpacketRankData;
import com.mirovex.model.ServerDataResult;
import com.mirovex.model.UserFriendInfo;
import com.mirovex.model.UserListData;
import com.mirovex.model.UserListResponse;
import com.mirovex.model.UserProfileResponse;
import com.mirovex.v3.model.BbFeedItem;
import com.mirovex.v3.model.BbMediaFeed;
import com.mirovex.v3.model.BbMediaFeedWithAds;
import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.index.follow.HomeRecommendUserUINew;
import com.kg.v1.model.BaguaFeedItem;
import com.kg.v1.model.BaguaFeedPage;
import com.kg.v1.model.BaguaStats;
import com.kg.v1.model.MessageContent;
import com.kg.v1.model.MessageListPage;
import com.kg.v1.model.SystemMessage;
import com.kg.v1.model.UserMediaEntry;
import com.kg.v1.model.UserMediaPage;

import statistics.AdMacroHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.utils.GsonUtils;
import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Holds only static helpers; getCardType, getNewsRightCardType, getNewsRightEditCardType and
 * getAdCardType are not defined here and resolve through the CardTypeMapper superclass.
 */
public class CardParser extends CardTypeMapper{

    /**
     * Every parse method below gets its Gson through this one hook, so any change to the Gson
     * setup here reaches all of them at once.
     */
    public static Gson getGson(){
        return GsonWrapper.buildGson();
    }

    /**
     * Passes a null see-again map; the four-argument overload then defaults isOpenLocalRead to
     * false.
     */
    public static List<CardDataItemForMain> parseCardList(String data , int pageType , String cateId){
        return parseCardList(data, pageType, cateId, null);
    }

    /**
     * No see-again map; isOpenLocalRead is passed on so that addAdCards can move each positive ad
     * position one slot earlier.
     */
    public static List<CardDataItemForMain> parseCardList(String data , int pageType , String cateId, boolean isOpenLocalRead){
        return parseCardList(data, pageType, cateId, null, isOpenLocalRead);
    }


    /**
     * isOpenLocalRead defaults to false here, so ad positions from the server are used exactly as
     * sent.
     */
    public static List<CardDataItemForMain> parseCardList(String data , int pageType , String cateId, Map<String, Object> map){
        return parseCardList(data, pageType, cateId, map, false);
    }

    /**
     * Gives the same result as the three-argument parseCardList(data, pageType, cateId), only
     * under a different name.
     */
    public static List<CardDataItemForMain> parseCardList2(String data , int pageType , String cateId){
        return parseCardList(data, pageType, cateId, null);
    }

    /**
     * The argument order differs from the other overloads, with cateId before pageType; this only
     * swaps them back.
     */
    public static List<CardDataItemForMain> parseCardList(String data , String cateId, int pageType){
        return parseCardList(data, pageType, cateId);
    }

    /**
     * cateId is null on this path, so ad cards get a null channel id and the "262" test in
     * addAdCards is false.
     */
    public static List<CardDataItemForMain> parseCardList(String data, int pageType){
        return parseCardList(data, pageType, null);
    }

    /**
     * Returns null for empty input, and also when neither response shape parses with code "A0000".
     * Otherwise it returns the media cards with ads spliced in. If an exception is thrown inside
     * the building loop, whatever was already added is still returned.
     */
    public static List<CardDataItemForMain> parseCardList(String data , int pageType , String cateId, Map<String, Object> map, boolean isOpenLocalRead){
        if(TextUtils.isEmpty(data)){
            return null;
        }
        // The shape that carries ads is tried first; the ad-free shape is only a fallback.
        Type type = new TypeToken<ServerDataResult<BbMediaFeedWithAds>>(){}.getType();

        boolean isOk = false;
        List<BbMediaItem> mediaItems = null;
        List<RecommendVideoReasonBean> mediaTexts = null;
        String impressionId = null;
        List<BbAdBean> ads = null;
        // Stays true unless the first parse gets through every read below it. Any exception there,
        // such as from a null data object, triggers the second parse.
        boolean needTry = true;
        Gson gson = getGson();
        try {

            ServerDataResult<BbMediaFeedWithAds> result = gson.fromJson(data, type);

            // isOk is assigned before the data reads, so the second parse can still overwrite it
            // if a later read in this block throws.
            isOk = TextUtils.equals(result.getCode(), "A0000");

            impressionId = result.getData().getImpressionId();
            mediaItems = result.getData().getMedias();
            mediaTexts = result.getData().getDebug();
            ads = result.getData().getAds();

            // Reached only when all five reads above succeeded; this skips the fallback parse.
            needTry = false;

        }catch (Exception e) {
            e.printStackTrace();

        }

        // 带广告的结构解析失败时，再按不带广告的结构解析
        if(needTry){
            // On this path ads stays null, so addAdCards returns at once and the feed has no ad
            // cards.
            Type type2 = new TypeToken<ServerDataResult<BbMediaFeed>>(){}.getType();
            try {
                ServerDataResult<BbMediaFeed> result = gson.fromJson(data, type2);

                isOk = TextUtils.equals(result.getCode(), "A0000");

                impressionId = result.getData().getImpressionId();
                mediaItems = result.getData().getMedias();
                mediaTexts = result.getData().getDebug();

            }catch (Exception e) {
                e.printStackTrace();

            }
        }

        List<CardDataItemForMain> resultArray = null;
        // The flag covers both parse attempts; with a code other than "A0000" the method returns
        // null without building anything.
        if(isOk){
            try {

                // Read once per call so that the per-item filter below does not query the debug
                // state again for each item.
                boolean isDebug = DebugLog.isDebug();
                resultArray = new ArrayList<>();
                for(BbMediaItem item : mediaItems){

                    // Unavailable items are skipped before any of their fields are set, so they
                    // leave no card behind.
                    if(!BbMediaItem.checkAvailable(item)){
                        continue;
                    }

                    // On page type 54, only items with media type 11 become cards. Every other
                    // item is dropped and, in debug builds, logged under the "dirtyData" tag.
                    if(  (pageType == 54) && item.getMediaType() != 11){
                        if(isDebug){
                            DebugLog.w("dirtyData", "ignore data item " + item.getMediaType());
                        }
                        continue;
                    }

                    // A missing impression id becomes an empty string, so every carded item holds
                    // a non-null value.
                    item.setImpressionId(TextUtils.isEmpty(impressionId) ? "" : impressionId);
                    // The page type goes onto the item as its statistic source, and cateId goes
                    // onto it as its category.
                    item.setStatisticFromSource(pageType);
                    item.setCateId(cateId);

                    BbMediaItem.parseWatchCountContent(VideoCardStyle.isEnabled(),item);

                    // Stamps the item's first present play wrapper with the current server time as
                    // its valid time.
                    hasLogo(item);

                    // This is a linear scan of the debug reasons for each item, so its cost grows
                    // with items times reasons. The first reason whose video id equals the media
                    // id is attached.
                    if(mediaTexts != null && !mediaTexts.isEmpty()){
                        for(RecommendVideoReasonBean rc:mediaTexts){
                            if(TextUtils.equals(item.getMediaId(), rc.getVideoId())){
                                item.setReason(rc);
                                break;
                            }
                        }
                    }

                    // Only for page type 31 with a see-again map keyed by media id. The stored ui
                    // type and media type replace the server values before createCardItem chooses
                    // a card type from the item. The instanceof test also rejects missing entries.
                    if(31 == pageType && map != null && !map.isEmpty() && map.get(item.getMediaId()) instanceof FeedSeeAgainModel){
                        FeedSeeAgainModel model = (FeedSeeAgainModel) map.get(item.getMediaId());
                        item.getBbMediaBasic().setUiType(model.getUiType());
                        item.setMediaType(model.getMediaType());
                    }

                    // createCardItem only chooses the type; the media item is attached on the next
                    // line.
                    CardDataItemForMain m = createCardItem(item, pageType, cateId);
                    m.setMediaItem(item);
                    resultArray.add(m);

                }

                // Ads are spliced in only when at least one media card was built, so a feed that
                // is empty after filtering gets no ad cards.
                if(resultArray.size() > 0){
                    addAdCards(ads, resultArray, pageType, cateId, isOpenLocalRead);
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        return resultArray;
    }

    // 以服务器时间设置播放信息的有效时间
    private static void hasLogo(@NonNull BbMediaItem item){
        if(item ==null){
            return;
        }

        // Uses the server clock rather than the device clock, so validity is measured on the same
        // time base as the server.
        long serverTime = ClockUtils.currentServerTime();

        // Only the first present wrapper is stamped, checked in the order video, audio, friend
        // video. An item with none of them is left unchanged.
        if(item.getBbVideoPlayWrapper()!=null){
            item.getBbVideoPlayWrapper().setValidTime(serverTime);
        }else if(item.getBbAudioPlayWrapper()!=null){
            item.getBbAudioPlayWrapper().setValidTime(serverTime);
        }else if(item.getBbFriendVideoWrapper()!=null){
            item.getBbFriendVideoWrapper().setValidTime(serverTime);
        }
    }




    /**
     * The card type depends on the page type. The feed pages listed first use getCardType. Pages
     * 7, 8 and 63 use getCardType only for media types 11, 10 and 14, and the right-edit layout
     * for everything else. Any other page uses the news-right layout. For example, page 8 with
     * media type 12 gives getNewsRightEditCardType(item).
     */
    private static CardDataItemForMain createCardItem(BbMediaItem item, int pageType, String cateId ){
        CardDataItemForMain m ;
        switch (pageType){
            case 1:
            case 4:
            case 5:
            case 31:
            case 51:
            case 52:
            case 54:
            case 74:
            case 120:
            case 121:
                m = new CardDataItemForMain(getCardType(pageType, item));

                // Page 5 cards are created disabled; createCardsFromMedias does the same for the
                // page 5 cards it builds.
                if (pageType == 5){
                    m.enabled = false;
                }
                break;
            case 7:
            case 8:
            case 63:
                if(item.getMediaType() == 11 || item.getMediaType() == 10 || item.getMediaType() == 14){
                    m = new CardDataItemForMain(getCardType(pageType, item));
                }else{
                    m = new CardDataItemForMain(getNewsRightEditCardType(item));
                }
                break;
            default:
                m = new CardDataItemForMain(getNewsRightCardType(item));
                break;
        }

        return m;
    }


    /**
     * Inserts one card per usable ad directly into resultArray. An ad inserted later at a lower
     * index pushes earlier ads back by one. Each ad's position field is rewritten to reflect where
     * its card went.
     */
    private static void addAdCards(List<BbAdBean> ads, List<CardDataItemForMain> resultArray, int pageType, String cateId, boolean isOpenLocalRead) {


        // No ads means nothing to splice, and nothing is written to preferences.
        if(ads == null || ads.isEmpty())
            return;


        // Collects only the ads that actually became cards, so that they can be saved after the
        // loop.
        List<AdBeanContract> showedAdBeans = new ArrayList<>();
        for(AdBeanContract ad : ads) {

            // Ads that fail their own availability check are skipped before any lookup.
            if(!ad.checkAvailable()){
                continue;
            }

            // For an SDK ad, the loop variable is replaced by the object returned from
            // attachThirdSdkAd, and all later steps use that object. An SDK ad left without a
            // third-party bean is dropped.
            if(ad.isSdkAd()){
                ad = AdSdkPluginController.getInstance().attachThirdSdkAd(ad , pageType);
                if(ad.getThridSdkAdBean() == null){
                    continue;
                }
            }

            ad.setVaildCreativeId();

            // A cateId of "262" is passed to the ad card type lookup as a flag. A result of
            // KgAdUnKnow means the ad gets no card and is not recorded as shown.
            CardType adType = getAdCardType(pageType, ad, "262".equals(cateId));

            if(adType != CardType.KgAdUnKnow) {

                if(!ad.isSdkAd()){ //SDK广告不进行状态替换

                    // The download component may not be registered; a null controller simply means
                    // no task lookup is done.
                    DownloadController mDownloadController = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");

                    // The task is looked up by package name first, and by creative id only when
                    // that finds nothing. A found task copies its gold coin value onto the ad.
                    DownloadTask downloadTask = null;
                    if( mDownloadController != null && !TextUtils.isEmpty(ad.getApp_package_name())){
                        downloadTask = mDownloadController.getTaskByUrl(ad.getApp_package_name());
                    }

                    if(downloadTask == null){
                        downloadTask = (mDownloadController == null ? null : mDownloadController.getTaskById(ad.getCreative_id()));
                    }
                    if(downloadTask != null){
                        ad.setGoldCoin(downloadTask.goldCoin);
                    }

                }

                // The list holds references to the ad objects. The URL, size and position changes
                // made below therefore still appear in the JSON written after the loop.
                showedAdBeans.add(ad);

                // Macros in both the landing and download URLs are replaced using values taken
                // from this same ad.
                ad.setLanding_url(AdMacroHelper.replaceMacros(ad.getLanding_url(), ad));
                ad.setDownload_url(AdMacroHelper.replaceMacros(ad.getDownload_url(), ad));
                CardDataItemForMain resultItem = new CardDataItemForMain(adType);
                // The width is the content width in bobo card style and the screen width
                // otherwise. The height follows the same style switch below.
                ad.setAdWidth(VideoCardStyle.isBoboCardStyle() ? ScreenLayoutUtil.getContentWidth()
                        : ScreenLayoutUtil.getScreenWidth());

                if(VideoCardStyle.isBoboCardStyle()) {
                    // Index 1 of the returned pair is used as the height, derived from the ad's
                    // own width and height or a default.
                    int[] sizes = BbFriendsUtils.getImageSizeOrDefault(ad.getWidth(),
                            ad.getHeight());
                    ad.setAdHeight(sizes[1]);
                } else {
                    ad.setAdHeight(ScreenLayoutUtil.getVideoHeight());
                }

                ad.setChannelId(cateId);

                // With local read open, every positive position moves one slot earlier. A position
                // of 1 becomes 0 and then takes the front-insert branch below.
                if (isOpenLocalRead && ad.getPosition() > 0) {
                    ad.setPosition(ad.getPosition() - 1);
                }

                resultItem.setAdCreative(ad);

                // 位置从1开始，超出列表长度时放到末尾，否则放到第一个
                if (ad.getPosition() > 0) {
                    // Example with three cards in the list. Position 5 gives 4 > 3, so the card is
                    // appended and its position set to the new size, 4. Position 4 gives 3, which
                    // is not > 3, so the card is inserted at index 3 (the end) with position 3.
                    // Position 2 is inserted at index 1.
                    if (ad.getPosition() - 1 > resultArray.size()) {
                        resultArray.add(resultItem);
                        ad.setPosition(resultArray.size());
                        continue;
                    }

                    resultArray.add(ad.getPosition() - 1, resultItem);
                    ad.setPosition(ad.getPosition() - 1);
                    continue;
                }

                // A position of zero or below puts the ad at the head of the list and records
                // position 0.
                resultArray.add(0, resultItem);
                ad.setPosition(0);
            }
        }

        // Saved under "bb_ad_request_show_" plus the page type, replacing the earlier value for
        // that page. A batch with no shown ads leaves the stored value untouched.
        if(!CollectionUtil.empty(showedAdBeans)){
            AppPreferences appPreferences = AppPreferences.getInstance();
            appPreferences.putString("bb_ad_request_show_" + pageType, GsonUtils.toJson(showedAdBeans));
        }
    }



    /**
     * Unlike parseCardList, this has no fallback to the ad-free shape and builds no cards. Items
     * are processed in place, and the list is returned as parsed, including items that failed
     * checkAvailable, which are simply left unprocessed.
     */
    public static List<BbMediaItem> parseMediaList(String paramsString){

        List<BbMediaItem> media_list= null ;

        if(TextUtils.isEmpty(paramsString)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<BbMediaFeedWithAds>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<BbMediaFeedWithAds> result = gson.fromJson(paramsString, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {
                media_list = result.getData().getMedias();
                String impressionId;
                // 对每一个item进行处理
                for (BbMediaItem item : media_list) {
                    if(BbMediaItem.checkAvailable(item)){
                        // Read again for each item; the value is the same for the whole response.
                        impressionId = result.getData().getImpressionId();
                        item.setImpressionId(TextUtils.isEmpty(impressionId) ? "" : impressionId); // 设置impression id

                        long currentTime = System.currentTimeMillis();
                        try {
                            // addTime arrives as seconds and is multiplied into milliseconds, then
                            // replaced by text from NumberFormatter.formatTime relative to now;
                            // for example "60" becomes 60000 ms. If the item passes through again,
                            // the formatted text fails Long.parseLong and is kept as it is, so the
                            // conversion happens only once.
                            long time = Long.parseLong(item.getBbMediaBasic().getAddTime()) * 1000;
                            item.getBbMediaBasic().setAddTime(NumberFormatter.formatTime(
                                    AppContextHolder.getAppContext(), currentTime, time));
                        }catch (Throwable throwable){

                        }
                        BbMediaItem.parseWatchCountContent(VideoCardStyle.isEnabled(),item);
                        hasLogo(item);
                    }
                }
            }else{
                // A code other than "A0000" returns null even though the JSON parsed.
                media_list = null;
            }

        }catch (Throwable e) {
            e.printStackTrace();
        }
        return media_list;
    }


    /** 解析单条数据
     */
    public static BbMediaItem parseMediaItem(String paramsString){

        if(TextUtils.isEmpty(paramsString)){
            return null;
        }

        // Reads the single media field instead of the media list. The result is null when the code
        // differs, the item fails checkAvailable, or anything throws.
        Type type = new TypeToken<ServerDataResult<BbMediaFeedWithAds>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<BbMediaFeedWithAds> result = gson.fromJson(paramsString, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {
                BbMediaItem item = result.getData().getMedia();
                if(BbMediaItem.checkAvailable(item)){
                    String impressionId  = result.getData().getImpressionId();
                    item.setImpressionId(TextUtils.isEmpty(impressionId) ? "" : impressionId); // 设置impression id


                    long currentTime = System.currentTimeMillis();
                    try {
                        // Same seconds-to-relative-text conversion as in parseMediaList; a value
                        // that does not parse leaves addTime unchanged.
                        long time = Long.parseLong(item.getBbMediaBasic().getAddTime()) * 1000;
                        item.getBbMediaBasic().setAddTime(NumberFormatter.formatTime(
                                AppContextHolder.getAppContext(), currentTime, time));
                    }catch (Throwable throwable){

                    }
                    BbMediaItem.parseWatchCountContent(VideoCardStyle.isEnabled(),item);
                    hasLogo(item);
                    return item;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 解析第index位置上的数据
     */
    public static BbMediaItem parseMediaItemAt(String paramsString,int index) {

        if(TextUtils.isEmpty(paramsString)){
            return null;
        }

        // Uses the MediaListHolder shape, and only the audio wrapper gets a valid time here, not
        // the full hasLogo treatment.
        Type type = new TypeToken<ServerDataResult<MediaListHolder>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<MediaListHolder> result = gson.fromJson(paramsString, type);

            if(TextUtils.equals(result.getCode(), "A0000") && null != result.getData()) {

                List<BbMediaItem> list = result.getData().getMedias();
                // Only emptiness is checked. An index at or past the end throws inside the try, so
                // the method returns null.
                if(null != list && list.size() > 0 ){

                    long serverTime = ClockUtils.currentServerTime();
                    BbMediaItem item = list.get(index);
                    if(item.getBbAudioPlayWrapper()!=null){
                        item.getBbAudioPlayWrapper().setValidTime(serverTime);
                    }
                    return item;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /** 解析媒体列表
     */
    public static List<BbMediaItem> parseMediaListV1(String paramsString) {
        // Returns the raw list with no availability filtering, impression id or time formatting
        // applied.
        List<BbMediaItem> media_list= null;

        if(TextUtils.isEmpty(paramsString)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<MediaListHolder>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<MediaListHolder> result = gson.fromJson(paramsString, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {
                media_list = result.getData().getMedias();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return media_list;
    }


    /**
     * The wrapper is returned as parsed; a code other than "A0000" or a parse failure gives null.
     */
    public static BbUserInfoWrapper parseUserInfo(String paramsString){

        BbUserInfoWrapper userInfo = null;

        if(TextUtils.isEmpty(paramsString)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<BbUserInfoWrapper>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<BbUserInfoWrapper> result = gson.fromJson(paramsString, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {
                userInfo = result.getData();

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return userInfo;
    }


    public static BbMediaItem parseFirstMediaItem(String paramsString){
        // parseMediaList keeps items that failed checkAvailable, so the element returned here may
        // be an unprocessed item.
        List<BbMediaItem> array = parseMediaList(paramsString);
        if(array == null || array.isEmpty()){
            return null;
        }

        return array.get(0);
    }


    /**
     * Each entry yields a user card followed by a video card holding only the media that passed
     * checkAvailable. The video card is added even when that list is empty. The page token is
     * carried in page.title.
     */
    public static CardPage createRecommendUserCards(UserMediaPage userPage){
        if(userPage == null){
            return null;
        }
        CardPage page = new CardPage();
        page.title = userPage.getPageToken();
        List<CardDataItemForMain> list = new ArrayList<>();
        List<UserMediaEntry> entries = userPage.getList();
        if(entries != null){
            int size = entries.size();
            for(int i = 0; i < size; i++){
                UserMediaEntry entry = entries.get(i);
                BbMediaUserDetails userDetails = entry.getUserInfo();
                CardDataItemForMain userCard = new CardDataItemForMain(CardType.CardType_REM_User_Item, null);
                userCard.setUserDetails(userDetails);
                list.add(userCard);
                List<BbMediaItem> medias = entry.getMediaList();
                List<BbMediaItem> availableMedias = new ArrayList<>();
                for(BbMediaItem item : medias){
                    if(BbMediaItem.checkAvailable(item)){
                        availableMedias.add(item);
                    }
                }
                if(availableMedias != null){
                    CardDataItemForMain videoCard = new CardDataItemForMain(CardType.CardType_REM_Video_Item, null);
                    videoCard.setRecommendList(availableMedias);
                    videoCard.setUserDetails(userDetails);
                    list.add(videoCard);
                }
            }
        }
        page.cards = list;
        return page;
    }

    public static List<CardDataItemForMain> createMediaCards(List<BbMediaItem> list){
        // Defaults the block type to BlockType.UserMovie, which takes the news-right card type
        // branch.
        return createMediaCards(list, BlockType.UserMovie);
    }

    /**
     * One timestamp is taken for the whole batch, so every addTime is formatted against the same
     * moment. TT_UserVideo blocks get TT_USER_VIDEO cards; all other blocks get the news-right
     * type for the item.
     */
    public static List<CardDataItemForMain> createMediaCards(List<BbMediaItem> list, BlockType blockType){
        if(list == null){
            return null;
        }
        List<CardDataItemForMain> resultArray = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        for(BbMediaItem item : list){
            if(BbMediaItem.checkAvailable(item)){
                try {
                    long time = Long.parseLong(item.getBbMediaBasic().getAddTime()) * 1000;
                    item.getBbMediaBasic().setAddTime(NumberFormatter.formatTime(
                            AppContextHolder.getAppContext(), currentTime, time));
                }catch (Throwable throwable){

                }
                hasLogo(item);
                CardDataItemForMain m;
                if(blockType == BlockType.TT_UserVideo){
                    m = new CardDataItemForMain(CardType.TT_USER_VIDEO, blockType);
                }else{
                    m = new CardDataItemForMain(getNewsRightCardType(item), blockType);
                }
                m.setMediaItem(item);
                resultArray.add(m);
            }
        }
        return resultArray;
    }


    /**
     * Returns the page as parsed; the cards are built separately by createRecommendUserCards.
     */
    public static UserMediaPage parseRecommendUsers(String data){
        if(TextUtils.isEmpty(data)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<UserMediaPage>>(){}.getType();

        UserMediaPage result = null;
        Gson gson = getGson();
        try {

            ServerDataResult<UserMediaPage> data_result = gson.fromJson(data, type);

            if(TextUtils.equals(data_result.getCode(), "A0000")) {
                result = data_result.getData();
            }

        }catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Available items are processed in place and tagged with cateId. The whole response, including
     * its unavailable items, is returned.
     */
    public static MediaListResponse parseMediaListResponse(String data, String cateId){
        if(TextUtils.isEmpty(data)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<MediaListResponse>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<MediaListResponse> result = gson.fromJson(data, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {
                MediaListResponse response = result.getData();
                for (BbMediaItem item : response.getMediaList()) {
                    if(BbMediaItem.checkAvailable(item)){
                        item.setCateId(cateId);
                        BbMediaItem.parseWatchCountContent(VideoCardStyle.isEnabled(),item);
                        hasLogo(item);
                    }
                }
                return response;
            }

        }catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Cards are built as page 5 no matter what pageType is passed: the card type comes from
     * getCardType(5, item), the from-source and statistic source are 5, and enabled is false. An
     * empty or null list returns null, not an empty list.
     */
    public static List<CardDataItemForMain> createCardsFromMedias(List<BbMediaItem> list, int pageType){
        if(CollectionUtil.empty(list)){
            return null;
        }
        List<CardDataItemForMain> resultArray = new ArrayList<>();
        for(BbMediaItem item : list){
            if(BbMediaItem.checkAvailable(item)){
                hasLogo(item);
                CardDataItemForMain m = new CardDataItemForMain(getCardType(5, item));
                m.setFromSource(5);
                m.enabled = false;
                item.setStatisticFromSource(5);
                m.setMediaItem(item);
                resultArray.add(m);
            }
        }
        return resultArray;
    }

    /**
     * Parses, processes the items in place and serializes the result again with the same Gson.
     * Fields that BbMediaFeedWithAds does not map are not in the returned string. On failure, or
     * with another code, the input comes back unchanged.
     */
    public static String attachWatchInfo(String json){
        if(TextUtils.isEmpty(json)){
            return json;
        }

        Type type = new TypeToken<ServerDataResult<BbMediaFeedWithAds>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<BbMediaFeedWithAds> result = gson.fromJson(json, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {

                BbMediaFeedWithAds data = result.getData();
                // 对每一个item进行处理
                List<BbMediaItem> list = data.getMedias();
                for (BbMediaItem item : list) {
                    if(BbMediaItem.checkAvailable(item)){
                        BbMediaItem.parseWatchCountContent(VideoCardStyle.isEnabled(),item);
                        hasLogo(item);
                    }
                }

                // This is the only success exit; the returned JSON differs from the input in the
                // watch count and valid-time fields set above.
                return gson.toJson(result);
            }

        }catch (Throwable e) {
            e.printStackTrace();
        }

        return json;
    }

    public static boolean isSuccessResult(String data){
        RecommendResponse respVo = parseSimpleResult(data);
        // Success needs both the "A0000" envelope code and a result field equal to "1"; a null
        // parse counts as failure.
        return respVo != null && TextUtils.equals(respVo.getResult(), "1");
    }

    /**
     * Failures here are swallowed silently with no stack trace, unlike most parsers in this class.
     */
    public static RecommendResponse parseSimpleResult(String data){

        if(TextUtils.isEmpty(data)){
            return null;
        }
        Type type = new TypeToken<ServerDataResult<RecommendResponse>>(){}.getType();

        RecommendResponse respVo = null;
        Gson gson = getGson();
        try {

            ServerDataResult<RecommendResponse> data_result = gson.fromJson(data, type);

            if(TextUtils.equals(data_result.getCode(), "A0000")) {
                respVo = data_result.getData();
            }

        }catch (Throwable e) {
            // 解析失败时返回 null
        }

        return respVo;
    }

    /**
     * Same envelope handling as parseSimpleResult, including the silent catch.
     */
    public static UserListResponse parseUserPage(String data){

        if(TextUtils.isEmpty(data)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<UserListResponse>>(){}.getType();

        UserListResponse result = null;
        Gson gson = getGson();
        try {

            ServerDataResult<UserListResponse> data_result = gson.fromJson(data, type);

            if(TextUtils.equals(data_result.getCode(), "A0000")) {
                result = data_result.getData();
            }

        }catch (Throwable e) {
            // 解析失败时返回 null
        }

        return result;
    }

    /**
     * For type 4, the whole list goes into one KgFollowUserList card. For types 1, 2, 3, 5 and 6,
     * each user gets its own card, with layoutType counting up from 0. For example, three users
     * with type 2 give three KgRecommendUser cards with layout types 0, 1 and 2.
     */
    public static List<CardDataItemForMain> createUserCards(List<BbMediaUserDetails> list, int recommendType) {

        if(CollectionUtil.empty(list)){
            return null;
        }
        List<CardDataItemForMain> resultArray = new ArrayList<CardDataItemForMain>();

        if (recommendType == 4) {

            CardDataItemForMain m = new CardDataItemForMain(CardType.KgFollowUserList,null);
            m.setUserDetailsList(list);
            resultArray.add(m);
            return resultArray;
        }
        int layoutType = 0;
        for (BbMediaUserDetails item : list) {

            CardDataItemForMain m = null;

            switch (recommendType) {
                case 1:
                    m = new CardDataItemForMain(CardType.KgFollowUser,null);
                    break;
                case 2:
                    m = new CardDataItemForMain(CardType.KgRecommendUser,null);
                    break;
                case 3:
                    m = new CardDataItemForMain(CardType.KgRecommendUser2,null);
                    break;
                case 5:
                    m = new CardDataItemForMain(CardType.KgFollowUserTT,null);
                    break;
                case 6:
                    m = new CardDataItemForMain(CardType.KgUserFansTT,null);
                    break;
                default:
                    break;
            }
            m.setUserDetails(item);
            m.setLayoutType(layoutType++);
            resultArray.add(m);
        }
        return resultArray;

    }



    /**
     * The profile data is returned as parsed, or null on an empty string, another code or a parse
     * error.
     */
    public static UserProfileResponse parseExtraInfo(String data){

        if(TextUtils.isEmpty(data)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<UserProfileResponse>>(){}.getType();

        UserProfileResponse result = null;
        Gson gson = getGson();
        try {

            ServerDataResult<UserProfileResponse> data_result = gson.fromJson(data, type);

            if(TextUtils.equals(data_result.getCode(), "A0000")) {
                result = data_result.getData();
            }

        }catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Works on org.json rather than Gson. A success code with a data array gives a list, which is
     * empty for an empty array. A missing array or another code gives null. tabType is the
     * element's index, and every category points at the same follow-recommend URL.
     */
    public static List<HomeRecommendUserUINew.CateData> parseCateList(JSONObject json , String sourceType){

        List<HomeRecommendUserUINew.CateData> cateList = null;
        if(json != null){
            String code = json.optString("code");
            json.optString("msg");
            if ("A0000".equals(code)) {
                JSONArray jsonArray= json.optJSONArray("data");
                if(jsonArray != null ){
                    cateList = new ArrayList<HomeRecommendUserUINew.CateData>();

                    if(jsonArray.length() > 0){
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jsonobj = jsonArray.optJSONObject(k);
                            HomeRecommendUserUINew.CateData cate = new HomeRecommendUserUINew.CateData();
                            cate.title = jsonobj.optString("name");
                            cate.cateId = jsonobj.optString("channelId");
                            cate.tabType = k;
                            cate.sourceType = sourceType;
                            cate.cateUrl = AppEndpoints.V3ApiPaths.V3_FOLLOW_REC_CATE_USER;
                            cateList.add(cate);

                        }
                    }
                }
            }
        }
        return cateList;
    }

    /**
     * Stricter than the other Gson parsers: msg must also be exactly "ok" for the page to be
     * returned.
     */
    public static BaguaFeedPage parseTopicPage(String data ){
        BaguaFeedPage page = null;
        if (TextUtils.isEmpty(data)) {
            return page;
        }
        Type type = new TypeToken<ServerDataResult<BaguaFeedPage>>() {}.getType();
        Gson gson = getGson();
        try {

            ServerDataResult<BaguaFeedPage> result = gson.fromJson(data, type);

            if (TextUtils.equals(result.getCode(), "A0000") && TextUtils.equals(result.getMsg(), "ok")) {
                page = result.getData();
            }

        }  catch (Throwable e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Needs both "A0000" and msg "ok", as parseTopicPage does.
     */
    public static RedpacketRankData parseRedpacketRank(String data ){
        RedpacketRankData page = null;
        if (TextUtils.isEmpty(data)) {
            return page;
        }
        Type type = new TypeToken<ServerDataResult<RedpacketRankData>>() {}.getType();
        Gson gson = getGson();
        try {

            ServerDataResult<RedpacketRankData> result = gson.fromJson(data, type);

            if (TextUtils.equals(result.getCode(), "A0000") && TextUtils.equals(result.getMsg(), "ok")) {
                page = result.getData();
            }

        }  catch (Throwable e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Needs both "A0000" and msg "ok"; the stats object is returned as parsed.
     */
    public static BaguaStats parseMessagePage(String data ){
        BaguaStats page = null;
        if (TextUtils.isEmpty(data)) {
            return page;
        }
        Type type = new TypeToken<ServerDataResult<BaguaStats>>() {}.getType();
        Gson gson = getGson();
        try {

            ServerDataResult<BaguaStats> result = gson.fromJson(data, type);

            if (TextUtils.equals(result.getCode(), "A0000") && TextUtils.equals(result.getMsg(), "ok")) {
                page = result.getData();
            }

        }  catch (Throwable e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Reads the "top" array inside the data object. Any exception, such as a missing data object,
     * is caught, and cateList keeps whatever value it had, which is null when the failure came
     * before the list was created.
     */
    public static List<PageDataModel> parseCateList(JSONObject json ){

        List<PageDataModel> cateList = null;
        if(json != null){
            try{
                String code = json.optString("code");
                json.optString("msg");
                if ("A0000".equals(code)) {
                    JSONObject dataJson = json.optJSONObject("data");
                    JSONArray jsonArray= dataJson.optJSONArray("top");
                    if(jsonArray != null ){
                        cateList = new ArrayList<>();

                        if(jsonArray.length() > 0){
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject jsonobj = jsonArray.optJSONObject(k);

                                PageDataModel pageDatasModel = new PageDataModel();
                                pageDatasModel.pageTitle = jsonobj.optString("name");
                                pageDatasModel.cateId = jsonobj.optString("id");
                                pageDatasModel.type = "0";
                                // Id "8888" is always dropped, and follow channels are dropped
                                // unless AppConfig enables them. For example, a follow channel
                                // with the switch off is skipped, while an ordinary id is kept
                                // with the recommend index URL.
                                if(!TextUtils.equals(pageDatasModel.cateId, "8888") && (!AppConfig.isFollowChannel(pageDatasModel.cateId) || AppConfig.isFollowChannelEnabled())) {
                                    pageDatasModel.setPageUrl(AppEndpoints.V3ApiPaths.V3_RECOMMEND_INDEX);
                                    cateList.add(pageDatasModel);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return cateList;
    }


    /**
     * 地址列表
     */
    public static CardPage parseAddressList(String paramsString) {
        // Any non-empty input gets a non-null page, even when parsing fails; callers then see a
        // page whose cards are null.
        CardPage page = null;
        if(TextUtils.isEmpty(paramsString)){
            return page;
        }
        page = new CardPage();

        Type type = new TypeToken<ServerDataResult<FriendListResponse>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<FriendListResponse> result = gson.fromJson(paramsString, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {
                List<UserFriendInfo> list = result.getData().getList();
                String inviteCode = result.getData().getInviteCode();
                String pageToken = result.getData().getPageToken();
                // The invite code goes in subtitle and the page token in title.
                page.subtitle = inviteCode;
                page.title = pageToken;
                if(list != null ){
                    List<CardDataItemForMain> data = new ArrayList<>();
                    for(UserFriendInfo item : list){
                        CardDataItemForMain m;
                        // An entry without user info becomes an invite card; the label info is
                        // still attached to it below.
                        if(item.getUserInfo() == null){
                            m = new CardDataItemForMain(CardType.CardType_Addresslist_Invite_Item);
                        }else{
                            m = new CardDataItemForMain(CardType.CardType_Addresslist_Item);
                            m.setUserDetails(item.getUserInfo());
                        }

                        m.setLabelInfo(item);
                        // The follow state becomes the selection only when a relation is present;
                        // otherwise the card keeps its default.
                        if(item.getRelation() != null){
                            m.setSelected(item.getRelation().getFollow());
                        }

                        data.add(m);
                    }

                    page.cards = data;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return page;
    }

    /**
     * Media cards come first, then user cards are spliced in by position. A user position counts
     * from 0 here, unlike the 1-based ad positions in addAdCards.
     */
    public static List<CardDataItemForMain> parseSearchResult(String data){
        if(TextUtils.isEmpty(data)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<MediaUserList>>(){}.getType();

        List<CardDataItemForMain> result = null;
        Gson gson = getGson();
        try {

            ServerDataResult<MediaUserList> data_result = gson.fromJson(data, type);

            if(TextUtils.equals(data_result.getCode(), "A0000")) {
                List<BbMediaItem> medias = data_result.getData().getMedias();
                List<BbFeedItem> users = data_result.getData().getUsers();

                result = new ArrayList<>();

                for(BbMediaItem item : medias){
                    if(BbMediaItem.checkAvailable(item)){
                        hasLogo(item);
                        item.setFromSearch(true);
                        CardDataItemForMain m = new CardDataItemForMain(getNewsRightCardType(item),null);
                        m.setMediaItem(item);
                        // The media's follow relation drives the card's selected state.
                        m.setSelected(item.getBbMediaRelation().getFollow());
                        result.add(m);
                    }
                }
                if(null != users && users.size() > 0){
                    for(BbFeedItem item:users){
                        CardDataItemForMain m = new CardDataItemForMain(CardType.KgSearchVideoUser);
                        item.setHidden(false);
                        item.setVisible(true);
                        m.setDetail(item);
                        BbMediaUserDetails userDetails = new BbMediaUserDetails();

                        userDetails.setUserId(item.getUser().getUserId());
                        userDetails.setNickName(item.getUser().getNickName());
                        m.setUserDetails(userDetails);
                        // Selected only when the follow field is exactly the string "1".
                        m.setSelected(item.getRelation().getFollow().equals("1"));

                        // Example with three media cards. A user position of 2 is inserted at
                        // index 2. A position of 5 is larger than the size, so the card is
                        // appended. A position of 0 or below goes to the front and is marked
                        // hidden.
                        if (item.getPosition() > 0) {
                            if (item.getPosition() > result.size()) {
                                result.add(m);
                            } else {
                                result.add(item.getPosition(), m);
                            }
                        } else {
                            item.setHidden(true);
                            result.add(0, m);
                        }
                    }
                }
            }

        }catch (Throwable e) {
            // 解析失败时返回已解析的部分
        }

        return result;
    }


    /**
     * Each user card is built with visible set to false, and the first card's detail is marked
     * hidden after the loop. A success code with no users gives an empty list rather than null.
     */
    public static List<CardDataItemForMain> parseSearchUsers(String data){
        if(TextUtils.isEmpty(data)){
            return null;
        }

        Type type = new TypeToken<ServerDataResult<UserListData>>(){}.getType();

        List<CardDataItemForMain> result = null;
        Gson gson = getGson();
        try {

            ServerDataResult<UserListData> data_result = gson.fromJson(data, type);

            if(TextUtils.equals(data_result.getCode(), "A0000")) {

                List<BbFeedItem> users = data_result.getData().getUsers();

                result = new ArrayList<>();

                if(null != users && users.size() > 0){
                    for(BbFeedItem item:users){
                        CardDataItemForMain m = new CardDataItemForMain(CardType.KgSearchVideoUser);
                        item.setHidden(false);
                        item.setVisible(false);
                        m.setDetail(item);
                        BbMediaUserDetails userDetails = new BbMediaUserDetails();

                        userDetails.setUserId(item.getUser().getUserId());
                        userDetails.setNickName(item.getUser().getNickName());
                        m.setUserDetails(userDetails);
                        m.setSelected(item.getRelation().getFollow().equals("1"));

                        result.add(m);
                    }

                    // Only the first card's detail is changed here; every other card keeps hidden
                    // set to false.
                    if(result.size() > 0){
                        CardDataItemForMain m = result.get(0);
                        if(m.getDetail() != null){
                            m.getDetail().setHidden(true);
                        }
                    }
                }
            }

        }catch (Throwable e) {
            // 解析失败时返回已解析的部分
        }

        return result;
    }


    /**
     * Any failure, including null input or a missing data object, leaves pageToken null. A data
     * object without the key gives an empty string, since optString defaults to that.
     */
    public static String parsePageToken(String data) {

        String pageToken = null;
        try {
            JSONObject json = new JSONObject(data);
            JSONObject jsonData = json.optJSONObject("data");
            pageToken = jsonData.optString("pageToken");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageToken;
    }

    /**
     * A plain holder whose fields are filled differently by each parser: title carries the page
     * token, subtitle the invite code in parseAddressList, and extra the followers flag in
     * parseGossipList.
     */
    public  static final  class CardPage {

        public String title;
        public String subtitle;
        /**
         * Typed as Object, so callers must cast it; parseGossipList stores the followers flag
         * here.
         */
        public Object extra;
        public List<CardDataItemForMain> cards;// 数据
    }


    /**
     * Any non-empty input gets a non-null page. Messages in categories 1 to 4 map to card types,
     * and any other category is skipped.
     */
    public  static CardPage parseMessageList(String data){

        CardPage page = null;
        if(TextUtils.isEmpty(data)){
            return page;
        }

        page = new CardPage();

        Type type = new TypeToken<ServerDataResult<MessageListPage>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<MessageListPage> result = gson.fromJson(data, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {

                List<SystemMessage> messageList = result.getData().getMessages();
                String pageToken = result.getData().getPageToken();
                page.title = pageToken;
                if(messageList != null ){
                    List<CardDataItemForMain> list = new ArrayList<>();
                    // 是否要插入历史
                    boolean historyBlock = false;
                    for(int j = 0 ; j < messageList.size() ; j++){

                        SystemMessage item = messageList.get(j);
                        // Once a read message is seen, the flag stays set until a history
                        // separator is inserted before the next unread message.
                        if(item.isRead()){
                            historyBlock = true;
                        }

                        // Example with read states false, true, true, false: one separator is
                        // added before the fourth message. A list ending in read messages gets no
                        // separator. The separator is added before the category switch, so it can
                        // come before a skipped message.
                        if( historyBlock && !item.isRead()){
                            list.add(new CardDataItemForMain(CardType.CardType_Message_Block_History_Item,null));
                            historyBlock = false;

                        }

                        CardDataItemForMain m;
                        switch (item.getCategory()) {
                            case 1:

                                m = new CardDataItemForMain(CardType.CardType_FavMsgItem,null);
                                break;
                            case 2:

                                m =new CardDataItemForMain(CardType.CardType_FollowMsgItem,null);
                                break;
                            case 3:
                                m = new CardDataItemForMain(CardType.CardType_News_Comment,null);
                                break;
                            case 4:
                                m = new CardDataItemForMain(CardType.CardType_SystemMsgItem,null);
                                break;
                            default:

                                continue;
                        }

                        // The message goes on the card as its model, and its video, when there is
                        // content, as the media item.
                        m.setCardModel(item);

                        MessageContent messageContent = item.getContent();
                        if(messageContent != null ){
                            m.setMediaItem(messageContent.getVideo());
                            if(messageContent.getRelation() != null ){
                                m.setSelected(messageContent.getRelation().getFollow());
                            }
                        }

                        list.add(m);
                    }

                    page.cards = list;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return page;
    }

    /**
     * Any non-empty input gets a non-null page, with the page token in title and the followers
     * flag in extra. Items with an unlisted type are skipped.
     */
    public  static CardPage parseGossipList(String data){

        CardPage page = null;
        if(TextUtils.isEmpty(data)){
            return page;
        }

        page = new CardPage();

        Type type = new TypeToken<ServerDataResult<BaguaFeedPage>>(){}.getType();

        Gson gson = getGson();
        try {

            ServerDataResult<BaguaFeedPage> result = gson.fromJson(data, type);

            if(TextUtils.equals(result.getCode(), "A0000")) {

                List<BaguaFeedItem> feedList = result.getData().getList();
                String pageToken = result.getData().getPageToken();
                page.title = pageToken;
                page.extra = result.getData().hasFollowers();
                if(feedList != null ){
                    List<CardDataItemForMain> list = new ArrayList<>();
                    for(BaguaFeedItem item : feedList) {
                        CardDataItemForMain m;
                        switch (item.getBaguaType()) {
                            case 2010:

                                m = new CardDataItemForMain(CardType.CardType_Gossip_forUser);
                                break;

                            case 1021:
                                // Types 1021 and 1050 need a video list. A null list skips the
                                // item, and a single video picks a different card type from a list
                                // of several.
                                if(item.getContent().getVideoList() ==null){
                                    continue;
                                }

                                if(item.getContent().getVideoList().size() == 1){
                                    m = new CardDataItemForMain(CardType.CardType_Gossip_forPublishVideo);
                                }else {
                                    m = new CardDataItemForMain(CardType.CardType_Gossip_forVideo);
                                }


                                break;
                            case 1050:
                                if(item.getContent().getVideoList() ==null){
                                    continue;
                                }
                                if(item.getContent().getVideoList().size() == 1){
                                    m =new CardDataItemForMain(CardType.CardType_Gossip_forOneVideo);
                                }else {
                                    m = new CardDataItemForMain(CardType.CardType_Gossip_forVideo);
                                }
                                break;
                            case 3010:
                            case 3020:
                                m = new CardDataItemForMain(CardType.CardType_Gossip_forComment);

                                break;
                            default:
                                continue;
                        }


                        // The whole feed item is stored as status info. The comment user is
                        // attached only when the item has content.
                        m.setStatusInfo(item);
                        if(item.getContent() != null){
                            m.setMediaUser(item.getContent().getCommentUser());
                        }

                        list.add(m);
                    }

                    page.cards = list;
                }
            }

        } catch (Throwable e) {

            e.printStackTrace();
        }

        return page;
    }
}
