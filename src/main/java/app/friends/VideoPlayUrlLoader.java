/*
 * Fetches video info for an uploaded video and swaps the result into the matching feed card.
 * requestPlayUrl posts the upload's video id and hands the response to PlayUrlCallback. The
 * callback parses the first media item and finds the card created for the local upload. It then
 * refreshes that card either through its visible view or through the adapter.
 */
package app.friends;

import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.commonview.recyclerview.LRecyclerView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.MainCardAdapter2;
import com.kg.v1.card.view.CardItemView;
import com.kg.v1.friends.user.base.LeakSafeMessageHandler;
import com.kg.v1.index.follow.FollowCardUtils;
import com.yixia.upload.entities.VSUploadEntity;

import app.feed.card.CardParser;
import app.endpoints.AppEndpoints;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

public class VideoPlayUrlLoader {

    public static final String TAG_PLAY_URL = "tag_requestvideoplayurl";

    public static void requestPlayUrl(VSUploadEntity vsUploadEntity, MainCardAdapter2 dataAdapter, LRecyclerView recyclerView, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("videoIds", vsUploadEntity.getVideoId());
        // The tag joins TAG_PLAY_URL and from; for example, from 2 gives
        // "tag_requestvideoplayurl2", so requests from different sources carry different tags.
        NetGo.<String>post(AppEndpoints.V3ApiPaths.V3_VIDEO_INFOS).addObjectParams(params).tag(TAG_PLAY_URL + from).requestType(0).enqueue(new PlayUrlCallback(vsUploadEntity, dataAdapter, recyclerView, from));
    }


    public static class PlayUrlCallback extends StringCallback{

        private VSUploadEntity mEntity;
        private MainCardAdapter2 mAdapter;
        private LRecyclerView recyclerView;
        private int from;

        /**
         * With this constructor or the two-argument one, recyclerView stays null, so onSuccess
         * does nothing.
         */
        public PlayUrlCallback(VSUploadEntity vsUploadEntity) {
            mEntity = vsUploadEntity;
        }

        public PlayUrlCallback(VSUploadEntity vsUploadEntity, MainCardAdapter2 adapter) {
            mEntity = vsUploadEntity;
            mAdapter = adapter;
        }

        public PlayUrlCallback(VSUploadEntity vsUploadEntity, MainCardAdapter2 adapter, LRecyclerView recyclerView, int from) {
            mEntity = vsUploadEntity;
            mAdapter = adapter;
            this.recyclerView = recyclerView;
            this.from = from;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            if(DebugLog.isDebug()){
                DebugLog.d("Test===" , "onSuccess" + response);
            }
            // Skips the update once the list's owner is gone, so the views of a closed screen are
            // not touched.
            if (recyclerView != null && LeakSafeMessageHandler.isOwnerAlive(recyclerView.getContext())) {
                BbMediaItem item = CardParser.parseFirstMediaItem(response == null ? null : response.getBody());
                CardDataItemForMain cardItem = null;
                if (mAdapter != null) {
                    cardItem = mAdapter.findByCreativeId("file://" + mEntity.getUploadId());
                }
                if (cardItem != null && item != null && !TextUtils.isEmpty(item.getMediaId())) {
                    // 更新播放链接
                    item.setStatisticFromSource(from);
                    // When the card already has a display item, the fetched item is merged into it
                    // through copy; otherwise the fetched item is used as is.
                    cardItem.setMediaItem(cardItem.getDisplayMediaItem() != null ? cardItem.getDisplayMediaItem().copy(item) : item);
                    // 处理卡片刷新
                    CardItemView itemView = FollowCardUtils.findVisibleCardViewByItem(recyclerView, cardItem);
                    if (itemView != null) {
                        itemView.setCardDataItem(cardItem);
                    } else {
                        // When the card is not on screen, the adapter is told that its position
                        // changed so it rebinds from the updated item.
                        mAdapter.notifyItemChanged(mAdapter.getItems().indexOf(cardItem));
                    }
                }
            }
        }

        @Override
        public void onFailure(NetException e) {
            // Failures are only logged, and only in debug builds; the card keeps its earlier item.
            if(DebugLog.isDebug()){
                DebugLog.d("Test===" , "onFailure" + e.toString());
            }
        }
    }

}
