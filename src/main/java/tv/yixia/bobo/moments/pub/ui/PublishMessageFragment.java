/*
 * Drives a compose screen for a post made of text, a photo grid, an optional link and, when
 * BbFriendsUtils.isTopicShowLabel() is true, a topic and a visibility choice. Text, photo, topic
 * and link edits are written into a Draft object, which is serialised with Gson into a key-value
 * cache so restoreDraft can rebuild the screen later. Saves, restores and clears share one lock
 * and sequence counter, so a queued background write that has been overtaken is skipped. Photos
 * live in one list shared by the grid adapter and the drag helper, with an add-photo placeholder
 * appended while fewer than nine entries are listed. Links are parsed off the main thread with
 * RxJava, and the host activity's publish button is re-evaluated after each change.
 */
package tv.yixia.bobo.moments.pub.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.TopicSearchActivity;
import com.yixia.topic.model.TopicExistsChecker;
import com.yixia.topic.model.TopicListCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import draft.data.DraftItem;
import draft.data.DraftLoader;
import draft.data.MediaSelection;

import photo.SelectedPhotoAdapter;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.FolderViewType;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.ItemType;
import tv.yixia.bobo.moments.pub.data.draft.Draft;
import tv.yixia.bobo.moments.pub.data.link.DefaultLinkParserFactory;
import tv.yixia.bobo.moments.pub.data.link.Link;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;
import tv.yixia.bobo.moments.pub.ui.photo.PhotoDetailActivity;
import tv.yixia.bobo.moments.pub.util.DimenUtils;
import app.friends.BbFriendsUtils;
import tv.yixia.bobo.moments.pub.widget.MaxFontNumFilter;
import tv.yixia.bobo.moments.pub.widget.SpaceItemDecoration;
import tv.yixia.bobo.moments.pub.widget.SuperEditText;

import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.device.SoftKeyboardStateHelper;
import video.yixia.tv.lab.file.FileUtils;

import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.ThreadPools2;

import app.analytics.Analytics;
import app.context.AppContextHolder;
import app.share.MineComponentProxy;
import cache.DraftCache;
import fragment.base.BaseFragment;
import io.reactivex.functions.Consumer;
import android.support.v7.widget.helper.ItemTouchHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import topic.search.TopicSearchLauncher;
import photo.ItemDragCallback;
import photo.RecyclerItemClickListener;

public class PublishMessageFragment extends BaseFragment implements View.OnClickListener, LinkInputFragment.OnLinkSelectedListener {


    /**
     * Value returned by getPermission when the first row of the permission list is chosen; it is
     * also the starting value of the permission field.
     */
    public static final int PERMISSION_VALUE_2 = 2;

    /**
     * Value for the second permission row, set by PermissionAdapter.selectPermission(1).
     */
    public static final int PERMISSION_VALUE_3 = 3;

    /**
     * Value for the third permission row, set by PermissionAdapter.selectPermission(2).
     */
    public static final int PERMISSION_VALUE_4 = 4;

    /**
     * 拖动图片到这个区域进行删除
     */
    private RelativeLayout trashCanArea;
    private ImageView trashCanIcon;
    private TextView trashCanMsg;
    /**
     * Last drag state reported by setDragActive. The keyboard-closed listener reads it to show the
     * trash area that was held back while the keyboard was open.
     */
    private boolean trashAreaVisible;

    private RecyclerView selectedPhotoList;

    private SelectedPhotoAdapter photoAdapter;

    /**
     * Shared with ItemDragCallback and the adapter, so reordering or deleting by drag edits this
     * same list. It holds Image entries followed, when fewer than nine are listed, by
     * addPhotoItem.
     */
    private List<ItemType> photoList;

    /**
     * Placeholder entry that draws the add-photo cell. getSelectedImages skips it, and every add
     * in this class puts it at the end of photoList.
     */
    private FolderViewType addPhotoItem;

    private SuperEditText messageEdit;

    private static final int REQUEST_PICK_PHOTOS = 10010;
    private static final int REQUEST_STORAGE_PERMISSION = 10086;

    private ItemTouchHelper photoItemTouchHelper;

    private PopupWindow deleteTipPopup;

    private Handler handler = new Handler();

    /**
     * Limits the drag-to-delete tip to the first album result per fragment instance.
     */
    private boolean firstPhotoSelection = true;

    private TopicEntity topic;
    private static final int REQUEST_PICK_TOPIC = 104;
    private CheckBox publishTopicCheck;
    private TextView publishTopicText;
    private TextView publishTopicHint;

    private Draft draft;

    /**
     * Set by the soft keyboard listener. setDragActive hides the keyboard instead of showing the
     * trash area while this is true.
     */
    private boolean keyboardOpen = false;

    private DraftCache draftCache = DraftCache.create("bobo_moments");

    /**
     * Starts at PERMISSION_VALUE_2 to match the first row, which buildPermissionItems preselects.
     */
    private int permission = PERMISSION_VALUE_2;//权限

    private PermissionAdapter permissionAdapter = null;//权限列表适配器

    private View permissionLayout = null;//权限菜单布局
    private RecyclerView permissionList = null;//权限列表

    /**
     * Keeps the draft in step with the editor on every change, including the programmatic setText
     * in restoreDraft.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole editor text rather than the changed range, so the draft always holds
            // the full current content.
            draft.setContent(messageEdit.getText().toString());
            updatePublishButton();
            // Each keystroke queues a background save; the sequence check in saveDraftAsync makes
            // only the newest queued save write.
            saveDraftAsync();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Guards draftSaveSeq and every write to the "draft_data" key. saveDraft, saveDraftAsync and
     * clearDraft each bump the counter under this lock, so a background write queued earlier sees
     * a newer number and skips.
     */
    private final Object draftLock = new Object();
    private int draftSaveSeq;

    private Disposable linkPreviewDisposable;

    /**
     * Serialises the draft on the calling thread and stores it off the main thread, under the same
     * key that restoreDraft reads and clearDraft removes. saveDraft does both on the calling thread.
     */
    private void saveDraftAsync() {
        // The JSON is built here on the caller's thread, so later edits to draft cannot change
        // what this task stores.
        final String draftToJson = new Gson().toJson(draft);
        final int seq;
        synchronized (draftLock) {
            // Tags this save. For example, two quick saves get 1 and 2; if the task for 1 runs
            // after 2 was issued, 1 != 2 and it writes nothing.
            seq = ++draftSaveSeq;
        }
        ThreadPools2.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (draftLock) {
                    // Also skips when clearDraft or saveDraft ran after this save was queued, so a
                    // cleared draft is not written back by a late task.
                    if (seq == draftSaveSeq) {
                        draftCache.putString("draft_data", draftToJson);
                    }
                }
            }
        });
    }

    private View addLinkView;
    private View linkContentContainer;
    private TextView linkContentText;
    private View linkDefaultIcon;
    private View linkIconContainer;
    private ImageView linkIcon;
    private View linkContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.getWindow() != null) {
                // Opens the keyboard with the editor focused and pans the window rather than
                // resizing it when the keyboard appears.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses views that initViews binds (linkContainer, selectedPhotoList, permissionLayout,
        // messageEdit), so those fields must be set before this runs.
        setupPublishLinkMode();
    }

    @Override
    public void onDestroyView() {
        // Stops any pending link parse so its result cannot touch views that are being destroyed.
        if (linkPreviewDisposable != null) {
            linkPreviewDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Synchronous counterpart of saveDraftAsync. Bumping the counter makes any background save
     * queued before this one skip, so this write is not overwritten by older content.
     */
    public void saveDraft() {
        String draftToJson = new Gson().toJson(draft);
        synchronized (draftLock) {
            draftSaveSeq++;
            draftCache.putString("draft_data", draftToJson);
        }
    }


    /**
     * Arguments read later: "topicId" seeds the draft topic in initViews, "toPublishLink" switches
     * to link mode, and "postLinkUrl" opens the link dialog prefilled when non-empty.
     */
    public static PublishMessageFragment newInstance(String topicId, boolean toPublishLink, String postLinkUrl) {
        PublishMessageFragment fragment = new PublishMessageFragment();
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        args.putBoolean("toPublishLink", toPublishLink);
        args.putString("postLinkUrl", postLinkUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_pub;
    }

    /**
     * Link mode shows only the link row and hides the photo grid and permission list; nothing
     * changes when arguments are missing or the flag is false.
     */
    private void setupPublishLinkMode() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean toPublishLink = arguments.getBoolean("toPublishLink", false);
            String postLinkUrl = arguments.getString("postLinkUrl");
            if (toPublishLink) {
                linkContainer.setVisibility(View.VISIBLE);
                selectedPhotoList.setVisibility(View.GONE);
                permissionLayout.setVisibility(View.GONE);
                messageEdit.setHint(R.string.hint_link_input);

                if (!TextUtils.isEmpty(postLinkUrl)) {
                    showLinkInput(postLinkUrl);
                }
            }
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        // The cache must be initialised before restoreDraft and the photo-pick counter read from
        // it.
        draftCache.init(getContext());

        messageEdit = (SuperEditText) view.findViewById(R.id.et_message);
        messageEdit.setFocusable(true);
        messageEdit.setFocusableInTouchMode(true);
        messageEdit.requestFocus();
        messageEdit.addTextChangedListener(textWatcher);
        // Caps the editor at 3000 characters.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(3000);
        messageEdit.setFilters(new InputFilter[]{lengthFilter});
        // Listener from SuperEditText; it shows a toast when its font-count limit is reached.
        messageEdit.setOnMaxFontNumListener(new MaxFontNumFilter.OnMaxFontNumListener() {
            @Override
            public void onMaxFontNum() {
                showToast(R.string.max_font_num);
            }
        });
        // Applies themed text and hint colours through the skin library without reapplying the
        // whole skin.
        SkinManager.with(messageEdit).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).addViewAttrs("textColorHint", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);

        selectedPhotoList = (RecyclerView) view.findViewById(R.id.rv_selected_photo_list);
        trashCanArea = (RelativeLayout) view.findViewById(R.id.rv_trash_can_area);
        trashCanIcon = (ImageView) view.findViewById(R.id.iv_trash_can);
        trashCanMsg = (TextView) view.findViewById(R.id.tv_trash_can_msg);
        View leftMessageBase = view.findViewById(R.id.whf_view);
        permissionLayout = view.findViewById(R.id.publishPermissionLayout);
        permissionList = (RecyclerView) view.findViewById(R.id.publishPermissionList);
        bindLinkViews(view);

        // Taps on the area around the editor refocus it and bring the keyboard back.
        leftMessageBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageEdit.setFocusable(true);
                messageEdit.setFocusableInTouchMode(true);
                messageEdit.requestFocus();
                KeyboardUtils.showKeyboard(getContext());
            }
        });

        if (getActivity() != null) {
            SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getActivity());
            softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    keyboardOpen = true;
                }

                @Override
                public void onSoftKeyboardClosed() {
                    keyboardOpen = false;
                    messageEdit.clearFocus();
                    // Shows the trash area now if a drag started while the keyboard was open,
                    // since setDragActive only hid the keyboard then.
                    trashCanArea.setVisibility(trashAreaVisible ? View.VISIBLE : View.GONE);

                }
            });
        }

        // A fresh draft with a random id; restoreDraft replaces it when a cached draft exists, so
        // a cached draft's topic wins over the "topicId" argument.
        draft = new Draft();
        draft.setId(UUID.randomUUID().toString());

        Bundle arguments = getArguments();
        if (arguments != null) {
            draft.setTopic(arguments.getString("topicId"));
        }

        // Must run before restoreDraft, which fills photoList and photoAdapter and appends
        // addPhotoItem.
        setupPhotoList();
        restoreDraft();

        if (BbFriendsUtils.isTopicShowLabel()) {
            setupTopicView(view);
            // Uses the topic id after any restore, so a restored draft's topic is looked up, not
            // the argument.
            loadTopic(draft.getTopic());
            // The list built here is the same object as permissionItems, which PermissionAdapter
            // mutates and redraws.
            List<DraftItem> items = buildPermissionItems();
            showPermissionList(items);
        }
    }

    /**
     * Binds the link row; the add-link view, the link text and the remove icon all route clicks to
     * onClick.
     */
    private void bindLinkViews(View view) {
        addLinkView = view.findViewById(R.id.tv_click_to_add_link);
        addLinkView.setOnClickListener(this);
        linkContentContainer = view.findViewById(R.id.fl_link_content_container);
        linkContentText = (TextView) view.findViewById(R.id.tv_link_content);
        linkContentText.setOnClickListener(this);
        view.findViewById(R.id.iv_remove_link).setOnClickListener(this);
        linkDefaultIcon = view.findViewById(R.id.iv_link_default_icon);
        linkIconContainer = view.findViewById(R.id.fl_link_icon_container);
        linkIcon = (ImageView) view.findViewById(R.id.iv_link_icon);
        linkContainer = view.findViewById(R.id.ll_link_container);
    }


    /**
     * 选中第一张图片后显示拖动删除的提示
     */
    private void showDragDeleteTips() {

        // The popup is built once and reused on later calls.
        if (deleteTipPopup == null) {
            //加载布局
            View initView = LayoutInflater.from(getContext()).inflate(R.layout.layout_drag_thumb_delete_tips, null);
            deleteTipPopup = new PopupWindow(initView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        }
        deleteTipPopup.setFocusable(true);
        deleteTipPopup.setOutsideTouchable(true);
        deleteTipPopup.setAnimationStyle(android.R.style.Animation_Toast);
        // A background drawable lets the outside-touch setting dismiss the popup.
        deleteTipPopup.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        selectedPhotoList.getLocationOnScreen(location);
        // Placed at the grid's left edge, 40dp above its top on screen.
        deleteTipPopup.showAtLocation(selectedPhotoList, Gravity.NO_GRAVITY, location[0], location[1] - DimenUtils.dpToPx(getResources(), 40.0F));
        // Auto-dismisses after five seconds if the user has not closed it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deleteTipPopup != null && deleteTipPopup.isShowing()) {
                    deleteTipPopup.dismiss();
                }
            }
        }, 5000);
    }


    /**
     * The id is sent with the topic search request, so it stays fixed for the life of this draft.
     */
    public String getDraftId() {
        return draft.getId();
    }

    /**
     * @return 获取文本
     */
    public String getMessageText() {
        // Returns "" when the text is empty or only whitespace; otherwise the untrimmed text. For
        // example "  " gives "" and " hi " gives " hi ".
        return TextUtils.isEmpty(messageEdit.getText().toString().trim())
                ? "" : messageEdit.getText().toString();
    }

    /**
     * 用户选择的图片
     *
     * @return 图片列表
     */
    public List<Image> getSelectedImages() {
        List<Image> selectedImages = new ArrayList<>();
        // Relies on the placeholder being the last entry when present. With three images plus the
        // placeholder, size is 4, endIndex is 3 and three images are returned.
        int endIndex = photoList.contains(addPhotoItem) ? photoList.size() - 1 : photoList.size();
        for (int i = 0; i < endIndex; i++) {
            // Every non-placeholder entry is cast to Image, so photoList must hold only Image
            // objects and addPhotoItem.
            selectedImages.add(((Image) photoList.get(i)));
        }
        return selectedImages;
    }

    public String getTopicIdText() {
        // Returns "" when no topic is chosen.
        return topic != null ? (topic.getId() + "") : "";
    }

    public int getPermission() {
        return permission;
    }

    public TopicEntity getTopic() {
        return topic;
    }

    /**
     * Bumps the counter so any background save already queued sees a newer number and does not
     * bring the draft back.
     */
    public void clearDraft() {
        synchronized (draftLock) {
            draftSaveSeq++;
            draftCache.remove("draft_data");
        }
    }

    public void restoreDraft() {
        // Missing or empty cache entry means nothing is restored and the new draft from initViews
        // stays.
        String draftFromCache = draftCache.getString("draft_data", "");
        if (!TextUtils.isEmpty(draftFromCache)) {
            Draft draftBackup = new Gson().fromJson(draftFromCache, Draft.class);
            if (draftBackup != null) {
                // Works on a copy of the parsed object; a draft saved without an id gets a new
                // random one.
                draft = draftBackup.copy();
                if (TextUtils.isEmpty(draft.getId())) {
                    draft.setId(UUID.randomUUID().toString());
                }

                // setText fires the text watcher, which copies the same text into draft, refreshes
                // the button and queues a save.
                messageEdit.setText(draft.getContent());
                // Puts the cursor after the restored text.
                messageEdit.setSelection(messageEdit.getText().length());

                if (draft.getImages() != null && !draft.getImages().isEmpty()) {

                    photoList.clear();
                    // With eight images the placeholder is added for nine cells; with nine or more
                    // only the images are shown.
                    if (draft.getImages().size() < 9) {
                        photoList.addAll(draft.getImages());
                        photoList.add(addPhotoItem);
                    } else {
                        photoList.addAll(draft.getImages());
                    }
                    // Seeds the shared selection so the album screen starts from the restored
                    // photos.
                    MediaSelection.getInstance().setImages(draft.getImages());
                    photoAdapter.setPhotos(photoList);
                }

                Link link = draft.getLink();
                if (link != null) {
                    String logoImgPath = link.getLogoImgPath();
                    if (!TextUtils.isEmpty(logoImgPath)) {
                        linkDefaultIcon.setVisibility(View.GONE);
                        linkIconContainer.setVisibility(View.VISIBLE);
                        // Loads the logo saved with the link from the given path.
                        Bitmap bitmap = FileUtils.getImageBitmap(getActivity(), logoImgPath);
                        linkIcon.setImageBitmap(bitmap);
                    }

                    String title = link.getTitle();

                    addLinkView.setVisibility(View.GONE);
                    linkContentContainer.setVisibility(View.VISIBLE);
                    String url = link.getUrl();
                    if (!TextUtils.isEmpty(title)) {
                        linkContentText.setText(title);
                    } else {
                        linkContentText.setText(url);
                    }
                    // The URL tag is what updatePublishButton, onClick and onLinkSelected read as
                    // the current link, so it is restored even when a title is shown.
                    linkContentText.setTag(R.id.tv_link_content, url);
                }


                updatePublishButton();
            }
        }
    }

    /**
     * Three-column grid with 3dp spacing; starts with just the placeholder so the add cell shows.
     */
    private void setupPhotoList() {
        photoAdapter = new SelectedPhotoAdapter(getActivity());
        selectedPhotoList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        selectedPhotoList.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(getResources(), 3.0F), 3));
        selectedPhotoList.setAdapter(photoAdapter);

        addPhotoItem = new FolderViewType();
        photoList = new ArrayList<>();
        photoList.add(addPhotoItem);
        photoAdapter.setPhotos(photoList);

        // The callback receives photoList itself, so its moves and removals change the list this
        // class reads.
        ItemDragCallback callback = new ItemDragCallback(photoAdapter, photoList);
        photoItemTouchHelper = new ItemTouchHelper(callback);
        photoItemTouchHelper.attachToRecyclerView(selectedPhotoList);

        selectedPhotoList.addOnItemTouchListener(new RecyclerItemClickListener(selectedPhotoList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // The add cell opens the album only when both read and write storage are granted;
                // otherwise it asks for both and onRequestPermissionsResult continues.
                if (viewHolder instanceof SelectedPhotoAdapter.AddViewHolder) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                            (getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        openAlbum();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_STORAGE_PERMISSION);
                    }

                } else {

                    // Tapping an image logs an analytics event and opens the detail screen at that
                    // position.
                    Map<String, String> map = new HashMap<>();
                    map.put("page", "15");
                    map.put("source", String.valueOf(66));
                    Analytics.recordEventWithParams(AppContextHolder.getAppContext(),
                            "shoot_page_click", map);

                    Intent intent = PhotoDetailActivity.createIntent(getActivity(), viewHolder.getAdapterPosition(), true);
                    startActivity(intent);
                }


            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                // The add cell cannot be dragged; long-pressing an image starts a drag that can
                // reorder or delete it.
                if (!(viewHolder instanceof SelectedPhotoAdapter.AddViewHolder)) {
                    photoItemTouchHelper.startDrag(viewHolder);
                }
            }
        });

        // Computes the drop zone used to decide highlight and delete before any drag begins.
        callback.computeDismissBound(getContext());
        callback.setDragListener(new ItemDragCallback.DragStateListener() {
            @Override
            public void setDismissHighlight(boolean highlight) {
                // Highlight on means dropping now deletes: pressed colour and release-to-delete
                // text; off restores the normal colour and text.
                if (highlight) {
                    trashCanArea.setBackgroundResource(R.color.photo_trash_can_area_pressed_color);
                    trashCanMsg.setText(getString(R.string.drag_release_delete));
                } else {
                    trashCanArea.setBackgroundResource(R.color.photo_trash_can_area_normal_color);
                    trashCanMsg.setText(getString(R.string.drag_to_delete));
                }
                trashCanIcon.setSelected(highlight);
            }

            @Override
            public void setDragActive(boolean active) {

                // While the keyboard is open the trash area stays hidden and the keyboard is
                // closed instead; the keyboard-closed listener then shows it using
                // trashAreaVisible.
                if (!keyboardOpen) {
                    trashCanArea.setVisibility(active ? View.VISIBLE : View.GONE);
                } else {
                    KeyboardUtils.hideKeyboard(getContext());
                }
                trashAreaVisible = active;

            }


            @Override
            public void onDragEnded() {

                // After a delete the list may drop below nine without the add cell, so it is
                // appended here. For example nine images minus one gives eight and the placeholder
                // returns.
                if (photoList.size() < 9 && !photoList.contains(addPhotoItem)) {
                    photoList.add(addPhotoItem);
                    photoAdapter.setPhotos(photoList);
                }

                updatePublishButton();

                // A single remaining entry can only be the placeholder, since it is re-added above
                // whenever the list is short. No images are left, so the draft is saved with an
                // empty image list.
                if (photoList.size() == 1) {
                    MediaSelection.getInstance().clearImages();
                    draft.setImages(getSelectedImages());
                    saveDraftAsync();
                } else {
                    // Publishes the new order to the shared selection and copies it back into the
                    // draft before saving.
                    MediaSelection.getInstance().setImages(getSelectedImages());
                    draft.setImages(MediaSelection.getInstance().getImages()); // refresh draft
                    saveDraftAsync();
                }
            }
        });

    }


    /**
     * Only acts when hosted by PublishMsgActivity. Link mode needs both non-blank text and a
     * non-empty URL tag; normal mode needs non-blank text or at least one image.
     */
    public void updatePublishButton() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        if (fragmentActivity instanceof PublishMsgActivity) {
            Bundle arguments = getArguments();
            if (arguments.getBoolean("toPublishLink", false)) {
                Object linkUrl = linkContentText.getTag(R.id.tv_link_content);
                boolean selected = !TextUtils.isEmpty(getMessageText()) && linkUrl != null &&
                        !TextUtils.isEmpty((String) linkUrl);
                ((PublishMsgActivity) fragmentActivity).setPublishSelected(selected);
            } else {
                boolean selected = !TextUtils.isEmpty(getMessageText()) || !getSelectedImages().isEmpty();
                ((PublishMsgActivity) fragmentActivity).setPublishSelected(selected);
            }

        }
    }

    private void openAlbum() {
        // The album screen reports its choice through MediaSelection, read in onActivityResult.
        startActivityForResult(AlbumsActivity.createIntent(getActivity()), REQUEST_PICK_PHOTOS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only the first result, read storage, is checked before opening the album.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                showToast(R.string.storage_permission_tips);
            }
        }
    }


    /**
     * Shows the topic row and opens topic search on tap; the result arrives in onActivityResult
     * under REQUEST_PICK_TOPIC.
     */
    private void setupTopicView(View view) {
        View publishTopic = view.findViewById(R.id.publishTopic);

        publishTopic.setVisibility(View.VISIBLE);

        publishTopicCheck = (CheckBox) view.findViewById(R.id.publishTopicIcon);

        publishTopicText = (TextView) view.findViewById(R.id.publishTopicText);
        SkinManager.with(publishTopicText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);

        publishTopicHint = (TextView) view.findViewById(R.id.publishTopicHint);

        publishTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = MineComponentProxy.getInstance().getUserId();
                // Passes the draft id and current user id with fixed values "4" and "66" as the
                // search screen expects.
                TopicSearchActivity.startForResultFromFragment(PublishMessageFragment.this, REQUEST_PICK_TOPIC,
                        "4", getDraftId(),
                        String.valueOf(66), userId);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for both photos and topics.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_PHOTOS) {
                // The album writes its selection to MediaSelection; the list is rebuilt from it in
                // full rather than merged.
                List<Image> images = MediaSelection.getInstance().getImages();
                photoList.clear();
                photoList.addAll(images);

                draft.setImages(images);
                saveDraftAsync();
                // Runs before the placeholder is appended; getSelectedImages handles both cases,
                // so the order does not change the result.
                updatePublishButton();
                if (photoList.size() < 9) {
                    photoList.add(addPhotoItem);
                }
                photoAdapter.setPhotos(photoList);

                if (firstPhotoSelection) {
                    firstPhotoSelection = false;
                    // Shows the tip while the stored count is at most 3: counts 0, 1, 2 and 3 show
                    // it and store 1 to 4, so it appears at most four times across fragments
                    // sharing this cache.
                    int count = draftCache.getInt("count_of_select_pic", 0);
                    if (count <= 3) {
                        count++;
                        draftCache.putInt("count_of_select_pic", count);
                        showDragDeleteTips();
                    }

                }
            } else if (requestCode == REQUEST_PICK_TOPIC) {

                TopicSearchLauncher.parseResult(data, new TopicSearchLauncher.ResultCallback2() {
                    @Override
                    public void onTopicSelected(TopicEntity entity) {
                        setTopic(entity);
                    }
                });

            }
        }
    }


    /**
     * Checks that the saved topic id still exists and, on a match, shows it. Errors and empty
     * lists are ignored, so the topic row keeps its default text.
     */
    private void loadTopic(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        TopicExistsChecker.create().setCallback(new TopicListCallback() {
            @Override
            public void onError(Throwable throwable, boolean loadMoreData) {

            }

            @Override
            public void onConnectError(ConnectException exception, boolean loadMoreData) {

            }

            @Override
            public void onList(List<TopicEntity> list, int time, boolean isLast, boolean loadMoreData) {
                if (CommonUtils2.isEmpty(list)) {
                    return;
                }

                for (TopicEntity topic : list) {
                    if (topic == null) {
                        continue;
                    }

                    // Ids are compared as strings, since the draft stores the topic as a string.
                    if (TextUtils.equals(String.valueOf(topic.getId()), id)) {
                        setTopic(topic);
                        return;
                    }
                }
            }
        }).check(id);
    }

    /**
     * Null clears the topic and restores the default label and hint; otherwise the id is stored in
     * the draft as a string and the name is shown with the box checked.
     */
    private void setTopic(TopicEntity topic) {
        this.topic = topic;

        if (this.topic == null) {
            draft.setTopic("");
            publishTopicCheck.setChecked(false);
            publishTopicText.setText(R.string.publish_topic);
            publishTopicHint.setVisibility(View.VISIBLE);
        } else {
            draft.setTopic(String.valueOf(topic.getId()));
            publishTopicCheck.setChecked(true);
            publishTopicText.setText(this.topic.getName());
            publishTopicHint.setVisibility(View.GONE);
        }
    }

    private void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }


    /**
     * Rows come from DraftItem, with path as the title, text as the description and selected as
     * the check state.
     */
    private class PermissionAdapter extends RecyclerView.Adapter<PermissionViewHolder> {
        List<DraftItem> items;

        PermissionAdapter(List<DraftItem> nList) {
            this.items = nList;
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_publish_permission, parent, false);
            return new PermissionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PermissionViewHolder holder, final int position) {
            final DraftItem item = items.get(position);
            holder.checkBox.setChecked(item.selected);
            holder.titleText.setText(item.path);
            holder.descText.setText(item.text);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, read at tap time, rather than
                    // the bound position.
                    selectPermission(holder.getAdapterPosition());
                }
            });
        }

        /**
         * 选择
         */
        public void selectPermission(int index) {
            // Row 0, 1 and 2 map to PERMISSION_VALUE_2, 3 and 4. Any other index leaves permission
            // unchanged, and the loop below then checks no row.
            switch (index) {
                case 0:
                    permission = PERMISSION_VALUE_2;
                    break;
                case 1:
                    permission = PERMISSION_VALUE_3;
                    break;
                case 2:
                    permission = PERMISSION_VALUE_4;
                    break;
                default:
            }
            // items in this adapter is the same list as permissionItems, so changing the flags
            // here and notifying redraws the checks.
            if (permissionItems != null) {
                // 更新选择状态
                for (int i = 0; i < permissionItems.size(); i++) {
                    permissionItems.get(i).selected = i == index;
                }
                refreshPermissionList();
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    private class PermissionViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        CheckBox checkBox;
        TextView titleText;
        TextView descText;

        PermissionViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.permission_item_layout);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_CB);
            titleText = (TextView) itemView.findViewById(R.id.title_TV);
            descText = (TextView) itemView.findViewById(R.id.desc_TV);
            SkinManager.with(titleText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        }
    }

    /**
     * Built by buildPermissionItems and shared with PermissionAdapter; null until the topic
     * feature is enabled.
     */
    private List<DraftItem> permissionItems = null;

    /**
     * 构建权限列表数据源
     */
    private List<DraftItem> buildPermissionItems() {
        permissionItems = new ArrayList<>(3);
        // Titles and descriptions are paired by index, so the description array must be at least
        // as long as the title array.
        String[] permissionTitles = getContext().getResources().getStringArray(R.array.publish_permission_title);//权限菜单标题列表
        String[] permissionContents = getContext().getResources().getStringArray(R.array.publish_permission_desc);//权限菜单描述列表

        int defPosition = 0; // 默认选第一个
        // The selector is the constant 0, which matches none of the case labels, so defPosition
        // stays 0 and the first row is preselected, matching the starting permission value.
        switch (0) {
            case PERMISSION_VALUE_2:
                defPosition = 0;
                break;
            case PERMISSION_VALUE_3:
                defPosition = 1;
                break;
            case PERMISSION_VALUE_4:
                defPosition = 2;
                break;
            default:
        }
        for (int i = 0; i < permissionTitles.length; i++) {
            DraftItem item = new DraftItem();
            item.path = permissionTitles[i];
            item.text = permissionContents[i];
            item.selected = i == defPosition;
            permissionItems.add(item);
        }
        return permissionItems;
    }


    /**
     * 显示权限列表
     */
    public void showPermissionList(List<DraftItem> items) {
        // Checks the same flag as initViews again; when it is off the list stays hidden and no
        // adapter is set.
        if (BbFriendsUtils.isTopicShowLabel()) {
            permissionLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            permissionList.setLayoutManager(layoutManager);
            permissionAdapter = new PermissionAdapter(items);
            permissionList.setAdapter(permissionAdapter);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新权限列表
     */
    public void refreshPermissionList() {
        if (permissionAdapter != null) {
            permissionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the add-link view and the shown link open the input dialog prefilled with the
        // current URL tag, or "" when none.
        if (v.getId() == R.id.tv_click_to_add_link || v.getId() == R.id.tv_link_content) {
            Object linkTag = linkContentText.getTag(R.id.tv_link_content);
            String link = linkTag != null ? linkTag.toString().trim() : "";
            showLinkInput(link);

        } else if (v.getId() == R.id.iv_remove_link) {
            resetLink();
        }
    }

    /**
     * The dialog calls back into onLinkSelected through this fragment.
     */
    private void showLinkInput(String inputLink) {
        LinkInputFragment fragment = LinkInputFragment.newInstance(inputLink);
        fragment.setListener(this);
        fragment.show(getChildFragmentManager(), "LinkInputFragment");
    }

    /**
     * Clears the URL tag so updatePublishButton treats the link as missing in link mode.
     */
    private void resetLink() {
        addLinkView.setVisibility(View.VISIBLE);
        linkContentContainer.setVisibility(View.GONE);
        linkContentText.setText("");
        linkContentText.setTag(R.id.tv_link_content, "");

        linkDefaultIcon.setVisibility(View.VISIBLE);
        linkIconContainer.setVisibility(View.GONE);
        updatePublishButton();
    }

    @Override
    public void onLinkSelected(String link) {
        if (!TextUtils.isEmpty(link)) {
            Object linkTag = linkContentText.getTag(R.id.tv_link_content);

            // Re-entering the current URL does nothing, so no new parse starts.
            if (linkTag != null && TextUtils.equals(link, linkTag.toString())) {
                // don't need do anything
                return;
            }

            addLinkView.setVisibility(View.GONE);
            linkContentContainer.setVisibility(View.VISIBLE);
            // Placeholder text in grey until the parse result arrives.
            linkContentText.setText("内容解析中");
            linkContentText.setTextColor(getResources().getColor(R.color.color_a7a7a9));

            linkDefaultIcon.setVisibility(View.VISIBLE);
            linkIconContainer.setVisibility(View.GONE);
            fetchLinkPreview(link);
            // Set after the parse starts, but results are delivered on the main thread after this
            // method returns, so showFallbackLink already reads the new URL.
            linkContentText.setTag(R.id.tv_link_content, link);

        }
    }

    private void fetchLinkPreview(final String url) {
        // Cancels any earlier parse so only the latest URL updates the views.
        if (linkPreviewDisposable != null) {
            linkPreviewDisposable.dispose();
        }
        linkPreviewDisposable = Observable.create(new ObservableOnSubscribe<Link>() {
            @Override
            public void subscribe(final ObservableEmitter<Link> emitter) throws Exception {
                // Parser type 1 reports results through three callbacks: selected and updated emit
                // a Link, possibly more than once, and removed ends the stream with the
                // "invalidateUrl" error.
                DefaultLinkParserFactory.getInstance().createParser(1).loadDrafts(getActivity(), url, new DraftLoader.DraftCallback() {
                    @Override
                    public void onItemSelected(Link link) {
                        emitter.onNext(link);
                    }

                    @Override
                    public void onItemRemoved(Link link) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RuntimeException("invalidateUrl"));
                        }
                    }

                    @Override
                    public void onItemUpdated(Link link) {
                        emitter.onNext(link);
                    }
                });

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onLinkLoaded((Link) o);
            }

            public void onLinkLoaded(Link link) throws Exception {
                // A parsed link without a URL is shown through the fallback path, which displays
                // the entered URL.
                if (TextUtils.isEmpty(link.getUrl())) {
                    showFallbackLink(link);
                } else {
                    setLink(link);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onLinkError((Throwable) o);
            }

            public void onLinkError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                String message = throwable.getMessage();
                // Only the "invalidateUrl" error counts as a bad link; any other failure keeps the
                // link as a bare Link built from the entered URL.
                if (throwable instanceof RuntimeException && "invalidateUrl".equals(message)) {
                    handleInvalidLink();
                } else {
                    Link backupLink = new Link(url);
                    showFallbackLink(backupLink);
                }
            }
        });
    }

    /**
     * Drops the link from the draft and returns the row to its add-link state, clearing the URL
     * tag so publishing is blocked in link mode.
     */
    private void handleInvalidLink() {
        draft.setLink((Link) null);
        showToast(R.string.invalidate_url_tips);

        linkContentText.setTag(R.id.tv_link_content, "");
        addLinkView.setVisibility(View.VISIBLE);
        linkContentContainer.setVisibility(View.GONE);
        updatePublishButton();
    }

    /**
     * Stores the parsed link in the draft, shows its title or, when the title is empty, its URL,
     * and shows the logo when a local logo path is given.
     */
    public void setLink(Link link) {
        draft.setLink(link);
        linkContentText.setTextColor(getResources().getColor(R.color.color_3e4751));

        String title = link.getTitle();
        linkContentText.setText(TextUtils.isEmpty(title) ? link.getUrl() : title);
        String logoImgPath = link.getLogoImgPath();
        if (!TextUtils.isEmpty(logoImgPath)) {
            linkDefaultIcon.setVisibility(View.GONE);
            linkIconContainer.setVisibility(View.VISIBLE);
            Bitmap logo = FileUtils.getImageBitmap(getActivity(), logoImgPath);
            linkIcon.setImageBitmap(logo);
        }
        updatePublishButton();
    }

    /**
     * Keeps the link in the draft but shows the default icon and the URL tag's text, trimmed, in
     * the normal colour.
     */
    public void showFallbackLink(Link link) {
        draft.setLink(link);
        linkDefaultIcon.setVisibility(View.VISIBLE);
        linkIconContainer.setVisibility(View.GONE);
        Object linkTag = linkContentText.getTag(R.id.tv_link_content);
        String defaultSetup = linkTag != null ? linkTag.toString().trim() : "";
        linkContentText.setText(defaultSetup);
        linkContentText.setTextColor(getResources().getColor(R.color.color_3e4751));
        updatePublishButton();
    }


    /**
     * Returns the text after the last dot, or null when there is no dot or the last slash comes
     * after it. For example "/a/b.jpg" gives "jpg" and "/a.b/c" gives null.
     */
    public String getFileExtension(String filePath) {
        String fileExtension = null;
        if (filePath != null) {
            int lastDotIndex = filePath.lastIndexOf(".");
            if (lastDotIndex != -1 && filePath.lastIndexOf("/") <= lastDotIndex) {
                fileExtension = filePath.substring(lastDotIndex + 1);
            }
        }
        return fileExtension;
    }

    /**
     * Reads the link from the draft, so it reflects the last parse or fallback result.
     */
    public Link getLink() {
        return draft.getLink();
    }

}
