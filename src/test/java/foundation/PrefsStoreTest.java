package foundation;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common3.AppInfo2;
import app.common3.PrefsStore;
import video.yixia.tv.lab.cache.StorageCheckors;
import video.yixia.tv.lab.system.SystemProperty;

import static org.junit.Assert.assertEquals;

import tv.bobo.lite.server.StandInRule;

/**
 * Values saved through PrefsStore land in the preference file, so a later process (a new
 * SharedPreferences read) finds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsStoreTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(context);
    }

    @Test
    public void keyboardHeightPersistsInThePreferenceFile() {
        int defaultHeight = SystemProperty.getKeyboardHeight(context);
        assertEquals(SystemProperty.getScreenHeight(context) / 3, defaultHeight);

        SystemProperty.setKeyboardHeight(context, 321);
        // A height of 0 is not a measure and keeps the last one.
        SystemProperty.setKeyboardHeight(context, 0);

        assertEquals(321, SystemProperty.getKeyboardHeight(context));
        assertEquals(321, PrefsStore.getInstance().getPreferences().getInt("kg_keyboard_height", -1));
    }

    @Test
    public void downloadFolderChoiceSurvivesOnlyWhileTheVolumeExists() {
        String first = StorageCheckors.getDefaultDownDirectory(context);
        assertEquals(0, StorageCheckors.indexOf(first));

        StorageCheckors.setDefaultDownDirectory(context, "/gone/volume");
        // The stored choice is kept, but a folder that is no longer a volume gives the first one.
        assertEquals("/gone/volume", PrefsStore.getInstance().getString("kg_default_down_directory", null));
        assertEquals(first, StorageCheckors.getDefaultDownDirectory(context));
    }
}
