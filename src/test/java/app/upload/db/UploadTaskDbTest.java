package app.upload.db;

import android.app.Application;
import android.content.Context;

import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import tv.bobo.lite.server.StandInRule;

/**
 * A video upload kept in the upload database comes back with its publish settings and the
 * progress recorded for its video file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTaskDbTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void savedVideoUploadComesBackWithItsProgress() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        VSUploadVideoEntityImpl task = new VSUploadVideoEntityImpl();
        task.setUploadId("shoot-1");
        task.setUserId("10001");
        task.setTopicIds("[42]");
        task.setAudioId("music-7");
        task.setImagePath(file(context, "cover.jpg"));
        task.setCoverFilePath(file(context, "cover.jpg"));
        task.setVideoFilePath(file(context, "video.mp4"));
        task.setVideoWidth(720);
        task.setVideoHeight(1280);
        task.setVideoDuration(3000);

        UploadManager2 db = UploadManager2.get(context);
        assertTrue(db.save(task));
        assertTrue(db.setProgress("shoot-1", task.getVideo().getUploadId(), 50f));

        VSUploadEntityImpl found = db.find("shoot-1");
        assertEquals("[42]", found.getTopicIds());
        assertEquals("music-7", found.getAudioId());
        assertEquals(50f, ((VSUploadVideoEntityImpl) found).getVideoProgress(), 0f);
        assertEquals(1, db.list().size());
    }

    private static String file(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        new FileOutputStream(file).close();
        return file.getPath();
    }
}
