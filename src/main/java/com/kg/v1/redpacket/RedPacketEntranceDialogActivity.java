/*
 * Shows a red-packet popup, as a translucent activity, for the node passed in the intent, and
 * reports a show event with the image id, source and type. Its click handlers report which area
 * was tapped. For type 2 the main action opens the node's jump URL in a web view, and for any
 * other type it starts the login flow; both set RESULT_OK and close. The background image loads
 * asynchronously, and the fallback container appears only if loading yields no bitmap. An
 * UpgradeEvent closes the popup.
 */
package com.kg.v1.redpacket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mirovex.base.BaseFragmentActivity;
import com.mirovex.base.TranslucentUtils;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.update.UpgradeEvent;
import com.kg.v1.webview.WebViewLauncher;

import statusbar.StatusBarUtils;

import imageloader.BitmapLoadCallback;
import imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import statistics.EventBuilder;
import statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class RedPacketEntranceDialogActivity extends BaseFragmentActivity {


    /**
     * Request code with which callers can start this activity for a result; login sets RESULT_OK
     * before closing.
     */
    public static final int REQUEST_CODE = 1638;

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DATA = "data";


    private int from;
    private int type;
    private RedPacketNode node;

    private View container;
    private ImageView bgImage;

    private String urlId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TranslucentUtils.makeTranslucentIfNeeded(this);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, 0);
        setContentView(R.layout.ui_redpacket_entrance_dialog);
        // If the node extra is missing, readIntent calls finish, but onCreate still runs to the
        // end. That is why later steps check node for null.
        readIntent();
        container = findViewById(R.id.float_container);
        bgImage = (ImageView) findViewById(R.id.iv_redpacket_entrance_dialog_bg);
        if (node != null && node.getImageUrl() != null) {
            urlId = StringUtils.getUrlId(node.getImageUrl());
        }
        // Registration here is balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        HashMap<String, String> params = new HashMap<>();

        // Without an image id the show event is reported with no parameters at all.
        if (!TextUtils.isEmpty(urlId)) {
            params.put("id", urlId);
            params.put("from", String.valueOf(from));
            params.put("type", String.valueOf(type));
        }
        StatisticsReporter.report("red_popup_show", params);

        if (node != null && !TextUtils.isEmpty(node.getImageUrl())) {
            // The container stays hidden while the image loads. The callback shows it only when no
            // bitmap arrives.
            container.setVisibility(View.GONE);
            ImageLoader.getInstance().loadBitmap(this, node.getImageUrl(), new PopupBitmapCallback(bgImage, container));
        } else {
            bgImage.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe
    public void onUngrade(UpgradeEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Missing extras read as -1, and login treats a type of -1 like any non-2 type.
        from = intent.getIntExtra(EXTRA_FROM, -1);
        type = intent.getIntExtra(EXTRA_TYPE, -1);
        node = intent.getParcelableExtra(EXTRA_DATA);
        if (node == null) {
            finish();
        }
    }

    public void login(View v) {
        new EventBuilder().putParam("id", StringUtils.maskNull(urlId))
                .putParam("from", String.valueOf(from))
                .putParam("type", String.valueOf(type))
                .putParam("area", "1")
                .setEventName("red_popup_click")
                .send();
        // Type 2 opens the jump URL with caching on. Every other type, including a missing one,
        // goes to login with code 300.
        if (type == 2 && node != null) {//2         前端跳H5
            WebViewLauncher.Builder buidler = new WebViewLauncher
                    .Builder(RedPacketEntranceDialogActivity.this)
                    .setUrl(node.getJumpUrl())
                    .setCacheEnabled(true)
                    .setBusinessType(4);
            WebViewLauncher launcher = buidler.build();
            launcher.launch();
            setResult(RESULT_OK);
            finish();
        } else {//1        前端跳登录
            RedPacketManager.getInstance().handleLoginRequired(this, null, null, 300);
            setResult(RESULT_OK);
            finish();
        }
    }


    public void dismiss(View v) {
        finish();
    }

    /**
     * Reports area "2", the same area that the back key reports.
     */
    public void cancelBtn(View v) {
        new EventBuilder().putParam("id", StringUtils.maskNull(urlId))
                .putParam("from", String.valueOf(from))
                .putParam("type", String.valueOf(type))
                .putParam("area", "2")
                .setEventName("red_popup_click")
                .send();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The event is reported after super.onBackPressed, which has already begun finishing the
        // activity.
        super.onBackPressed();
        new EventBuilder().putParam("id", StringUtils.maskNull(urlId))
                .putParam("from", String.valueOf(from))
                .putParam("type", String.valueOf(type))
                .putParam("area", "2")
                .setEventName("red_popup_click")
                .send();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations makes the popup close with no transition, wherever
        // finish is called from.
        overridePendingTransition(0, 0);
    }

    /**
     * As a static nested class it holds no reference to the activity, and the weak references let
     * the views be collected if the activity closes before the load completes.
     */
    private static class PopupBitmapCallback extends BitmapLoadCallback {

        private WeakReference<ImageView> imageRef;
        private WeakReference<View> containerRef;

        private PopupBitmapCallback(ImageView image, View container) {
            if (image != null) {
                imageRef = new WeakReference<>(image);
            }
            if (container != null) {
                containerRef = new WeakReference<>(container);
            }
        }

        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
            ImageView image = null;
            if (imageRef != null) {
                image = imageRef.get();
            }

            // A null bitmap counts as a failed load: the image is hidden and the fallback
            // container is shown.
            if (bitmap != null) {
                if (image != null) {
                    image.setImageBitmap(bitmap);
                }
            } else {
                if (image != null) {
                    image.setVisibility(View.INVISIBLE);
                }
                View container = null;
                if (containerRef != null) {
                    container = containerRef.get();
                }

                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
