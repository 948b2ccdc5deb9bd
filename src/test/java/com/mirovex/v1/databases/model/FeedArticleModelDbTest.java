package com.mirovex.v1.databases.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.database.DatabaseInitializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.bobo.lite.server.StandInRule;

/**
 * An article's read position goes through the generated adapter into SQLite, and the model's own
 * queries find it again by video id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedArticleModelDbTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void savedReadPositionIsFoundByVideoIdAndUpdated() {
        DatabaseInitializer.init(RuntimeEnvironment.getApplication());
        FeedArticleModel model = new FeedArticleModel();
        model.setVideoId("v'1");
        model.setCateId("261");
        model.setReadPosition(42);
        model.setSaveTime(1000L);
        assertTrue(model.save());
        assertTrue(model.getRowId() > 0);

        assertTrue(FeedArticleModel.exists("v'1"));
        assertEquals(42, FeedArticleModel.getReadPosition("v'1"));
        assertFalse(FeedArticleModel.exists("v1"));
        assertEquals(0, FeedArticleModel.getReadPosition("v1"));

        model.setReadPosition(7);
        assertTrue(model.save());
        assertEquals(7, FeedArticleModel.getReadPosition("v'1"));
        assertTrue(model.delete());
        assertFalse(FeedArticleModel.exists("v'1"));
    }
}
