package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mirovex.statistic.BoboDeliverImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.common3.AppInfo2;
import app.context.AppContextHolder;
import app.database.DatabaseInitializer;
import app.logger.LoggerConfig;
import app.logger.LoggerDeliver;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.crop.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import tv.bobo.lite.server.StandInRule;

/**
 * A photo picked on the account page goes through the crop page and comes back as the square
 * avatar file, at most 200 by 200.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarCropTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void pickedPhotoIsCroppedToTheSquareAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo2.setApplicationContext(app);
        AppContextHolder.init(app);
        DatabaseInitializer.init(app);
        LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(app).setInject(new BoboDeliverImpl()).build());
        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        UserFragmentActivity page = Robolectric.buildActivity(UserFragmentActivity.class,
                new Intent().putExtra(UserFragmentActivity.EXTRA_SHOW_TYPE, UserFragmentActivity.SHOW_TYPE_ACCOUNT_MGR)).setup().get();
        Fragment account = page.getSupportFragmentManager().getFragments().get(0);
        account.onActivityResult(AccountManagerFragment.SOURCE_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropPage = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        findButton(cropPage.getWindow().getDecorView(), cropPage.getString(android.R.string.ok)).performClick();

        assertTrue(cropPage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropPage).getResultCode());
        Bitmap avatar = BitmapFactory.decodeFile(((Uri) crop.getParcelableExtra("output")).getPath());
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
