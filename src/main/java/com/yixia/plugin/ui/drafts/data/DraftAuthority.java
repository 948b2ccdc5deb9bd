package com.yixia.plugin.ui.drafts.data;

import android.content.Context;
import android.net.Uri;

/**
 * Where DraftProvider answers: its authority is the host app's package name with
 * ".plu.ld.draft.provider", as the manifest declares it.
 */
class DraftAuthority {

    static String getAuthority(Context context) {
        return context.getPackageName() + ".plu.ld.draft.provider";
    }

    static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }
}
