/*
 * Shows search-history words as rows, each with a tap action and a delete button that report to an
 * OnClickHistoryListener. The constructor looks up a search-history cell theme for the capture or
 * edit page. When one is found, it builds a holder that resolves the row's close icon, history
 * icon and word view. Every bind re-points that holder at the current row and lets the theme style
 * it before the text and click handlers are set.
 */
package com.veltatix.music.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.custom.NvMusicSearchCellTheme;
import com.veltatix.core.R;
import com.veltatix.module.NvModuleManager;

import java.util.List;

public class MusicHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private OnClickHistoryListener mListener;
    private NvMusicSearchCellTheme.ConfigViewHolder mConfigViewHolder;
    private NvMusicSearchCellTheme mNvMusicCellTheme;
    public void setClickHistoryListener(OnClickHistoryListener listener) {
        mListener = listener;
    }

    public MusicHistoryAdapter(List<String> data, SourcePage sourcePage) {
        super(R.layout.item_music_search_history, data);
        Object ob = null;
        // Any page other than CAPTURE, null included, uses the edit-page theme.
        if (SourcePage.CAPTURE == sourcePage) {
            ob = NvModuleManager.get().findTheme("config_type_capture",
                    "capture_music_search_history_cell", NvMusicSearchCellTheme.class);
        } else {
            ob = NvModuleManager.get().findTheme("config_type_edit",
                    "edit_music_search_history_cell", NvMusicSearchCellTheme.class);
        }
        // Without a theme both fields stay null, and convert skips theming.
        if (ob instanceof NvMusicSearchCellTheme) {
            mNvMusicCellTheme = (NvMusicSearchCellTheme) ob;
            mConfigViewHolder = new NvMusicSearchCellTheme.ConfigViewHolder() {
                private View rootView;
                @Override
                public void setRootView(View view) {
                    this.rootView = view;
                }

                @Override
                public View getDeleteBtn() {
                    return rootView.findViewById(R.id.iv_close);
                }

                @Override
                public ImageView getImageView() {
                    return rootView.findViewById(R.id.iv_history);
                }

                @Override
                public TextView getTextView() {
                    return rootView.findViewById(R.id.tv_word);
                }
            };
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The holder is re-pointed at this row before configView, so the theme styles the row
        // being bound.
        if (mConfigViewHolder != null) {
            mConfigViewHolder.setRootView(helper.getConvertView());
            mNvMusicCellTheme.configView(mConfigViewHolder);
        }

        AppCompatImageView iv_close = helper.getView(R.id.iv_close);
        AppCompatTextView tv_word = helper.getView(R.id.tv_word);
        ConstraintLayout content = helper.getView(R.id.itemLayout);
        tv_word.setText(item);
        content.setOnClickListener(v -> {
            // 点击历史记录
            if (null != mListener){
                mListener.clickHistory(item);
            }
        });

        iv_close.setOnClickListener(v -> {
            // 删除历史记录
            if (null != mListener){
                // The position is read when the button is tapped, not at bind time, so it reflects
                // any moves since binding; it is a layout position and counts any header rows.
                mListener.deleteHistory(helper.getLayoutPosition());
            }
        });
    }

    public interface OnClickHistoryListener{
        void clickHistory(String item);
        void deleteHistory(int index);
    }
}
