/*
 * Runs the search screen: an input field, a hot keyword and history page in its own area, and one
 * shared area where a suggestion page appears while typing and a result page after a search. The
 * hot key page is added without a back stack entry, while the suggestion and result pages each
 * push one, so goBack pops them all and leaves the hot key page. Typing drives the pages through
 * SearchTextWatcher, and search stores searchContent before showResultPage hands it to the result
 * fragment. The last search and its source are kept across recreation through the saved state.
 */
package com.kg.v1.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.base.SwipeActivity;
import com.kg.v1.mine.SettingsFragment;
import com.kg.v1.search_video.SearchMainFragment;

import java.util.HashMap;

import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;

import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.IntentUtils;

public class SearchActivity extends SwipeActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, SearchAssociativeWordsFragment.KeywordListener,
        SearchFragment.SearchListener {

    /**
     * Tags by which each page's fragment is found again, also after recreation.
     */
    private static final String HOT_KEY_TAG = "SearchActivity_searchHotKeyAndHistory";
    private static final String ASSOCIATIVE_TAG = "Searchactivity_searchAssociativeWords";
    private static final String RESULT_TAG = "SearchActivity_searchResult";

    private static final String LAST_SEARCH_KEY = "lastSearchContent";
    private static final String FROM_KEY = "from";
    private SearchFragment hotKeyFragment;
    private SearchAssociativeWordsFragment associativeFragment;
    private SearchMainFragment resultFragment;
    /**
     * True when the activity was recreated from saved state; goBack then calls showHotKeyPage
     * instead of only refreshing history.
     */
    private boolean restored;
    private EditText searchInput;
    private ImageView clearButton;
    private TextWatcher textWatcher;
    private String searchContent, initialKeyword;
    private String fromSource = "-1";
    private View splitLine;
    /**
     * Time of the last accepted click, used to drop clicks that follow within 200 ms.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_search);
        findViewById(R.id.title_back_img).setOnClickListener(this);
        splitLine = findViewById(R.id.layout_title_split_line);
        searchInput = (EditText) findViewById(R.id.title_search_input_et);
        clearButton = (ImageView) findViewById(R.id.title_search_clear);
        clearButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        textWatcher = new SearchTextWatcher();
        searchInput.addTextChangedListener(textWatcher);
        // the back mark and the typed word take the skin's text colours, as the page's background does
        SkinManager.with(findViewById(R.id.title_back_img)).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(searchInput).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).addViewAttrs("textColorHint", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);

        if (getIntent() != null) {
            fromSource = IntentUtils.getStringExtra(getIntent(), FROM_KEY);
            initialKeyword = IntentUtils.getStringExtra(getIntent(), "keyword");
            searchContent = initialKeyword;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(FROM_KEY, fromSource);
        // Reported with the source from the intent, before any saved source replaces it.
        StatisticsReporter.onEvent("search_page_show", params);

        restored = savedInstanceState != null;
        if (restored) {
            // Both keys are saved only when non-empty, so a missing one reads as null here, and a
            // null search content shows the hot key page.
            searchContent = savedInstanceState.getString(LAST_SEARCH_KEY);
            fromSource = savedInstanceState.getString(FROM_KEY);
            if (searchContent == null) {
                showHotKeyPage();
            } else {
                showResultPage();
            }
        } else {
            showHotKeyPage();

            // With a keyword from the intent the result page opens at once and the keyboard stays
            // hidden; otherwise the keyboard is shown 300 ms later.
            if (!TextUtils.isEmpty(initialKeyword)) {
                onKeywordSelected(initialKeyword);
                searchInput.clearFocus();
                toggleKeyboard(searchInput, false);
            } else {
                UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleKeyboard(searchInput, true);
                    }
                }, 300);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        toggleKeyboard(searchInput, false);
    }

    @Override
    public void onClick(View v) {
        // A click within 200 ms of the last accepted one is dropped; with a last click at 1000 ms,
        // one at 1150 ms is ignored and the window still counts from 1000. Clicks at the same or
        // an earlier time pass.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.title_back_img) {
            goBack();
        } else if (v.getId() == R.id.title_search_clear)
            searchInput.setText("");
    }

    /**
     * Puts the keyword into the input and searches for it.
     */
    @Override
    public void onKeywordSelected(String keyword) {
        // Setting the text fires SearchTextWatcher, which shows the suggestion page and asks for
        // words; search then puts the result page on top, so both end up on the back stack.
        searchInput.setText(keyword);
        // Moves the cursor to the end of the new text.
        searchInput.setSelection(searchInput.getText().length());
        search(keyword);
    }

    public String getKeyword() {
        return searchInput == null ? "" : searchInput.getText().toString();
    }

    /** The hint of the input, which shows the hot keyword. */
    @Override
    public String getSearchHint() {
        return searchInput == null || searchInput.getHint() == null ? "" : searchInput.getHint().toString();
    }

    /**
     * Shows the hot keyword as the input hint.
     */
    @Override
    public void onCommonWords(String hotKey) {
        if (searchInput != null) {
            searchInput.setHint(getString(R.string.kg_search_hint_hotkey, hotKey));
        }
    }

    @Override
    public void onScrollIdle() {
        toggleKeyboard(searchInput, false);
    }

    @Override
    public void onBackPressed() {
        // Clearing the text fires the watcher, which calls this method again when the suggestion
        // or result page is showing; the text is then empty, so goBack pops the pages. One press
        // therefore both clears the input and leaves those pages.
        if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
            searchInput.setText("");
        } else {
            goBack();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = searchInput.getText().toString().trim();
            // When toggleEngineerMode returns true for the keyword with spaces removed, the action
            // is consumed and nothing is searched.
            if (SettingsFragment.toggleEngineerMode(this, keyword.replaceAll(" ", ""))) {
                return true;
            }
            // An empty input falls back to the hint: the text after the first full-width colon
            // becomes the keyword, so a hint of "A：B" searches "B". A hint without that colon, or
            // starting with it, leaves the keyword empty, and search then does nothing, though the
            // report below still runs.
            if (TextUtils.isEmpty(keyword) && searchInput.getHint() != null) {
                String hint = searchInput.getHint().toString();
                int index = hint.indexOf("：");
                if (index > 0) {
                    keyword = hint.substring(index + 1);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    searchInput.setText(keyword);
                    searchInput.setSelection(searchInput.getText().length());
                }
                StatisticsReporter.getInstance().reportSearchKeyword("", keyword, "3");
            }
            search(keyword);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchInput != null) {
            searchInput.setOnEditorActionListener(null);
            searchInput.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(searchContent)) {
            outState.putString(LAST_SEARCH_KEY, searchContent);
        }
        if (!TextUtils.isEmpty(fromSource)) {
            outState.putString(FROM_KEY, fromSource);
        }
        super.onSaveInstanceState(outState);
    }


    private void goBack() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            // popBackStack only queues a pop, so the loop queues one per entry and removes the
            // suggestion and result pages together.
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    fm.popBackStack();
                }
                // The result page is gone, so its reference and the last search are reset, and
                // onSaveInstanceState saves no search.
                resultFragment = null;
                searchContent = null;
                // After recreation showHotKeyPage finds or adds the hot key fragment and sets this
                // activity as its listener; otherwise a visible hot key page only refreshes its
                // history.
                if (restored) {
                    showHotKeyPage();
                } else if (hotKeyFragment != null && hotKeyFragment.isVisible()) {
                    hotKeyFragment.refreshHistoryView();
                }
            } else {
                // Nothing is left to pop, so the screen closes.
                finish();
            }
        } catch (Exception e) {

        }
    }


    private void search(String key) {
        // Empty keys are ignored. searchContent must be set before showResultPage, which passes it
        // to the result fragment.
        if (!TextUtils.isEmpty(key) && searchInput != null) {
            searchContent = key;
            showResultPage();
            toggleKeyboard(searchInput, false);
            if (hotKeyFragment != null) {
                // History is only saved while a hot key fragment exists.
                hotKeyFragment.saveHistory(key);
            }
            searchInput.clearFocus();
            StatisticsReporter.getInstance().reportSearch(key, fromSource);
        }
    }


    private class SearchTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            // Whitespace-only text counts as empty: it hides the clear button and, if the
            // suggestion or result page is showing, goes back as a back press would.
            if (keyword != null && keyword.trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                // Each change asks for new suggestions.
                showAssociativePage(keyword);
            } else {
                clearButton.setVisibility(View.GONE);
                if (associativeFragment != null && associativeFragment.isVisible()) {
                    onBackPressed();
                } else if (resultFragment != null && resultFragment.isVisible()) {
                    onBackPressed();
                }
            }
        }
    }

    private void showHotKeyPage() {
        splitLine.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment currentClassFragment = fragmentManager
                .findFragmentByTag(HOT_KEY_TAG);
        // A fragment found by tag, as after recreation, is reused instead of adding a second one.
        if (currentClassFragment instanceof SearchFragment) {
            hotKeyFragment = (SearchFragment) currentClassFragment;
        } else {
            hotKeyFragment = new SearchFragment();
        }
        // The listener is set on every call, also on a reused fragment.
        hotKeyFragment.setSearchListener(this);
        // Added without a back stack entry, so goBack's pops leave this page in place.
        if (!hotKeyFragment.isAdded()) {
            ft.replace(R.id.search_hotkey_and_history_area, hotKeyFragment, HOT_KEY_TAG);
            ft.commitAllowingStateLoss();
        }
    }

    private void showAssociativePage(String keyWord) {
        splitLine.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment currentClassFragment = fragmentManager
                .findFragmentByTag(ASSOCIATIVE_TAG);
        if (currentClassFragment instanceof SearchAssociativeWordsFragment) {
            associativeFragment = (SearchAssociativeWordsFragment) currentClassFragment;
        } else {
            associativeFragment = new SearchAssociativeWordsFragment();
        }
        associativeFragment.setListener(this);
        if (!associativeFragment.isAdded()) {
            // Suggestion and result pages replace each other in the same container, each with its
            // own back stack entry.
            ft.replace(R.id.search_frame_layout_area, associativeFragment, ASSOCIATIVE_TAG);
            ft.addToBackStack(ASSOCIATIVE_TAG);
            ft.commitAllowingStateLoss();
        }
        // Runs on every call, even when the page was already added.
        associativeFragment.requestAssociativeWords(keyWord);
    }

    private void showResultPage() {
        // The split line is hidden only on the result page.
        splitLine.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment currentClassFragment = fragmentManager
                .findFragmentByTag(RESULT_TAG);
        if (currentClassFragment instanceof SearchMainFragment) {
            resultFragment = (SearchMainFragment) currentClassFragment;
        } else {
            resultFragment = new SearchMainFragment();
        }
        // The search arguments are passed on each call, also to a reused fragment.
        resultFragment.setSearchArgs(searchContent, fromSource);
        if (!resultFragment.isAdded()) {
            ft.replace(R.id.search_frame_layout_area, resultFragment, RESULT_TAG);
            ft.addToBackStack(RESULT_TAG);
            ft.commitAllowingStateLoss();
        }
    }

    private void toggleKeyboard(EditText edit, boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            // Focus always goes to searchInput, whatever edit is passed, before the keyboard is
            // forced open.
            searchInput.requestFocus();
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }
}
