/*
 * Lets the user pick media to fill template clips. The launching intent supplies the clips,
 * prepareData builds three MediaFragment tabs limited by the first clip's duration, and initView
 * lists the clips horizontally with a disabled Next button. Picks and previews from any tab come
 * back through mMediaListener, which checks video length against adapter item 0 and then fills or
 * clears it through setMediaSelected or setMediaUnSelected. Each clip's tag is an int[4] holding
 * the positions returned by the three fragments plus the media type, so the same tabs can later
 * clear their marks. initView uses the fragments, titles and adapter that prepareData creates, so
 * it depends on running after it.
 */
package com.veltatix.deep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.core.R;
import com.veltatix.deep.adapter.MediaSelectedFillAdapter;
import com.veltatix.deep.bean.MeidaClip;
import com.veltatix.deep.fragment.MediaFragment;
import com.veltatix.libbase.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaTag;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: The activity for fill material
 */
public class MaterialSelectFillActivity extends BaseActivity {
    /**
     * Launch mode read from the "selected.type" extra: the clips arrive as a parcelable list under
     * "bundle.clip.list", and Next has no effect in this mode.
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Launch mode where a single clip arrives under "bundle.clip"; Next returns that clip or opens
     * the page named by "next.action".
     */
    public static final int TYPE_ONE_FINISH = 1;
    private List<String> mTabTitleList;
    private TextView mTvNext;
    private RecyclerView mRvMediaList;
    /**
     * Clips taken from the intent; the first one sets every tab's duration limit and is the clip
     * returned after request 106 completes.
     */
    private List<MeidaClip> mClipList;
    private MediaSelectedFillAdapter mSelectedAdapter;
    private ImageView mIvBack;
    /**
     * Intent action of the page opened for clips whose media type is not 2; when it is empty, no
     * page is opened.
     */
    private String mNextPageAction;

    /**
     * Tabs in index order 0, 1, 2; slots 0 to 2 of a clip's int[] tag hold positions returned by
     * the fragment with the same index.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>(3);

    private int mType;

    public MaterialSelectFillActivity() {
        mTabTitleList = new ArrayList<>(3);
        mClipList = null;
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_fill_material;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mType = bundle.getInt("selected.type", TYPE_DEFAULT);
                mNextPageAction = bundle.getString("next.action", "");
                if (mType == TYPE_DEFAULT) {
                    mClipList = intent.getParcelableArrayListExtra("bundle.clip.list");
                } else if (mType == TYPE_ONE_FINISH) {
                    MeidaClip clip = bundle.getParcelable("bundle.clip");
                    mClipList = new ArrayList<>(1);
                    mClipList.add(clip);
                }
            }
        }
        mTabTitleList.clear();
        // Replaces the list with a fixed-size view of the resource array, which supplies the tab
        // titles in pager order.
        mTabTitleList = Arrays.asList(getResources().getStringArray(R.array.select_media));
        mFragmentList.clear();
        // Every tab receives the first clip's duration as its limit, so the intent must carry at
        // least one clip in either mode.
        long mediaMaxTime = mClipList.get(0).getDuration();
        mFragmentList.clear();
        mFragmentList.add(MediaFragment.create(0, mediaMaxTime, mMediaListener));
        mFragmentList.add(MediaFragment.create(1, mediaMaxTime, mMediaListener));
        mFragmentList.add(MediaFragment.create(2, mediaMaxTime, mMediaListener));

        mSelectedAdapter = new MediaSelectedFillAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        mIvBack = findViewById(R.id.iv_back);
        SlidingTabLayout tabLayout = findViewById(R.id.tl_select_media);
        ViewPager vpMediaPager = findViewById(R.id.vp_select_media);
        TextView tvSelectedNum = findViewById(R.id.tv_selected_num);
        mTvNext = findViewById(R.id.tv_next);
        mRvMediaList = findViewById(R.id.rv_selected_list);

        // A limit of 3 keeps all three pages created, since the selection code calls every
        // fragment directly.
        vpMediaPager.setOffscreenPageLimit(3);
        vpMediaPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList));
        tabLayout.setViewPager(vpMediaPager, mTabTitleList);
        if (mType == TYPE_DEFAULT || mType == TYPE_ONE_FINISH) {
            mRvMediaList.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.HORIZONTAL, false));
            mRvMediaList.addItemDecoration(new ItemDecoration(10, 10));
            mRvMediaList.setAdapter(mSelectedAdapter);
            // Next starts disabled without the styling from dealNextDisplay; because that method
            // returns when the state already matches, a later call with false changes nothing.
            mTvNext.setEnabled(false);
            // On a null or empty list the count text stays unset and initListener is skipped, so
            // the back and Next buttons get no handlers.
            if (mClipList == null) {
                LogUtils.e("mClipList == null");
                return;
            }
            if (mClipList.size() == 0) {
                return;
            }
            mSelectedAdapter.setNewData(mClipList);
            tvSelectedNum.setText(String.format(getString(R.string.selected_material_num_hint), mClipList.size()));
        }

        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole adapter list is passed, but goNext reads only its first entry.
                List<MeidaClip> list = mSelectedAdapter.getData();
                goNext(list);
            }
        });

        mSelectedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on hidden or gone child views are ignored.
                if (view.getVisibility() != View.VISIBLE) {
                    return;
                }
                MeidaClip item = mSelectedAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                String filePath = item.getFilePath();
                // The copy keeps the removed clip's path and tag array so its fragment marks can
                // be cleared after the adapter deletes it.
                MeidaClip copyClip = item.copy();
                copyClip.setTag(item.getTag());
                mSelectedAdapter.deleteClip(position);
                // Fragment marks are cleared only when isDifferentMedia reports true for the
                // removed path.
                if (mSelectedAdapter.isDifferentMedia(filePath)) {
                    dealMediaUnSelect(copyClip);
                }
                // A non-negative selected position disables Next and scrolls to that slot; -1
                // leaves both unchanged.
                if (mSelectedAdapter.getSelectedPosition() >= 0) {
                    mRvMediaList.scrollToPosition(mSelectedAdapter.getSelectedPosition());
                    dealNextDisplay(false);
                }
            }
        });
    }

    /**
     * Only TYPE_ONE_FINISH acts, using the first clip; in TYPE_DEFAULT the click does nothing.
     */
    private void goNext(List<MeidaClip> medias) {
        if (mType == TYPE_ONE_FINISH) {
            dealFinishResult(medias.get(0));
        }
    }

    /**
     * Records where the picked media sits in each affected tab: type 0 updates fragments 0, 1 and
     * 2; type 2 updates 2 and 0; any other type updates 1 and 0. Untouched slots keep their old
     * values, and slot 3 stores the type so dealMediaUnSelect can revisit the same tabs. Example:
     * type 2 sets slots 2 and 0, leaves slot 1 as it was, and writes 2 into slot 3.
     */
    private void dealMediaSelect(MeidaClip meidaClip, MediaData data) {
        MediaTag tag = (MediaTag) data.getTag();
        if (tag == null) {
            LogUtils.e("Tag is null!, You must fix it");
            return;
        }
        int currentType = tag.getType();
        if (meidaClip.getTag() == null) {
            // A clip without a tag starts with all three positions and the type at -1.
            meidaClip.setTag(new int[]{-1, -1, -1, -1});
        }
        int[] oldTag = (int[]) meidaClip.getTag();
        if (currentType == 0) {
            oldTag[0] = ((MediaFragment) mFragmentList.get(0)).dealSelected(data.getThumbPath());
            oldTag[1] = ((MediaFragment) mFragmentList.get(1)).dealSelected(data.getThumbPath());
            oldTag[2] = ((MediaFragment) mFragmentList.get(2)).dealSelected(data.getThumbPath());
        } else if (2 == currentType) {
            oldTag[2] = ((MediaFragment) mFragmentList.get(2)).dealSelected(data.getThumbPath());
            oldTag[0] = ((MediaFragment) mFragmentList.get(0)).dealSelected(data.getThumbPath());
        } else {
            oldTag[1] = ((MediaFragment) mFragmentList.get(1)).dealSelected(data.getThumbPath());
            oldTag[0] = ((MediaFragment) mFragmentList.get(0)).dealSelected(data.getThumbPath());
        }
        oldTag[3] = currentType;
    }

    /**
     * Skips clips with no tag or empty path. The three position slots are reset to -1 first, while
     * slot 3 keeps the type, which picks the fragments that clear the path with the same grouping
     * as dealMediaSelect.
     */
    private void dealMediaUnSelect(MeidaClip meidaClip) {
        if (meidaClip.getTag() == null) {
            return;
        }
        String filePath = meidaClip.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        int[] oldTag = (int[]) meidaClip.getTag();
        oldTag[0] = -1;
        oldTag[2] = -1;
        oldTag[1] = -1;
        int currentType = oldTag[3];
        if (currentType == 0) {
            ((MediaFragment) mFragmentList.get(0)).dealUnSelected(filePath);
            ((MediaFragment) mFragmentList.get(1)).dealUnSelected(filePath);
            ((MediaFragment) mFragmentList.get(2)).dealUnSelected(filePath);
        } else if (2 == currentType) {
            ((MediaFragment) mFragmentList.get(0)).dealUnSelected(filePath);
            ((MediaFragment) mFragmentList.get(2)).dealUnSelected(filePath);
        } else {
            ((MediaFragment) mFragmentList.get(0)).dealUnSelected(filePath);
            ((MediaFragment) mFragmentList.get(1)).dealUnSelected(filePath);
        }
    }

    /**
     * Returns early when the button already has the requested state, so the background and text
     * color change only on a real switch.
     */
    private void dealNextDisplay(boolean enable) {
        if (mTvNext.isEnabled() == enable) {
            return;
        }
        if (enable) {
            mTvNext.setBackgroundResource(R.drawable.bg_rectangle_round_red365e);
            mTvNext.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvNext.setBackgroundResource(R.drawable.bg_rectangle_round_gray4b4b4b);
            mTvNext.setTextColor(getResources().getColor(R.color.color_ffa4a4a4));
        }
        mTvNext.setEnabled(enable);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each tab gets the permission result, since the fragments request their own access.
        for (int i = 0; i < mFragmentList.size(); i++) {
            mFragmentList.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 106 comes from the page started by dealFinishResult; when it returns data, the
        // first clip is added under "bundle.data" and sent back as RESULT_OK. Every result,
        // including 106 and the preview's 11, is still forwarded to all fragments afterwards.
        if (requestCode == 106 && data != null) {
            data.putExtra("bundle.data", mClipList.get(0));
            setResult(RESULT_OK, data);
            finish();
        }
        for (Fragment fragment : mFragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void requestData() {

    }

    /**
     * Media type 2 returns at once with the clip under "bundle.data"; other types open the page
     * named by mNextPageAction, limited to this app's package and given the clip path and
     * duration; with no action set, nothing happens.
     */
    private void dealFinishResult(MeidaClip clip) {
        if (clip == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("bundle.data", clip);
        if (clip.getMediaType() == 2) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Intercept to the next page
            if (!TextUtils.isEmpty(mNextPageAction)) {
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", clip.getFilePath());
                bundle.putLong("videoLimit", clip.getDuration());
                intent.setAction(mNextPageAction);
                intent.setPackage(getPackageName());
                intent.putExtras(bundle);
                // The reply arrives in onActivityResult under request code 106.
                startActivityForResult(intent, 106, bundle);
            }
        }
    }

    /**
     * Shared by all three tabs; both callbacks always work on adapter item 0 as the clip being
     * filled.
     */
    private final MediaFragment.MediaChangeListener mMediaListener = new MediaFragment.MediaChangeListener() {
        @Override
        public boolean onMediaChange(final MediaData mediaData) {
            // Returns false when there is no clip or the video is too short, and true once the
            // clip is filled or cleared.
            MeidaClip templateClip = mSelectedAdapter.getItem(0);
            if (templateClip == null) {
                return false;
            }
            // Type 1 media must be at least as long as the clip: the media duration is scaled by
            // 1000 before comparing, so a clip of 5000 against media of 4 gives 5000 > 4000 and
            // the pick is rejected with a toast. The 1000L makes the product a long.
            if (mediaData.getType() == 1 && templateClip.getDuration() > mediaData.getDuration() * 1000L) {
                ToastUtils.make().setBgResource(R.drawable.bg_toast_selected_material).setGravity(Gravity.CENTER, 0, 0)
                        .setDurationIsLong(false).show(R.string.error_video_duration_short);
                return false;
            }
            // Picking the media already in the first clip clears it; any other pick replaces it.
            if (TextUtils.equals(templateClip.getFilePath(), mediaData.getThumbPath())) {
                setMediaUnSelected(templateClip);
            } else {
                setMediaSelected(templateClip, mediaData);
            }

            return true;
        }

        @Override
        public void onMediaPreView(MediaData mediaData) {
            // Rapid repeat taps are dropped.
            if (Utils.isFastClick()) {
                return;
            }
            if (mediaData == null) {
                LogUtils.e("mediaData is null !");
                return;
            }
            MeidaClip templateClip = mSelectedAdapter.getItem(0);
            if (templateClip == null) {
                return;
            }
            if (mediaData.getType() == 1 && templateClip.getDuration() > mediaData.getDuration() * 1000L) {
                ToastUtils.make().setBgResource(R.drawable.bg_toast_selected_material).setGravity(Gravity.CENTER, 0, 0)
                        .setDurationIsLong(false).show(R.string.error_video_duration_short);
                return;
            }
            Bundle bundle = new Bundle();
            mediaData.setPosition(1);
            if (mediaData.isState()) {
                // Supports preview and fill modify
                bundle.putInt("media.maxNum", 1);
            } else {
                // Only Preview Mode
                bundle.putInt("media.maxNum", 0);
            }
            bundle.putParcelable("media.data", mediaData);
            bundle.putParcelable("media.tag", (MediaTag) mediaData.getTag());
            // The preview opens with request code 11, which onActivityResult only forwards to the
            // fragments.
            AppManager.getInstance().jumpActivityForResult(MaterialSelectFillActivity.this, MaterialPreviewActivity.class, bundle, 11);
        }
    };

    /**
     * The copy and its cloned tag are taken before dealMediaSelect rewrites the template's tag
     * array in place, so the copy still has the old path, type and positions for clearing the
     * replaced media's marks.
     */
    public void setMediaSelected(MeidaClip templateClip, MediaData mediaData) {
        MeidaClip copyClip;
        copyClip = templateClip.copy();
        // The copy holds its own copy of the previous tag array, taken before it is updated.
        int[] previousTag = (int[]) templateClip.getTag();
        copyClip.setTag(previousTag == null ? null : previousTag.clone());
        templateClip.setMediaType(mediaData.getType());
        dealMediaSelect(templateClip, mediaData);
        String filePath = copyClip.getFilePath();
        // Adapter slot 0 takes the new media before isDifferentMedia checks the old path, so the
        // check sees the updated list.
        mSelectedAdapter.setSelected(mediaData, 0);
        if (!TextUtils.isEmpty(filePath) && mSelectedAdapter.isDifferentMedia(filePath)) {
            dealMediaUnSelect(copyClip);
        }
        updateMediaSelectState();
    }

    /**
     * A selected position of -1 enables Next and scrolls to the last item; any other value scrolls
     * to that slot.
     */
    private void updateMediaSelectState() {
        if (mSelectedAdapter.getSelectedPosition() == -1) {
            dealNextDisplay(true);
            mRvMediaList.scrollToPosition(mSelectedAdapter.getData().size() - 1);
        } else {
            mRvMediaList.scrollToPosition(mSelectedAdapter.getSelectedPosition());
        }
    }

    public void setMediaUnSelected(MeidaClip templateClip) {
        MeidaClip copyClip;
        copyClip = templateClip.copy();
        // Unlike setMediaSelected, the copy shares the template's tag array, so the -1 reset in
        // dealMediaUnSelect also appears in the template's tag.
        copyClip.setTag(templateClip.getTag());
        String filePath = copyClip.getFilePath();
        // Slot 0 is removed before isDifferentMedia checks the old path, so the check runs against
        // the remaining clips.
        mSelectedAdapter.deleteClip(0);
        if (!TextUtils.isEmpty(filePath) && mSelectedAdapter.isDifferentMedia(filePath)) {
            dealMediaUnSelect(copyClip);
        }
        updateMediaSelectState();
    }
}
