package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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

import tv.bobo.lite.server.StandInRule;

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
