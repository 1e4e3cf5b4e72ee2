/*
 * Binds a list of MusicInfo rows for a music picker: cover image, title, singer, duration, a cut
 * button and a download spinner, with one row at a time marked as selected. Selection is a data
 * index held in mSelectedPos. Every bind turns the row's layout position into that index,
 * subtracting one when a header row is present, and styles the row as selected or not. Colours
 * come from NvModuleManager globals, plus optional cell themes for the capture or edit page,
 * applied through a shared ConfigViewHolder that convert re-points at each row before binding.
 * Download progress is read from each MusicInfo's download type, which startDownload and
 * downloaded set before refreshing.
 */
package com.veltatix.music.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.SourcePage;
import com.veltatix.config.theme.custom.NvMusicCellTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.RoundBoundView;
import com.veltatix.module.NvModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 音乐列表适配器，支持截取音乐
 */
public class MusicAdapter extends BaseQuickAdapter<MusicInfo, BaseViewHolder> {
    private final Context mContext;
    /**
     * Backing list that only setData fills; startDownload and downloaded index into it, so they
     * need setData to have been called with a list that covers the index.
     */
    private final ArrayList<MusicInfo> m_musicArray;
    private OnChooseMusicListener mListener;
    private boolean m_isPlaying;
    /**
     * Data index of the selected row, not an adapter position; -1 means no selection.
     */
    private int mSelectedPos = -1;
    private final RequestOptions mOptions;
    /**
     * Passed unchanged to onCutMusic when the cut button is tapped.
     */
    private final long mMaxDuration;
    private final int mPrimaryColor;
    private NvMusicCellTheme mNvMusicCellTheme;
    private NvMusicCellTheme mNvMusicCellThemeSelected;
    private ConfigViewHolder mConfigViewHolder;
    /**
     * Starts as the panel colour and may be replaced by the theme's panel background; used for the
     * cover border ring.
     */
    private int mBgColor;
    //判断是否带有header
    private final boolean mIsHasHead;

    private final int mGlobalTextColor;
    private final int mGlobalSecondaryTextColor;
    private final int mPanelColor;

    public MusicAdapter(Context context, long maxDuration, boolean isFromCapturePage, boolean isHasHead, List<MusicInfo> data,
                        SourcePage sourcePage) {
        super(R.layout.nv_item_music_net_list_view, data);
        mContext = context;
        m_musicArray = new ArrayList<>();
        m_isPlaying = false;
        mMaxDuration = maxDuration;
        mIsHasHead = isHasHead;
        mOptions = new RequestOptions();
        // Cover images are center-cropped, show the default music icon until loaded, and are kept
        // in Glide's disk cache.
        mOptions.centerCrop()
                .placeholder(R.mipmap.nv_music_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        NvModuleManager manager = NvModuleManager.get();
        mBgColor = manager.getPanelBackgroundColor();
        mPrimaryColor = manager.getPrimaryColor();
        // Any source page other than CAPTURE, null included, reads the edit-page themes.
        if (SourcePage.CAPTURE == sourcePage) {
            Object ob = manager.findTheme("config_type_capture",
                    "capture_music_cell", NvMusicCellTheme.class);
            if (ob instanceof NvMusicCellTheme) {
                mNvMusicCellTheme = (NvMusicCellTheme) ob;
                // The view-holder bridge exists when either cell theme is found; both themes
                // share this same holder.
                mConfigViewHolder = new ConfigViewHolder();
            }
            Object object = manager.findTheme("config_type_capture",
                    "capture_music_cell_selected", NvMusicCellTheme.class);
            if (object instanceof NvMusicCellTheme) {
                mNvMusicCellThemeSelected = (NvMusicCellTheme) object;
                mConfigViewHolder = new ConfigViewHolder();
            }
            object = manager.findTheme("config_type_capture",
                    "capture_music_panel_view", NvViewTheme.class);
            if (object instanceof NvViewTheme) {
                String backgroundColor = ((NvViewTheme) object).getBackgroundColor();
                if (!TextUtils.isEmpty(backgroundColor)) {
                    // A theme value such as #00000000 parses to 0, which the bind step treats as
                    // unset and replaces with mPanelColor.
                    mBgColor = Color.parseColor(backgroundColor);
                }
            }
        } else {
            Object ob = manager.findTheme("config_type_edit",
                    "edit_music_cell", NvMusicCellTheme.class);
            if (ob instanceof NvMusicCellTheme) {
                mNvMusicCellTheme = (NvMusicCellTheme) ob;
                mConfigViewHolder = new ConfigViewHolder();
            }

            Object object = manager.findTheme("config_type_edit",
                    "edit_music_cell_selected", NvMusicCellTheme.class);
            if (object instanceof NvMusicCellTheme) {
                mNvMusicCellThemeSelected = (NvMusicCellTheme) object;
                mConfigViewHolder = new ConfigViewHolder();
            }

            object = manager.findTheme("config_type_edit",
                    "edit_music_panel_view", NvViewTheme.class);
            if (object instanceof NvViewTheme) {
                String backgroundColor = ((NvViewTheme) object).getBackgroundColor();
                if (!TextUtils.isEmpty(backgroundColor)) {
                    mBgColor = Color.parseColor(backgroundColor);
                }
            }
        }

        mGlobalTextColor = manager.getGlobalTextColor();
        mGlobalSecondaryTextColor = manager.getGlobalSecondaryTextColor();
        // Same source as mBgColor's starting value, kept separately as the fallback when mBgColor
        // is 0.
        mPanelColor = manager.getPanelBackgroundColor();
    }

    public void setChooseMusicListener(OnChooseMusicListener chooseMusicListener) {
        mListener = chooseMusicListener;
    }

    /**
     * 选中某个音乐
     */
    public void selectItem(MusicInfo musicInfo) {
        // Matches by music id and the first equal id wins; TextUtils.equals also treats two null
        // ids as equal. The found index is a position in getData(), so with a header it is one
        // less than the adapter position. A null argument or no match clears the selection.
        if (musicInfo != null) {
            List<MusicInfo> objects = getData();
            for (int i = 0; i < objects.size(); i++) {
                if (TextUtils.equals(musicInfo.getMusicId(), objects.get(i).getMusicId())) {
                    selectItem(i);
                    return;
                }
            }
        }
        selectItem(-1);
    }

    /**
     * 根据musicId选中音乐
     */
    public void selectItem(String musicInfoId) {
        // Same lookup, but by id string; an empty or null id, or no match, clears the selection.
        if (!TextUtils.isEmpty(musicInfoId)) {
            List<MusicInfo> objects = getData();
            for (int i = 0; i < objects.size(); i++) {
                if (TextUtils.equals(musicInfoId, objects.get(i).getMusicId())) {
                    selectItem(i);
                    return;
                }
            }
        }
        selectItem(-1);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicInfo item) {
        MusicInfo data = item;
        if (data == null) {
            return;
        }
        // Point the shared holder at this row first, so the theme's configView later in the bind
        // styles this row and not the one bound before it.
        if (mConfigViewHolder != null) {
            mConfigViewHolder.setRootView(helper.getConvertView());
        }
        TextView textView = helper.getView(R.id.nameTextView);
        textView.setSelected(true);
        setMusicItemAtIndex(helper, data);
    }

    private void setMusicItemAtIndex(BaseViewHolder itemHolder, MusicInfo musicInfo) {
        int index;
        if (mIsHasHead) {
            // Turn the layout position into a data index to compare with mSelectedPos; with a
            // header, layout position 3 gives index 2.
            index = itemHolder.getLayoutPosition() - 1;
        } else {
            index = itemHolder.getLayoutPosition();
        }

        // 将itemView中的子View初始化
        TextView musicNameTextView = itemHolder.getView(R.id.nameTextView);
        ImageView musicNickImageView = itemHolder.getView(R.id.iv_cover);
        RoundBoundView musicHeadBorderId = itemHolder.getView(R.id.round_view);
        TextView musicSingerTextView = itemHolder.getView(R.id.singerTextView);
        TextView musicTimeNumTextView = itemHolder.getView(R.id.durationTextView);
        ImageView clipImageView = itemHolder.getView(R.id.iv_cut_music);
        View progressBar = itemHolder.getView(R.id.pb_wait_rogress_bar);
        View maskTextViewIsSel = itemHolder.getView(R.id.iv_cover_mask);
        // A primary colour of 0 keeps the layout's own mask background; otherwise the mask
        // background is rebuilt from the primary colour on every bind.
        if (mPrimaryColor != 0x00) {
            maskTextViewIsSel.setBackground(DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(
                    2), mPrimaryColor, SizeUtils.dp2px(5), Color.WHITE));
        }
        //设置音乐封面图
        String iconUrl = musicInfo.getIconUrl();
        Glide.with(mContext).asBitmap().load(iconUrl)
                .apply(mOptions)
                .into(musicNickImageView);

        // 下载类型：1 下载中，2 下载完成，3 下载失败，4 已存在
        if (mSelectedPos == index && (musicInfo.getDownloadType() == 2 || musicInfo.getDownloadType() == 4)) {
            clipImageView.setImageResource(R.mipmap.ic_edit_music_list_item_cut_selected);
            clipImageView.setClickable(true);
            clipImageView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onCutMusic(musicInfo, mMaxDuration);
                }
            });
        } else {
            clipImageView.setImageResource(R.mipmap.ic_edit_music_list_item_cut_unselected);
            clipImageView.setClickable(false);
            // Rows are recycled, so the listener is cleared explicitly; otherwise a reused view
            // would keep the cut action of an earlier row.
            clipImageView.setOnClickListener(null);
        }
        if (mSelectedPos == index) {
            // A global colour of 0 is treated as unset, and a fixed fallback colour is used
            // instead.
            if (mGlobalTextColor != 0x0) {
                musicNameTextView.setTextColor(mGlobalTextColor);
            } else {
                musicNameTextView.setTextColor(Color.parseColor("#FC3E5A"));
            }

            maskTextViewIsSel.setVisibility(View.VISIBLE);
            if (mGlobalSecondaryTextColor != 0x0) {
                musicTimeNumTextView.setTextColor(mGlobalSecondaryTextColor);
                musicSingerTextView.setTextColor(mGlobalSecondaryTextColor);
            } else {
                musicTimeNumTextView.setTextColor(Color.WHITE);
                musicSingerTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // The theme runs after the default colours are set, so colours it sets on these views
            // take precedence over them.
            if (mNvMusicCellThemeSelected != null) {
                mNvMusicCellThemeSelected.configView(mConfigViewHolder);
            }

        } else {
            maskTextViewIsSel.setVisibility(View.GONE);
            if (mGlobalSecondaryTextColor != 0x0) {
                musicTimeNumTextView.setTextColor(mGlobalSecondaryTextColor);
                musicSingerTextView.setTextColor(mGlobalSecondaryTextColor);
                musicNameTextView.setTextColor(mGlobalSecondaryTextColor);
            } else {
                musicTimeNumTextView.setTextColor(Color.parseColor("#818189"));
                musicSingerTextView.setTextColor(mContext.getResources().getColor(R.color.color_ff7a7a7a));
                musicNameTextView.setTextColor(mContext.getResources().getColor(R.color.nv_color80PercentWhite));
            }

            if (mNvMusicCellTheme != null) {
                mNvMusicCellTheme.configView(mConfigViewHolder);
            }
        }

        // The border falls back to the panel colour when mBgColor is 0; if both are 0 the ring
        // keeps whatever colour it had, including one left by a recycled row.
        if (mBgColor != 0x00) {
            musicHeadBorderId.setBoundColor(mBgColor);
        } else if (mPanelColor != 0x00){
            musicHeadBorderId.setBoundColor(mPanelColor);
        }

        musicNameTextView.setText(musicInfo.getTitle());
        musicSingerTextView.setText(musicInfo.getMusicSinger());
        long duration = musicInfo.getDuration();
        //格式成时间格式
        String s;
        // Negative durations display as zero time.
        if (duration < 0) {
            s = Utils.formatTime(0L);
        } else {
            s = Utils.formatTime(duration);
        }
        musicTimeNumTextView.setText(s);
        // The spinner shows only on the selected row while it is downloading (type 1); failed,
        // finished, existing or any other type hides it.
        if (index == mSelectedPos) {
            if (musicInfo.getDownloadType() == 2 || musicInfo.getDownloadType() == 4) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (musicInfo.getDownloadType() == 1) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (musicInfo.getDownloadType() == 3) {
                    //下载失败,不做任何操作
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * index is a data index into m_musicArray, and the adapter position notified is one higher
     * when there is a header. Marks the clip as downloading and selects it, which triggers a full
     * refresh only when the selection moves.
     */
    public void startDownload(int index) {
        MusicInfo correctClip = m_musicArray.get(index);
        correctClip.setDownloadType(1);
        notifyItemChanged(mIsHasHead ? index + 1 : index);
        selectItem(index);
    }

    /**
     * Marks the clip as downloaded and sets the playing flag directly, without the refresh that
     * updatePlayFlag would do; selectItem refreshes only if the selection moves.
     */
    public void downloaded(int index) {
        MusicInfo correctClip = m_musicArray.get(index);
        correctClip.setDownloadType(2);
        notifyItemChanged(mIsHasHead ? index + 1 : index);
        m_isPlaying = true;
        selectItem(index);
    }

    /**
     * 刷新数据
     */
    public void setData(ArrayList<MusicInfo> rhythmList) {
        // Selection is not reset here, so mSelectedPos may point at a different song in the new
        // list, or past its end.
        m_musicArray.clear();
        if (rhythmList == null) {
            notifyDataSetChanged();
            return;
        }
        m_musicArray.addAll(rhythmList);
        setNewData(m_musicArray);
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    /**
     * Changes the selection without notifying, so rows keep the old look until the next refresh;
     * selectItem does the refresh itself.
     */
    public void setSelectedPos(int pos){
        mSelectedPos = pos;
    }

    public void selectItem(int position) {
        // Reselecting the current index does nothing; any change rebinds every row, so both the
        // old and the new selection are restyled.
        if (mSelectedPos == position) {
            return;
        }
        mSelectedPos = position;
        notifyDataSetChanged();
    }

    public void updatePlayFlag(boolean isPlaying) {
        // Refreshes only when the flag changes, unlike setPlayFlag, which always refreshes.
        if (m_isPlaying != isPlaying) {
            this.m_isPlaying = isPlaying;
            notifyDataSetChanged();
        }
    }

    /**
     * 数据更新
     *
     * @param isPlaying 是否播放
     */
    public void setPlayFlag(boolean isPlaying) {
        this.m_isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    public interface OnChooseMusicListener {
        void chooseMusic(int item);
        void onCutMusic(MusicInfo musicInfo, long maxDuration);
    }

    /**
     * Each getter looks the view up in the row last given to setRootView, so setRootView must be
     * called before any getter; convert does this on every bind.
     */
    private static class ConfigViewHolder implements NvMusicCellTheme.ConfigViewHolder {
        private View rootView;

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public View getHolderView() {
            return rootView.findViewById(R.id.iv_cover_mask);
        }

        @Override
        public View getCutButtonView() {
            return rootView.findViewById(R.id.iv_cut_music);
        }

        @Override
        public TextView getTitleTextView() {
            return rootView.findViewById(R.id.nameTextView);
        }

        @Override
        public TextView getDesTextView() {
            return rootView.findViewById(R.id.singerTextView);
        }

        @Override
        public TextView getTimeTextView() {
            return rootView.findViewById(R.id.durationTextView);
        }

        @Override
        public ImageView getLoadingImageView() {
            return rootView.findViewById(R.id.pb_wait_rogress_bar);
        }
    }
}
