package tv.yixia.bobo.moments.pub.ui.albums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import app.album.mvp.AlbumContract;
import app.album.mvp.AlbumPresenterImpl;
import app.album.ui.FolderListAdapter;
import app.album.ui.ImageListAdapter;
import draft.data.MediaSelection;
import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.ItemType;
import tv.yixia.bobo.moments.pub.ui.photo.PhotoDetailActivity;

/**
 * Picks up to 9 photos from the device's albums into MediaSelection. The title shows the current
 * album and opens the album list; Done returns RESULT_OK.
 */
public class AlbumsActivity extends FragmentActivity implements AlbumContract.AlbumView {

    private AlbumContract.AlbumPresenter presenter;
    private ImageListAdapter imageAdapter;
    private FolderListAdapter folderAdapter;
    private RecyclerView folderList;
    private TextView titleView;
    private ProgressBar loadingView;

    public static Intent createIntent(Context context) {
        return new Intent(context, AlbumsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barButton(R.string.moments_albums_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = barButton(R.string.moments_albums_title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        TextView done = barButton(R.string.moments_albums_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        titleBar.addView(cancel);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(done);
        root.addView(titleBar);

        FrameLayout content = new FrameLayout(this);
        RecyclerView imageList = new RecyclerView(this);
        imageList.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new ImageListAdapter(this);
        imageAdapter.setOnImageCheckListener(new ImageListAdapter.OnImageCheckListener() {
            @Override
            public void onImageCheck(Image image) {
                if (image.isSelected()) {
                    MediaSelection.getInstance().addImage(image);
                } else {
                    MediaSelection.getInstance().removeImage(image);
                }
            }
        });
        imageAdapter.setOnItemClickListener(new ImageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The first cell is the camera button, so photos start at 1.
                startActivity(PhotoDetailActivity.createIntent(AlbumsActivity.this, position - 1, false));
            }
        });
        imageList.setAdapter(imageAdapter);
        content.addView(imageList);

        folderList = new RecyclerView(this);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setBackgroundColor(0xFFFFFFFF);
        folderList.setVisibility(View.GONE);
        folderAdapter = new FolderListAdapter(this);
        folderAdapter.setOnFolderClickListener(new FolderListAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(Folder folder) {
                MediaSelection.getInstance().setCurrentFolder(folder);
                titleView.setText(folder.getName());
                folderList.setVisibility(View.GONE);
                presenter.onFolderSelected(folder);
            }
        });
        folderList.setAdapter(folderAdapter);
        content.addView(folderList);

        loadingView = new ProgressBar(this);
        content.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        presenter = new AlbumPresenterImpl();
        presenter.attachView(this);
        showLoading();
        presenter.start();
    }

    private TextView barButton(int textRes) {
        TextView button = new TextView(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(textRes);
        return button;
    }

    @Override
    protected void onDestroy() {
        presenter.stop();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showImages(List<ItemType> images) {
        hideLoading();
        imageAdapter.setImages(images);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showFolders(List<Folder> folderList) {
        folderAdapter.setFolders(folderList);
        Folder current = MediaSelection.getInstance().getCurrentFolder();
        if (current != null) {
            titleView.setText(current.getName());
        }
    }
}
