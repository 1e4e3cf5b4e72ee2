/*
 * Hosts three MaterialSelectFragment tabs in a ViewPager and keeps one ordered list of selected
 * media shared by all tabs. Each fragment reports taps through mMediaListener.
 * dealMaterialSelected then adds or removes the item, and updateSelectedNumber pushes 1-based
 * order numbers to every tab, using per-tab MediaTag arrays built by getMaterialWidthTag. The
 * start button can first convert whitelisted high-resolution files and swap in their converted
 * paths. gotoNext then returns the selection as an activity result and finishes. initView relies
 * on the fragment and title lists that prepareData fills.
 */
package com.veltatix.deep.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veltatix.core.R;
import com.veltatix.deep.fragment.MaterialSelectFragment;
import com.veltatix.deep.utils.ConfigUtil;
import com.veltatix.engine.util.ConvertFileManager;
import com.veltatix.engine.util.IConvertManager;
import com.veltatix.engine.util.WhiteList;
import com.veltatix.engine.view.ConvertProgressPop;
import com.veltatix.libbase.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.bean.MediaData;
import com.veltatix.libbase.bean.MediaTag;
import com.veltatix.libbase.utils.Utils;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 素材选取界面
 */
public class MaterialSelectActivity extends BaseActivity {

    private ImageView mIvBack;
    private TextView mTvStartEdit;
    private TextView mTvTitle;
    //ViewPager中Fragment的集合
    private final List<Fragment> mFragmentList = new ArrayList<>(3);
    /**
     * Ordered selection. The element at index i shows the number i + 1 in every tab. Elements are
     * copies whose tag is a MediaTag array with one entry per tab, in fragment-list order.
     */
    private ArrayList<MediaData> mSelectedMaterialList;
    //Tab的标题List
    private List<String> mTabTitleList;
    /**
     * Read from the "from_page" extra and used only in gotoNext, where it decides whether a type 2
     * selection is returned.
     */
    private int mFromPage;
    /**
     * Selection mode from the "selected.type" extra. The value 1 makes each pick replace the whole
     * list. The mode is also passed to every fragment.
     */
    private int mSelectedType = 0;

    /**
     * 设置布局资源文件
     *
     * @return 布局资源 id
     */
    @Override
    protected int bindLayout() {
        return R.layout.activity_material_select;
    }

    /**
     * 更新或者获取数据
     *
     * @param savedInstanceState 状态恢复数据
     */
    @Override
    protected void prepareData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mFromPage = bundle.getInt("from_page");
                // Both extras fall back to 0 when absent, so the default mode keeps a list without
                // returning a result.
                mSelectedType = bundle.getInt("selected.type", 0);
            }
        }
        mSelectedMaterialList = new ArrayList<>();
        // Titles are matched to pages by position, so the string array order must follow the
        // fragment order below.
        mTabTitleList = Arrays.asList(getResources().getStringArray(R.array.select_media));
        mFragmentList.clear();
        // The list position of each fragment must equal its type value 0, 1 or 2.
        // dealMaterialSelected, updateSelectedNumber and getMaterialWidthTag index mFragmentList
        // with the same numbers used as MediaTag types and tag-array slots.
        MaterialSelectFragment mediaFragment = MaterialSelectFragment.create(0,mSelectedType,true,mMediaListener);
        mFragmentList.add(mediaFragment);
        MaterialSelectFragment videoFragment = MaterialSelectFragment.create(1,mSelectedType,true,mMediaListener);
        mFragmentList.add(videoFragment);
        MaterialSelectFragment musicFragment = MaterialSelectFragment.create(2,mSelectedType,true,mMediaListener);
        mFragmentList.add(musicFragment);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        SlidingTabLayout slidingTabLayout = findViewById(R.id.tl_select_media);
        ViewPager viewPager = findViewById(R.id.vp_select_media);
        mTvStartEdit = findViewById(R.id.tv_start_edit);
        // With three pages and a limit of 3, no page is torn down while switching tabs. Selection
        // numbers pushed to a hidden tab therefore go to a retained fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList));
        slidingTabLayout.setViewPager(viewPager, mTabTitleList);
        initListener();
    }

    /**
     * 初始化界面数据
     *
     * @param savedInstanceState 状态恢复数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Every result is forwarded to all three fragments, so whichever one started the request
     * receives it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : mFragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvStartEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the fast-click window are ignored, which keeps a second
                // conversion popup from opening.
                if (Utils.isFastClick()) {
                    return;
                }
                // When the config needs no conversion, the selection is returned with its original
                // paths.
                if (!ConfigUtil.needConvert()) {
                    gotoNext();
                    return;
                }
                ConvertFileManager.EventListener listener = new ConvertFileManager.EventListener() {
                    @Override
                    public void onConvertFinish(IConvertManager.ConvertParam convertParam, boolean success) {
                        if(success) {
                            Map<String, IConvertManager.ConvertParam.Param> paramMap = convertParam.getParamMap();
                            if (null != paramMap && !paramMap.isEmpty()) {
                                for (MediaData mediaData : mSelectedMaterialList) {
                                    IConvertManager.ConvertParam.Param param = paramMap.get(mediaData.getPath());
                                    if (null != param) {
                                        String dstPath = param.getDstFile();
                                        if (!TextUtils.isEmpty(dstPath)) {
                                            mediaData.setPath(dstPath);
                                        }
                                    }
                                }
                            }
                            gotoNext();
                        } else {
                            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
                                    .setDurationIsLong(false).show(R.string.convert_failed);
                        }

                    }
                };
                IConvertManager.ConvertParam convertParam = new IConvertManager.ConvertParam();
                boolean needConvert = false;
                // Only paths on the 4K whitelist are queued. For example, with three selected
                // items and one whitelisted, one param is appended and the progress popup runs.
                // With none whitelisted, gotoNext runs at once.
                for (MediaData data : mSelectedMaterialList) {
                    String path = data.getPath();
                    // 高分辨率视频转码
                    if(WhiteList.isCovert4KFileWhiteList(path)) {
                        convertParam.appendParam(path, "", false);
                        needConvert = true;
                    }
                }

                if(needConvert) {
                    convert(MaterialSelectActivity.this, convertParam, listener);
                } else {
                    gotoNext();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void convert(Context context, IConvertManager.ConvertParam convertParam, ConvertFileManager.EventListener listener) {
        // The popup drives the conversion and reports back through the listener, which then calls
        // gotoNext or shows the failure toast.
        ConvertProgressPop createDialog = ConvertProgressPop.create(context, convertParam, listener);
        createDialog.show();

    }

    private void gotoNext() {
        // Single mode returns only the first item under "bundle.data". Type 2 returns the whole
        // list, but only when opened from page 2. In every other case the activity finishes
        // without setting a result.
        if (mSelectedType != 0) {
            if (mSelectedType == 1) {
                Intent intent = new Intent();
                intent.putExtra("bundle.data", mSelectedMaterialList.get(0));
                setResult(RESULT_OK, intent);
            } else if (mSelectedType == 2 && mFromPage == 2) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("bundle.data", mSelectedMaterialList);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * One listener instance is shared by all three fragments, so selection changes from any tab
     * meet in the same list.
     */
    private final MaterialSelectFragment.MediaChangeListener mMediaListener = new MaterialSelectFragment.MediaChangeListener() {
        @Override
        public void onMediaChange(MediaData mediaData ) {
            dealMaterialSelected(mediaData);
            // The button shows only while something is selected, and the title shows the count
            // through the plural resource.
            if(mSelectedMaterialList.size() > 0){
                if(mTvStartEdit.getVisibility() != View.VISIBLE)
                    mTvStartEdit.setVisibility(View.VISIBLE);
                mTvTitle.setText(getResources().getQuantityString(R.plurals.setSelectMedia, mSelectedMaterialList.size(), mSelectedMaterialList.size()));
            }
            else{
                // The title is reset only when the button was visible, that is, on the change from
                // a non-empty list to an empty one.
                if(mTvStartEdit.getVisibility() == View.VISIBLE) {
                    mTvStartEdit.setVisibility(View.GONE);
                    mTvTitle.setText(R.string.select_media);
                }
            }
        }

        @Override
        public void onMediaPreView(MediaData mediaData) {
            if (Utils.isFastClick()) {
                return;
            }
            if (mediaData == null){
                LogUtils.e("mediaData is null !");
                return;
            }
            // The max number is 1 or 0 in single mode, depending on whether the tapped item is
            // currently selected. In other modes it is the current selection count.
            Bundle bundle = new Bundle();
            if(mSelectedType == 1){
                mediaData.setPosition(1);
                if(mediaData.isState())
                    bundle.putInt("media.maxNum",1);
                else
                    bundle.putInt("media.maxNum",0);
            }
            else
                bundle.putInt("media.maxNum",mSelectedMaterialList!=null?mSelectedMaterialList.size():0);
            bundle.putParcelable("media.data",mediaData);
            bundle.putParcelable("media.tag", (MediaTag) mediaData.getTag());
        }
    };

    /**
     * 处理选取逻辑，刷新显示效果
     *
     * @param mediaData
     */
    private void dealMaterialSelected(MediaData mediaData ) {
        //单选或尚未选取任何素材的情况
        if(mSelectedType == 1 || mSelectedMaterialList.size() == 0){
            // Either single mode or an empty list: the list is rebuilt with just this item, which
            // gets number 1 in every tab.
            mSelectedMaterialList.clear();
            MediaData mediaDataWidthTag = getMaterialWidthTag(mediaData);
            mSelectedMaterialList.add(mediaDataWidthTag);
            updateSelectedNumber(0,mediaDataWidthTag,false);
            return;
        }
        // The incoming item still carries the single MediaTag of the tab it came from. Stored
        // copies carry the per-tab array instead.
        int fragmentIndex = ((MediaTag) mediaData.getTag()).getType();
        for (int i = 0; i < mSelectedMaterialList.size(); i++) {
            MediaData data = mSelectedMaterialList.get(i);
            // Items are matched by id. On deselection, the other tabs clear their matching entry;
            // the originating tab is skipped because it changed its own state. The item is then
            // removed and the numbers are rebuilt from its old index. For example, with A, B, C
            // selected and B deselected at index 1, C moves to index 1 and is renumbered 2.
            if (data.getId() == mediaData.getId()) {
                data.setState(mediaData.isState());
                if(!data.isState()){
                    /**素材不被选取的时候*/
                    MediaTag[] tag = (MediaTag[]) data.getTag();
                    for (int j = 0; j <  mFragmentList.size(); j++) {
                        MediaTag tag1 = tag[j];
                        if(tag1.getType() == fragmentIndex){
                            continue;
                        }
                        MaterialSelectFragment fragment = (MaterialSelectFragment) mFragmentList.get(j);
                        fragment.dealSelectedState(tag1.getIndex(),false);
                    }
                    mSelectedMaterialList.remove(i);
                    updateSelectedNumber(i,data,true);
                    return;
                }
            }
        }
        ArrayList<MediaData> mDataList = mSelectedMaterialList;
        MediaData mediaDataWidthTag = getMaterialWidthTag(mediaData);
        // A newly selected item goes to the end, so its number equals the new list size.
        mDataList.add(mediaDataWidthTag);
        updateSelectedNumber(mSelectedMaterialList.size() - 1,mediaDataWidthTag,false);
    }

    /**
     * 更新选中后的编号数字
     * @param startIndex  从第几个开始更新
     * @param mediaData 所有的信息都在MediaData内
     * @param isAlterMore 是否要更新多个数字，比如添加单个数字时为false，删除时为true
     */
    private void updateSelectedNumber(int startIndex,MediaData mediaData,boolean isAlterMore) {
        // With isAlterMore false, the passed item's tags are used on every pass. Callers then
        // start at the last index, so only that item is numbered. With true, each element's own
        // tags are re-read, so every item from startIndex on is renumbered in all tabs.
        MediaTag[] tag = (MediaTag[]) mediaData.getTag();
        for (int i = startIndex; i < mSelectedMaterialList.size(); i++) {
            if(isAlterMore)
                tag = (MediaTag[])mSelectedMaterialList.get(i).getTag();
            for (int j = 0; j < mFragmentList.size(); j++) {
                MediaTag mediaTag = tag[j];
                MaterialSelectFragment fragment = (MaterialSelectFragment) mFragmentList.get(j);
                fragment.updateSelectedNumber(mediaTag.getIndex(),(i + 1));
            }
        }
    }

    /**
     * 获取带有区别标识的媒体类
     * @param mediaData
     * @return
     */
    private MediaData getMaterialWidthTag(MediaData mediaData ) {
        // The originating tab keeps its own tag. Each of the other two tabs is asked, through
        // dealSelected with the thumbnail path, for the tag of its matching entry. A type outside
        // 0 to 2 leaves every slot null. The array is set on the copy, not on the argument.
        MediaTag[] tags = new MediaTag[mFragmentList.size()];
        MediaTag mediaTag = (MediaTag) mediaData.getTag();
        if(mediaTag.getType() == 0){
            tags[0] = mediaTag;
            MaterialSelectFragment fragment = (MaterialSelectFragment)mFragmentList.get(1);
            tags[1] = fragment.dealSelected(mediaData.getThumbPath());
            fragment = (MaterialSelectFragment)mFragmentList.get(2);
            tags[2] = fragment.dealSelected(mediaData.getThumbPath());
        }
        else if(mediaTag.getType() == 1){
            tags[1] = mediaTag;
            MaterialSelectFragment fragment = (MaterialSelectFragment)mFragmentList.get(0);
            tags[0] = fragment.dealSelected(mediaData.getThumbPath());
            fragment = (MaterialSelectFragment)mFragmentList.get(2);
            tags[2] = fragment.dealSelected(mediaData.getThumbPath());
        }
        else if(mediaTag.getType() == 2){
            tags[2] = mediaTag;
            MaterialSelectFragment fragment = (MaterialSelectFragment)mFragmentList.get(0);
            tags[0] = fragment.dealSelected(mediaData.getThumbPath());
            fragment = (MaterialSelectFragment)mFragmentList.get(1);
            tags[1] = fragment.dealSelected(mediaData.getThumbPath());
        }
        MediaData data = mediaData.copy();
        data.setTag(tags);
        return data;
    }

}
