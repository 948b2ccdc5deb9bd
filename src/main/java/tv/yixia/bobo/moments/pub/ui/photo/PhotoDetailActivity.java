package tv.yixia.bobo.moments.pub.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import photo.PhotoPagerAdapter;

/**
 * Full-size pages of the picked photos (preview) or of the current album, from the given page;
 * each page's check mark picks or drops its photo, and a tap on the photo closes the pages.
 */
public class PhotoDetailActivity extends FragmentActivity {

    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_PREVIEW = "preview";

    public static Intent createIntent(Context context, int position, boolean previewMode) {
        return new Intent(context, PhotoDetailActivity.class)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_PREVIEW, previewMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this, getIntent().getBooleanExtra(EXTRA_PREVIEW, false));
        adapter.setPhotoClickListener(new PhotoPagerAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick() {
                finish();
            }
        });
        pager.setAdapter(adapter);
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}
