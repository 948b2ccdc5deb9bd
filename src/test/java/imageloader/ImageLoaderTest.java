package imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import app.util.ScreenUtils;
import tv.bobo.lite.server.StandInRule;
import tv.yixia.bbgame.R;
import tv.yixia.bbgame.activity.GameFinishActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void localPathIsLoadedFromTheFileAndAMissingFileGivesNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "cover.png");
        Bitmap source = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap loaded = loadOffMainThread(context, file.getAbsolutePath());
        assertNotNull(loaded);
        assertEquals(12, loaded.getWidth());
        assertEquals(8, loaded.getHeight());

        assertNull(loadOffMainThread(context, new File(context.getCacheDir(), "missing.png").getAbsolutePath()));
    }

    @Test
    public void finishPageBackgroundIsHalfTransparentAtScreenSize() throws Exception {
        Bundle round = new Bundle();
        round.putString(GameFinishActivity.PARAM_GAME_ROOM_ID, "r9");
        Activity finish = Robolectric.buildActivity(GameFinishActivity.class, new Intent().putExtra("_bundle", round)).setup().get();
        View root = finish.findViewById(R.id.bb_game_result_root);
        for (int i = 0; i < 100 && root.getBackground() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the square picture decoded to cover the screen's size, and drawn half transparent
        Drawable background = root.getBackground();
        assertEquals(ScreenUtils.getScreenHeight(finish), background.getIntrinsicHeight());
        assertEquals(128, background.getAlpha());
    }

    /** loadBitmapSync blocks, so it runs on a worker while the main looper keeps Glide's callbacks moving. */
    private static Bitmap loadOffMainThread(final Context context, final String path) throws InterruptedException {
        final AtomicReference<Bitmap> result = new AtomicReference<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result.set(ImageLoader.getInstance().loadBitmapSync(context, path));
            }
        });
        worker.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (worker.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        return result.get();
    }
}
