/*
 * Maps ImageLoader placeholder types to drawable resource ids.
 */
package app.imageload;

import tv.yixia.bbgame.R;

class PlaceholderResolver {

    // other values are passed through unchanged
    static int resolvePlaceholder(int placeholderType) {
        // Starting from the input makes TYPE_NONE yield 0.
        int placeholderRes = placeholderType;
        switch (placeholderType) {
            case ImageLoader.TYPE_MEMORY:
                placeholderRes = R.mipmap.bb_game_prop_empty_icon;
                break;
            case ImageLoader.TYPE_DISK:
                placeholderRes = R.drawable.ic_game_match_avatar_waiting;
                break;
        }
        return placeholderRes;
    }
}
