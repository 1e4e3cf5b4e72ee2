/*
 * Shows a list of music as a pull-to-refresh, page-loading list, either read from bundled assets
 * (local type) or fetched page by page from the network (net type). For net music, tapping a row
 * downloads the file if needed and hands a copy of the row to a MusicEventListener. Download
 * callbacks are routed through NetMusicHandler and update the row's download state, file path and
 * duration. The list, the selected id, the page counter and the set of known downloaded paths are
 * shared state that all of these paths read and change. initView must run before initData, which
 * builds the adapter and then wires listeners.
 */
package com.veltatix.music.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParseException;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.asset.AssetsManager;
import com.veltatix.asset.bean.NetMusicInfo;
import com.veltatix.common.model.MusicInfo;
import com.veltatix.common.model.MusicModel;
import com.veltatix.common.model.SourcePage;
import com.veltatix.common.utils.DataBackup;
import com.veltatix.common.utils.PathUtils;
import com.veltatix.common.utils.download.DownloadInfo;
import com.veltatix.common.utils.download.DownloadManager;
import com.veltatix.common.utils.http.CheckNetwork;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.music.utils.AudioUtil;
import com.veltatix.music.utils.MusicPlayer;
import com.veltatix.music.utils.MusicPlayerHolder;
import com.veltatix.music.view.adapter.MusicAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment implements DownloadManager.OnDownloadListener {

    public static final String TYPE = "type";
    public static final String TYPE_NET = "net";
    public static final String TYPE_LOCAL = "local";
    public static final String MAX_DURATION = "max_duration";
    public static final String FROM = "from";
    public static final String FROM_CAPTURE = "capture";

    /**
     * Read from the arguments in initView and passed to the adapter; it is null when no arguments
     * are given.
     */
    protected SourcePage mSourcePage;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvMusicList;
    private String mType;
    /**
     * Full paths already present in the music download folder, plus paths added as downloads
     * finish; a fetched row whose destination path is in this list starts out as downloaded (type
     * 2).
     */
    private List<String> mDownloadList;
    public MusicAdapter mMusicAdapter;
    public MusicEventListener mEventListener;
    private ArrayList<MusicInfo> mMusicList;

    /**
     * Id of the chosen music, first taken from the shared MusicModel and then overwritten on each
     * tap, so the adapter can re-highlight it after every data reload.
     */
    private String mSelectMusicId;
    /**
     * Message codes that NetMusicHandler switches on; they only need to differ from each other.
     */
    private final static int MESSAGE_MUSIC_FILE_DOWNLOADED = 7;
    private final static int MESSAGE_MUSIC_FILE_DOWNLOAD_FAILED = 19;

    /**
     * Next page to request; it becomes the returned page number plus one after each page that is
     * appended.
     */
    private int mPageNum = 1;
    private final int mPageSize = 50;
    /**
     * While true, the next request asks for page 1 and the first page-1 response clears the list.
     * It starts true, so the first load always begins at page 1.
     */
    private boolean isRefreshMusicData = true;
    private DownloadManager mDownloadManager;
    /**
     * Created in the constructor, so its messages are handled on the looper of the thread that
     * built the fragment; it is nulled in onDestroy so later download callbacks send nothing.
     */
    private NetMusicHandler mHandler;

    private MusicModel mMusicModel;
    private long mMaxDuration;
    /**
     * Set from outside; in search mode no request is made until mKeyword is non-empty.
     */
    public boolean isSearchData = false;
    public boolean mIsHasHead = false;
    private String mComeFrom;
    private MusicPlayer.OnPlayListener mOnPlayListener;
    private MusicPlayerHolder mMusicPlayer;
    private GlobalLoadingView mLoadingView;
    public String mKeyword = "";

    public MusicFragment() {
        mHandler = new NetMusicHandler(this);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_music;
    }

    @Override
    protected void initView(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mComeFrom = arguments.getString(FROM);
            mType = arguments.getString(TYPE);
            mMaxDuration = arguments.getLong(MAX_DURATION, 0);
            mSourcePage = (SourcePage) arguments.getSerializable("sourcePage");
        }
        mMusicModel = DataBackup.getInstance().getMusicModel();
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRvMusicList = rootView.findViewById(R.id.rv_music_list);
        mLoadingView = rootView.findViewById(R.id.glv_music);
        mLoadingView.setGlobalView()
                .setEmptyBackground(R.color.colorTranslucent)
                .setEmptyIcon(R.mipmap.nv_music_empty)
                .setEmptyTitle(getString(R.string.search_data_null))
                .setEmptyTitleColor(R.color.color_ff7a7a7a);
    }

    @Override
    protected void initData() {
        // Depends on mMusicModel, which initView sets, so initView must run before this.
        mSelectMusicId = mMusicModel.getSelectedMusicId();
        mMusicList = new ArrayList<>();
        mMusicPlayer = MusicPlayerHolder.getInstance();
        // The adapter is told whether the screen was opened from capture and is given the maximum
        // duration from the arguments, which defaults to 0.
        mMusicAdapter = new MusicAdapter(Utils.getApp(), mMaxDuration, TextUtils.equals(mComeFrom, FROM_CAPTURE), mIsHasHead, null, mSourcePage);
        // Keeps the adapter's play icon in step with the shared player; the same listener is
        // removed in onDestroy.
        mOnPlayListener = new MusicPlayer.OnPlayListener() {
            @Override
            public void onMusicPlay() {
                mMusicAdapter.updatePlayFlag(mMusicPlayer.isPlaying());
            }

            @Override
            public void onMusicStop() {
                mMusicAdapter.updatePlayFlag(false);
            }

            @Override
            public void onGetCurrentPos(int currentPos) {
            }
        };
        mMusicPlayer.addPlayerListener(mOnPlayListener);
        mRvMusicList.setAdapter(mMusicAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvMusicList.setLayoutManager(layoutManager);
        // The adapter starts with an empty list that later loads fill or replace.
        mMusicAdapter.setData(mMusicList);
        mMusicAdapter.selectItem(mSelectMusicId);
        mDownloadManager = new DownloadManager();
        mDownloadManager.setDownloadListener(this);
        // Net mode first collects files already in the music download folder so rows for them can
        // be shown as downloaded, then requests a page that is not a refresh.
        if (TextUtils.equals(mType, TYPE_NET)) {
            List<String> allFiles = PathUtils.getAllFiles(PathUtils.getDownloadDestDir(1));
            if (!allFiles.isEmpty()) {
                mDownloadList = new ArrayList<>(allFiles);
            } else {
                mDownloadList = new ArrayList<>();
            }
            getNetMusicFromHttp(false);
        } else {
            getAssetMusicList();
        }
        initListener();
    }

    public void initListener() {
        // Local lists only close the refresh spinner. Net lists stop playback, clear the rows and,
        // after a one-second delay, request page 1 as a refresh, which also resets mPageNum.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!TextUtils.equals(mType, TYPE_NET)) {
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.finishRefresh();
                    return;
                }
                if (mMusicAdapter != null) {
                    mMusicAdapter.setSelectedPos(-1);
                    mMusicPlayer.stopPlay();
                }
                // With no network the current rows are kept, since the list is cleared only after
                // this check.
                if (!CheckNetwork.checkNetWork(Utils.getApp())) {
                    mRefreshLayout.setNoMoreData(false);
                    mRefreshLayout.finishRefresh();
                    return;
                }
                mMusicList.clear();
                ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setNoMoreData(false);
                        getNetMusicFromHttp(true);
                        mRefreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });
        // Net lists ask for the next page, which the request picks from mPageNum; local lists have
        // nothing more and are marked as such.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (mMusicAdapter != null) {
                    mMusicAdapter.setSelectedPos(-1);
                    mMusicPlayer.stopPlay();
                }
                if (!CheckNetwork.checkNetWork(Utils.getApp())) {
                    mRefreshLayout.finishLoadMore();
                    mRefreshLayout.setNoMoreData(false);
                    return;
                }
                if (TextUtils.equals(mType, TYPE_NET)) {
                    getNetMusicFromHttp(false);
                    mRefreshLayout.finishLoadMore();
                } else {
                    mRefreshLayout.finishLoadMore();
                    mRefreshLayout.setNoMoreData(true);
                }
            }
        });
        mRefreshLayout.setEnableLoadMore(true);
        // Local lists start in the no-more-data state, net lists start able to load more.
        mRefreshLayout.setNoMoreData(!TextUtils.equals(mType, TYPE_NET));

        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();

        // Handles a tap by download state, as the inline comments mark it. A tap on an unselected
        // not-downloaded or failed row only starts its download. A tap on a downloaded or local
        // row reapplies it. A tap on the already selected row retries a failed download or toggles
        // playback, then applies it.
        mMusicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int len = mMusicList.size();
                if (position < 0 || position >= len) {
                    return;
                }
                // Read before any change, so it holds the previous selection and can tell a second
                // tap on the same row from a first tap.
                int selectedPos = mMusicAdapter.getSelectedPos();
                MusicInfo musicInfo = mMusicList.get(position);
                if (musicInfo == null) {
                    mSelectMusicId = null;
                    return;
                }
                mSelectMusicId = musicInfo.getMusicId();
                int pubState = musicInfo.getPubState();
                // These states only show a toast, though mSelectMusicId has already been set to
                // this row's id above.
                if (pubState == -1 || pubState == 2) {
                    //不可用
                    ToastUtil.showToast(Utils.getApp(), R.string.search_audio_delete);
                    return;
                }
                if (selectedPos == position) {//已选中
                    int musicState = musicInfo.getDownloadType();
                    if (musicState == 3) {//下载失败--->下载
                        changeMusic(mMusicAdapter, mMusicList, position);
                    } else if (musicState == 2 || musicState == 1 || musicState == 4) {//下载成功 下载中 本地
                        mMusicPlayer.changeMediaPlayerState();
                    }
                    //选中音效，并点击使用
                    mMusicAdapter.selectItem(position);
                    chooseSelectMusic(mMusicList, position);
                } else {//未选中
                    if (musicInfo.getDownloadType() == 4) {//选中音效，并点击使用
                        changeMusic(mMusicAdapter, mMusicList, position);
                        mMusicAdapter.selectItem(position);
                        chooseSelectMusic(mMusicList, position);
                        return;
                    }
                    // A row that is still downloading (type 1) and not selected falls through
                    // every branch here, so the tap does nothing.
                    if (musicInfo.getDownloadType() == 3 || musicInfo.getDownloadType() == 0) {//下载失败 未下载
                        changeMusic(mMusicAdapter, mMusicList, position);
                    } else if (musicInfo.getDownloadType() == 2) {//下载成功
                        changeMusic(mMusicAdapter, mMusicList, position);
                        mMusicAdapter.selectItem(position);
                        chooseSelectMusic(mMusicList, position);
                    }
                }
            }
        });

        // Lets the adapter apply a row directly or forward a trim request with the current
        // duration to the event listener.
        mMusicAdapter.setChooseMusicListener(new MusicAdapter.OnChooseMusicListener() {
            @Override
            public void chooseMusic(int position) {
                chooseSelectMusic(mMusicList, position);
            }

            @Override
            public void onCutMusic(MusicInfo musicInfo, long duration) {
                if (mEventListener != null) {
                    mEventListener.onCutMusic(musicInfo, duration);
                }
            }
        });
    }

    //选中音效
    private void chooseSelectMusic(ArrayList<MusicInfo> musicInfos, int position) {
        // Sends a new MusicInfo built from the row's fields, so later changes to the row, such as
        // trim resets in changeMusic, do not reach the object the listener got. Style and singer
        // are not among the copied fields. Out-of-range positions, including -1 for no selection,
        // return silently.
        if (musicInfos == null) {
            return;
        }
        int len = musicInfos.size();
        if (len == 0) {
            return;
        }
        if (position < 0 || position >= len) {
            return;
        }
        MusicInfo musicInfo = musicInfos.get(position);
        MusicInfo selectMusicInfo = new MusicInfo();
        selectMusicInfo.setMusicId(musicInfo.getMusicId());
        selectMusicInfo.setFilePath(musicInfo.getFilePath());
        selectMusicInfo.setMusicUrl(musicInfo.getMusicUrl());
        selectMusicInfo.setTitle(musicInfo.getTitle());
        selectMusicInfo.setAlbumArtist(musicInfo.getAlbumArtist());
        selectMusicInfo.setDuration(musicInfo.getDuration());
        selectMusicInfo.setTrimIn(musicInfo.getTrimIn());
        selectMusicInfo.setTrimOut(musicInfo.getTrimOut());
        selectMusicInfo.setDownloadType(musicInfo.getDownloadType());
        selectMusicInfo.setAlbum(musicInfo.getAlbum());
        selectMusicInfo.setIconUrl(musicInfo.getIconUrl());
        selectMusicInfo.setIsLocal(musicInfo.isLocal());
        selectMusicInfo.setAssetPath(musicInfo.getAssetPath());
        if (mEventListener != null) {
            mEventListener.onApply(selectMusicInfo, mType);
        }
    }

    // 获取本地音效
    private void getAssetMusicList() {
        // Reads the asset list on the IO pool and hands the result back to the UI thread, because
        // setCacheData touches views.
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MusicInfo> musicFiles = AudioUtil.listMusicFilesFromAssets(Utils.getApp());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCacheData(musicFiles);
                    }
                });
            }
        });
    }

    private void setCacheData(ArrayList<MusicInfo> musicList) {
        // An empty or null result hides the list and shows the empty view, leaving the earlier
        // rows in place.
        if (musicList == null || musicList.isEmpty()) {
            mRvMusicList.setVisibility(View.GONE);
            showEmpty();
            return;
        }
        // The field is replaced, not filled, so taps and downloads from now on act on this new
        // list object.
        mMusicList = musicList;
        mMusicAdapter.setData(musicList);
        mMusicAdapter.selectItem(mSelectMusicId);
        // Asset lists load in one go, so load-more is turned off.
        mRefreshLayout.setNoMoreData(true);
    }

    /**
     * Prepares a row to be used. Not-downloaded (0) or failed (3) rows get a download queued and
     * are marked downloading (1). Downloaded rows (2) get their url pointed at the local file.
     * Every valid row gets its trim reset to the whole length.
     */
    public void changeMusic(MusicAdapter adapter, ArrayList<MusicInfo> musicInfoList, int position) {
        if (musicInfoList == null) {
            return;
        }
        int len = musicInfoList.size();
        if (len == 0) {
            return;
        }
        if (position < 0 || position >= len) {
            return;
        }
        ArrayList<DownloadInfo> downloadList = new ArrayList<>();

        MusicInfo musicInfo = musicInfoList.get(position);
        if (musicInfo == null) {
            return;
        }
        int downloadType = musicInfo.getDownloadType();
        if (downloadType == 3 || downloadType == 0) {//下载失败 未下载
            //重新获取信息
            String filePath = musicInfo.getFilePath();
            String musicUrl = musicInfo.getMusicUrl();
            if (!TextUtils.isEmpty(filePath)) {
                // musicDownloadFailed sets a failed row's file path to its url. This check spots
                // that case and rebuilds the destination from the music id, so the retry writes to
                // the download folder and not to a path equal to the url.
                if (filePath.equals(musicUrl)) {
                    //无文件
                    filePath = PathUtils.getDownloadFullName(1, musicInfo.getMusicId());
                    musicInfo.setFilePath(filePath);
                }
            }
            DownloadInfo info = new DownloadInfo();
            info.setUrl(musicUrl);
            info.setDestPath(filePath);
            info.setResType(1);
            downloadList.add(info);
            // The download runs through mDownloadManager, whose listener is this fragment; the
            // result comes back through downloaded or downloadFailed.
            mDownloadManager.downloadFiles(downloadList);
            musicInfo.setDownloadType(1);
            musicInfo.setMusicUrl(musicUrl);
            adapter.startDownload(position);
        } else if (downloadType == 2) {//下载成功
            musicInfo.setMusicUrl(musicInfo.getFilePath());
            adapter.downloaded(position);
        }
        //重置截取信息
        musicInfo.setTrimIn(0);
        // For example, a 30000 duration gives trim 0 to 30000, which drops any earlier cut.
        musicInfo.setTrimOut(musicInfo.getDuration());
    }

    public void getNetMusicFromHttp(boolean isRefresh) {
        // In search mode an empty keyword makes no request, so the list keeps what it shows.
        if (isSearchData && TextUtils.isEmpty(mKeyword)) {
            return;
        }
        if (isRefresh) {
            isRefreshMusicData = true;
            mPageNum = 1;
        }
        // Asks for page 1 while a refresh is pending, otherwise for mPageNum, with 50 items per
        // page.
        AssetsManager.get().getNetMusic(isRefreshMusicData ? 1 : mPageNum, mPageSize, mKeyword, new AssetsManager.PageNumCallBackListener<List<NetMusicInfo>>() {
            @Override
            public void onComplete(List<NetMusicInfo> netMusicInfos, int currentPageNumber) {
                // An empty page ends paging. The list is cleared and the empty view shown only
                // when mPageNum is still 1, that is, when nothing has been appended yet.
                if (netMusicInfos == null || netMusicInfos.isEmpty()) {
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMore();
                    if (mPageNum == 1) {
                        mMusicList.clear();
                        mMusicAdapter.setData((mMusicList));
                        mMusicAdapter.selectItem(mSelectMusicId);
                        showEmpty();
                    }
                    return;
                }
                hideEmpty();
                // A short page, for example 20 of 50, is the last one, so load-more is turned off
                // while its rows are still added.
                if (netMusicInfos.size() < mPageSize) {
                    mRefreshLayout.setNoMoreData(true);
                    mRefreshLayout.finishLoadMore();
                }
                // Clearing waits for the page-1 response, so the old rows stay visible until new
                // data arrives.
                if (isRefreshMusicData && currentPageNumber == 1) {
                    isRefreshMusicData = false;
                    mMusicList.clear();
                }
                // Drops a page already held. With 50 rows, a repeated page 1 gives 50/50 = 1 > 0
                // and is ignored, while page 2 gives 1 > 1, which is false, and is appended.
                if (mMusicList.size() / mPageSize > currentPageNumber - 1) {
                    return;
                }
                for (NetMusicInfo netMusicInfo : netMusicInfos) {
                    if (netMusicInfo == null) {
                        continue;
                    }
                    // The id and the download path are both derived from the uuid, which lets
                    // mDownloadList and later download callbacks match rows by path.
                    String musicId = netMusicInfo.getUuid() + "";
                    String destPath = PathUtils.getDownloadFullName(1, musicId);
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setDownloadType(0);
                    musicInfo.setFilePath(destPath);
                    musicInfo.setMusicId(musicId);
                    musicInfo.setTitle(netMusicInfo.getName());
                    musicInfo.setIconUrl(netMusicInfo.getAvatar());
                    musicInfo.setMusicUrl(netMusicInfo.getPreview());
                    // Length is multiplied by 1000 for both duration and trim end; a length of
                    // 12.5 gives 12500.
                    musicInfo.setDuration((long) (netMusicInfo.getLength() * 1000));
                    musicInfo.setTrimOut((long) (netMusicInfo.getLength() * 1000));
                    musicInfo.setStyle(netMusicInfo.getStatus());
                    NetMusicInfo.Producer producer = netMusicInfo.getProducer();
                    if (producer != null) {
                        musicInfo.setMusicSinger(producer.getName());
                    }
                    // When no files were found on disk, rows keep the type 0 set above.
                    if (mDownloadList != null && !mDownloadList.isEmpty()) {
                        if (mDownloadList.contains(destPath)) {
                            musicInfo.setDownloadType(2);
                        } else {
                            musicInfo.setDownloadType(0);
                        }
                    }
                    mMusicList.add(musicInfo);
                }
                // Runs after the rows are added so the listener's current choice can be found in
                // the new data.
                refreshIndex();
                mMusicAdapter.setData((mMusicList));
                mMusicAdapter.selectItem(mSelectMusicId);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Taken from the response, not counted up locally, so the next load-more follows
                // the server's paging.
                mPageNum = currentPageNumber + 1;
            }

            @Override
            public void onError(Throwable throwable) {
                // A parse error shows its own message; any other failure shows the generic network
                // error text.
                if (throwable instanceof JsonParseException) {
                    ToastUtil.showToast(Utils.getApp(), throwable.getMessage());
                } else {
                    ToastUtil.showToast(Utils.getApp(), R.string.network_error);
                }
            }
        });
    }

    //find music
    public int findSelectedIndex(MusicInfo musicInfo) {
        // Searches mMusicList by music id and returns the first match; a null input, an empty id
        // or no match gives -1.
        if (musicInfo == null) {
            return -1;
        }
        String musicId = musicInfo.getMusicId();
        if (TextUtils.isEmpty(musicId)) {
            return -1;
        }
        for (int i = 0; i < mMusicList.size(); i++) {
            if (musicId.equals(mMusicList.get(i).getMusicId())) {
                return i;
            }
        }
        return -1;
    }

    public void refreshIndex() {
        // Restores the listener's selected music in a newly loaded list: it highlights the row,
        // retries the download if it failed (3), or toggles playback if it is downloaded,
        // downloading or local (2, 1 or 4).
        if (mEventListener != null) {
            MusicInfo selectInfo = mEventListener.getSelectMusic();
            if (selectInfo != null) {
                int index = findSelectedIndex(selectInfo);
                if (index != -1) {
                    mMusicAdapter.setSelectedPos(findSelectedIndex(selectInfo));
                    int downloadType = selectInfo.getDownloadType();
                    if (downloadType == 3) {
                        changeMusic(mMusicAdapter, mMusicList, index);
                    } else if (downloadType == 2 || downloadType == 1 || downloadType == 4) {
                        mMusicPlayer.changeMediaPlayerState();
                    }
                }
            }
        }
    }

    @Override
    protected void onLazyLoad() {
    }


    /**
     * Marks the first row whose file path equals the downloaded path as downloaded. It then reads
     * the real duration from the file and sets it as duration and trim end, dividing the file's
     * duration by 1000, so 30000000 becomes 30000.
     */
    private void musicPathDownloaded(MusicAdapter musicAdapter, ArrayList<MusicInfo> musicList, String path) {
        if (musicList == null || musicList.isEmpty()) {
            return;
        }
        for (MusicInfo musicInfo : musicList) {
            String muiscPath = musicInfo.getFilePath();
            // Each row's file path must be non-null here, because equals is called on it.
            if (!muiscPath.equals(path)) {
                continue;
            }
            musicInfo.setFilePath(muiscPath);
            musicInfo.setDownloadType(2);
            NvsStreamingContext context = NvsStreamingContext.getInstance();
            if (context == null) {
                // With no streaming context the method returns before the adapter's play flag is
                // set.
                return;
            }
            NvsAVFileInfo fileInfo = context.getAVFileInfo(muiscPath);
            if (fileInfo != null) {
                long duration = fileInfo.getDuration() / 1000;
                musicInfo.setDuration(duration);
                musicInfo.setTrimOut(duration);
            }
            break;
        }
        if (musicAdapter != null) {
            musicAdapter.setPlayFlag(true);
        }
    }

    /**
     * Reverts every row whose file path equals the failed path: its file path is set back to its
     * url and it is marked failed (3), which changeMusic reads on retry. The partial file is then
     * deleted and playback stopped.
     */
    private void musicDownloadFailed(MusicAdapter musicAdapter, ArrayList<MusicInfo> musicList, String path) {
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        for (int i = 0; i < musicList.size(); i++) {
            MusicInfo musicInfo = musicList.get(i);
            String musicPath = musicInfo.getFilePath();
            // There is no break, so duplicate rows with the same path are all reverted.
            if (path.equals(musicPath)) {
                musicInfo.setFilePath(musicList.get(i).getMusicUrl());
                musicInfo.setDownloadType(3);
                NvsStreamingContext context = NvsStreamingContext.getInstance();
                NvsAVFileInfo nvsAVFileInfo = context == null ? null : context.getAVFileInfo(path);
                if (nvsAVFileInfo != null) {
                    long duration = nvsAVFileInfo.getDuration() / 1000;
                    musicInfo.setDuration(duration);
                    musicInfo.setTrimOut(duration);
                }
            }
        }
        if (!TextUtils.isEmpty(path)) {
            FileUtils.delete(new File(path));
        }
        if (musicAdapter != null) {
            musicAdapter.setPlayFlag(false);
            mMusicPlayer.stopPlay();
        }
    }

    @Override
    public void downloadFailed(int resType, String path, Exception e) {
        if (resType == 1 && mHandler != null) {
            Message message = new Message();
            message.what = MESSAGE_MUSIC_FILE_DOWNLOAD_FAILED;
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void downloadPosition(int resType, String path, int downloadPosition) {

    }

    @Override
    public void downloaded(int resType, String path) {
        if (resType == 1 && mHandler != null) {
            Message message = new Message();
            message.what = MESSAGE_MUSIC_FILE_DOWNLOADED;
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeMusic(mMusicAdapter, mMusicList, mMusicAdapter.getSelectedPos());
                chooseSelectMusic(mMusicList, mMusicAdapter.getSelectedPos());
            }
        });
    }

    /**
     * Always clears the selection and stops playback; with isRest true it also empties the list
     * and the adapter. Nothing happens before initData has built the adapter.
     */
    public void resetIndexAndData(boolean isRest) {
        if (mMusicAdapter != null) {
            mMusicAdapter.setSelectedPos(-1);
            mMusicPlayer.stopPlay();
            if (isRest) {
                mMusicList.clear();
                mMusicAdapter.setData(mMusicList);
                mMusicAdapter.selectItem(mSelectMusicId);
            }
        }
    }

    /**
     * Clears the highlight through the position-based selectItem, leaving mSelectMusicId
     * unchanged.
     */
    public void cancelSelected() {
        if (mMusicAdapter != null) {
            mMusicAdapter.selectItem(-1);
        }
    }

    /**
     * Needs the adapter, so it must not be called before initData.
     */
    public void selected(String musicId) {
        mMusicAdapter.selectItem(musicId);
    }

    @Override
    public void netDisabled() {
        if (mMusicAdapter != null) {
            mMusicPlayer.stopPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMusicAdapter != null) {
            mMusicPlayer.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        // Pending download messages are dropped and the handler is nulled, so later download
        // callbacks skip sending; the play listener is removed from the shared player, which
        // outlives this fragment.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mMusicPlayer.removePlayerListener(mOnPlayListener);
    }

    /**
     * Moves download results onto the handler's thread and runs them only while the fragment it
     * refers to has not been collected.
     */
    class NetMusicHandler extends Handler {
        WeakReference<MusicFragment> mWeakReference;

        NetMusicHandler(MusicFragment musicLayout) {
            mWeakReference = new WeakReference<>(musicLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicFragment musicLayout = mWeakReference.get();
            if (musicLayout != null) {
                String path;
                switch (msg.what) {
                    case MESSAGE_MUSIC_FILE_DOWNLOAD_FAILED:
                        path = msg.getData().getString("path");
                        musicDownloadFailed(mMusicAdapter, mMusicList, path);
                        break;
                    case MESSAGE_MUSIC_FILE_DOWNLOADED:
                        path = msg.getData().getString("path");
                        // A finished path joins mDownloadList, without duplicates, so rows fetched
                        // later for the same music start as downloaded.
                        if (mDownloadList != null && path != null && !mDownloadList.contains(path)) {
                            mDownloadList.add(path);
                        }
                        musicPathDownloaded(mMusicAdapter, mMusicList, path);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * onApply gets a copy of the chosen row plus the list type; getSelectMusic is read by
     * refreshIndex after each page load; onCutMusic is forwarded from the adapter.
     */
    public interface MusicEventListener {
        void onApply(MusicInfo musicInfo, String type);

        void onCancel();

        MusicInfo getSelectMusic();

        void onCutMusic(MusicInfo musicInfo, long currentDuration);
    }

    public void setEventListener(MusicEventListener listener) {
        mEventListener = listener;
    }

    /**
     * mLoadingView is set in initView, so this works only after it.
     */
    public void showEmpty() {
        mLoadingView.showEmpty();
    }

    public void hideEmpty() {
    }
}
