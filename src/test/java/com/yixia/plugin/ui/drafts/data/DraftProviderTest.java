package com.yixia.plugin.ui.drafts.data;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.tools.provider.ToolsContract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import tv.bobo.lite.server.StandInRule;

/**
 * A published draft is marked DELETED through the draft provider, and only that draft.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftProviderTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void publishedDraftIsMarkedDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DraftProvider.class, DraftAuthority.getAuthority(context));
        Uri drafts = ToolsContract.DraftUris.withDraftPath(DraftAuthority.getBaseUri(context));
        // the draft database helper is a singleton that outlives a test: start from an empty table
        context.getContentResolver().delete(drafts, null, null);
        for (String id : new String[]{"shoot-1", "shoot-2"}) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("package_name", "tv.bobo.lite");
            values.put("status", "NEW");
            context.getContentResolver().insert(drafts, values);
        }

        DraftNotifier.markDeleted(context, "shoot-1");

        Cursor cursor = context.getContentResolver().query(drafts, new String[]{"id", "status"}, null, null, "id");
        assertTrue(cursor.moveToFirst());
        assertEquals("shoot-1", cursor.getString(0));
        assertEquals("DELETED", cursor.getString(1));
        assertTrue(cursor.moveToNext());
        assertEquals("NEW", cursor.getString(1));
        cursor.close();
    }
}
