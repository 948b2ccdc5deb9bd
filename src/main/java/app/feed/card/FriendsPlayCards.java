/*
 * Picks the entries whose display media item has media type 11 and wraps each media item in a new
 * Friends_Play card. The result list is always new and may be empty.
 */
package app.feed.card;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

/**
 * 单功能：挑出媒体类型为 11 的条目，转换为 Friends_Play 卡片列表
 */
public class FriendsPlayCards {
    public static List<CardDataItemForMain> toFriendsPlayCards(List<CardDataItemForMain> srcCards) {
        List<CardDataItemForMain> destCards = new ArrayList<>();
        if (srcCards != null && !srcCards.isEmpty()) {
            for (CardDataItemForMain srcCard : srcCards) {
                // Cards without a display media item are skipped, and any other media type is
                // dropped rather than converted.
                if (srcCard.getDisplayMediaItem() != null) {
                    if (srcCard.getDisplayMediaItem().getMediaType() == 11) {
                        CardDataItemForMain item =new CardDataItemForMain(CardType.Friends_Play);
                        item.setMediaItem(srcCard.getDisplayMediaItem());
                        destCards.add(item);
                    }
                }
            }
        }
        return destCards;
    }
}
