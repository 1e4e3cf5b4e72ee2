/*
 * Provides a music search screen where a text field drives searches through the inherited network
 * loader. A header view placed above the music results shows an empty-result hint and a list of
 * recent keywords. initView finds the views and themes them, initData restores history from
 * preferences and wires up the history list, and initListener handles back, clear and the keyboard
 * search action. The in-memory searchHistoryList is the working copy, and showOrHideHistory writes
 * it back to preferences after every change.
 */
package com.veltatix.music.view.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvTextFieldTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.KeyboardUtils;
import com.veltatix.libbase.utils.SpUtil;
import com.veltatix.module.NvModuleManager;
import com.veltatix.music.view.adapter.MusicHistoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a search box and keyword history on top of the inherited music list, reusing its adapter
 * and loading calls.
 */
public class MusicSearchFragment extends MusicFragment {

    /**
     * Preference key holding the history as one string, an entry a line.
     */
    private static final String HISTORY_DATA = "AUDIO_SEARCH_HISTORY";

    private ConstraintLayout mSearchMain;
    private View mEmptyView;
    private AppCompatImageView mIvBack;
    private AppCompatEditText mEtInput;
    private AppCompatImageView mIvClear;
    private AppCompatTextView mTvHint;
    private View mHintLine;
    private RecyclerView mRvHistory;
    private View mHistoryLine;

    /**
     * Holds the most recent keyword first, with at most five entries when added through the search
     * action, and is mirrored to preferences by showOrHideHistory.
     */
    private List<String> searchHistoryList;
    private MusicHistoryAdapter mMusicHistoryAdapter;

    @Override
    protected int bindLayout() {
        return R.layout.fragment_music_search;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        isSearchData = true;
        mIsHasHead = true;
        mSearchMain = view.findViewById(R.id.search_main);
        mIvBack = view.findViewById(R.id.iv_back);
        mEtInput = view.findViewById(R.id.et_input);
        mIvClear = view.findViewById(R.id.iv_clear);
        // Inflated without a parent because it is attached as a header of the music adapter in
        // initData; the hint and history views live inside it, not in the fragment layout.
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_music_search_head, null);
        mTvHint = mEmptyView.findViewById(R.id.tv_hint);
        mHintLine = mEmptyView.findViewById(R.id.hint_line);
        mRvHistory = mEmptyView.findViewById(R.id.rv_history);
        mHistoryLine = mEmptyView.findViewById(R.id.history_line);
        // Runs last because the theming in config needs mTvHint and mHintLine from the header view
        // found just above.
        config();
    }

    private void config() {
        NvModuleManager moduleManager = NvModuleManager.get();
        // When theming is not configurable, the views keep their layout styling.
        if (!moduleManager.canConfig()) {
            return;
        }
        // 固定配置
        int radius = SizeUtils.dp2px(10f);
        // Passes the 10 dp radius, converted to pixels, for the first two corner arguments and 0
        // for the last two.
        moduleManager.setPanelBackgroundColor(mSearchMain, radius, radius, 0, 0);

        // Maps theme keys to (view, theme class) pairs; the key prefix and config type depend on
        // whether the screen was opened from capture or from edit.
        Map viewMap = new HashMap<>();
        if (SourcePage.CAPTURE == mSourcePage) {
            viewMap.put("capture_music_search_panel_view",  new Pair<>(mSearchMain, NvViewTheme.class));
            viewMap.put("capture_music_search_text_field",  new Pair<>(mEtInput, NvTextFieldTheme.class));
            viewMap.put("capture_music_search_line_view",   new Pair<>(mHintLine, NvViewTheme.class));
            viewMap.put("capture_music_search_empty_label", new Pair<>(mTvHint, NvLabelTheme.class));
            moduleManager.applyConfigTheme("config_type_capture", viewMap);
        } else {
            viewMap.put("edit_music_search_panel_view",  new Pair<>(mSearchMain, NvViewTheme.class));
            viewMap.put("edit_music_search_textfield",   new Pair<>(mEtInput, NvTextFieldTheme.class));
            viewMap.put("edit_music_search_line_view",   new Pair<>(mHintLine, NvViewTheme.class));
            viewMap.put("edit_music_search_empty_label", new Pair<>(mTvHint, NvLabelTheme.class));
            moduleManager.applyConfigTheme("config_type_edit", viewMap);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        String history = SpUtil.getInstance(getContext()).getString(HISTORY_DATA);
        // A stored "None" or empty value means no history; both branches give a resizable list,
        // since remove and add(0, ...) are used on it later.
        if ("None".equals(history) || TextUtils.isEmpty(history)) {
            searchHistoryList = new ArrayList<>();
        } else {
            // One entry a line, so a saved keyword that contains spaces comes back whole.
            searchHistoryList = new ArrayList<>(Arrays.asList(history.split("\n")));
        }
        mMusicAdapter.addHeaderView(mEmptyView);
        mMusicHistoryAdapter = new MusicHistoryAdapter(null, mSourcePage);
        mMusicHistoryAdapter.setClickHistoryListener(new MusicHistoryAdapter.OnClickHistoryListener() {
            @Override
            public void clickHistory(String historyItem) {
                // Tapping a history entry runs that keyword as a new search: the text is shown
                // with the cursor at its end, the keyboard is hidden and loading starts, while the
                // history order stays unchanged.
                mKeyword = historyItem;
                mEtInput.setText(mKeyword);
                mEtInput.setSelection(mKeyword.length());
                resetIndexAndData(false);
                KeyboardUtils.hideSoftInput(mEtInput);
                getNetMusicFromHttp(true);
            }

            @Override
            public void deleteHistory(int position) {
                // Removes by position in searchHistoryList, then showOrHideHistory refreshes the
                // list and saves the shortened history.
                searchHistoryList.remove(position);
                showOrHideHistory();
            }
        });
        LinearLayoutManager from = new LinearLayoutManager(getContext());
        from.setOrientation(LinearLayoutManager.VERTICAL);
        mRvHistory.setLayoutManager(from);
        mRvHistory.setAdapter(mMusicHistoryAdapter);
        //绑定并初始化数据
        mMusicHistoryAdapter.setNewData(searchHistoryList);
        // Sets the initial visibility and rewrites the stored value from the list just loaded.
        showOrHideHistory();
    }

    @Override
    public void showEmpty() {
        // Inserts the current keyword into the no-result string resource via String.format.
        mTvHint.setText(String.format(getString(R.string.search_data_null_hint), mKeyword));
        mTvHint.setVisibility(View.VISIBLE);
        mHintLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        mTvHint.setVisibility(View.GONE);
        mHintLine.setVisibility(View.GONE);
    }

    private void showOrHideHistory() {
        // Stays empty when there is no history, so an empty string is stored, which initData later
        // reads back as an empty list.
        String history = "";
        if (searchHistoryList.isEmpty()) {
            mRvHistory.setVisibility(View.GONE);
            mHistoryLine.setVisibility(View.GONE);
        } else {
            // Joins with newlines, the same separator initData splits on; for example ["jazz", "lo
            // fi"] is stored as jazz, a newline, then lo fi.
            history = String.join("\n", searchHistoryList);
            mRvHistory.setVisibility(View.VISIBLE);
            mHistoryLine.setVisibility(View.VISIBLE);
        }
        mMusicHistoryAdapter.notifyDataSetChanged();
        SpUtil.getInstance(getContext()).putString(HISTORY_DATA, history);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Back clears the keyword and the text, resets with true, and tells the listener, if one
        // is set, to cancel.
        mIvBack.setOnClickListener(v -> {
            mKeyword = "";
            mEtInput.setText(mKeyword);
            resetIndexAndData(true);
            if (mEventListener != null) {
                mEventListener.onCancel();
            }
        });
        // Clear only empties the text; it does not start a new search or change the history.
        mIvClear.setOnClickListener(v -> {
            mKeyword = "";
            mEtInput.setText(mKeyword);
        });
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds text.
                mIvClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimmed, so input made only of spaces counts as empty and stored keywords carry
                // no surrounding spaces.
                mKeyword = mEtInput.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyword)) {
                    ToastUtils.showShort(R.string.search_null);
                    // Consumes the action without searching or touching the history.
                    return true;
                }
                KeyboardUtils.hideSoftInput(mEtInput);
                getNetMusicFromHttp(true);
                // An existing keyword is neither moved nor duplicated. With five entries, size 5 >
                // 4 drops the oldest, last one, then the new keyword goes first, keeping five.
                if (!searchHistoryList.contains(mKeyword)) {
                    if (searchHistoryList.size() > 4) {
                        searchHistoryList.remove(searchHistoryList.size() - 1);
                    }
                    searchHistoryList.add(0, mKeyword);
                }
                // Saves and shows the history after every search, even when the keyword was
                // already present.
                showOrHideHistory();
            }
            return false;
        });
    }

}
