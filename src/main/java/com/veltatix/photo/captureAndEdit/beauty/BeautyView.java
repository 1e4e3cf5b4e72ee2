/*
 * Shows five beauty sliders in a two-column grid and converts between slider progress and effect
 * values kept in the object returned by TimelineData.instance(). The constructor inflates the
 * layout and builds the entry list, but the grid has no adapter until initRecyclerView runs. After
 * that, updateBeautyFxData loads the stored values into the entries and refreshes the rows. When a
 * slider moves, the new value is written to TimelineData and passed with the effect id to the
 * OnBeautifyListener. Strength and whitening map 0 to 100 onto 0 to 1, while the three warp
 * sliders map onto 1 to -1 around a centre of 50.
 */
package com.veltatix.photo.captureAndEdit.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.common.model.TimelineData;
import com.veltatix.core.R;

import java.util.ArrayList;

public class BeautyView extends RelativeLayout {
    /**
     * These ids tag each BeautyDataInfo and are passed to the listener; updateBeautyFxData matches
     * entries by id, while the slider callback matches them by list position.
     */
    public static final String BEAUTY_STRENGTH = "Beauty Strength";
    public static final String BEAUTY_WHITENING = "Beauty Whitening";
    public static final String BEAUTY_CHECK_THINNING = "Face Size Warp Degree";
    public static final String BEAUTY_CHIN_LENGTH = "Chin Length Warp Degree";
    public static final String BEAUTY_EYE_ENLARGING = "Eye Size Warp Degree";

    private RecyclerView mBeautyRecyclerList;
    private BeautyAdapter mAdapter;
    private OnBeautifyListener mBeautifyListener;
    TimelineData mTimelineData = TimelineData.instance();
    ArrayList<BeautyDataInfo> mBeautyDataInfoList = new ArrayList<>();


    public interface OnBeautifyListener {
        void onItemClick(View view, String beautyFxID, float value);
    }

    public void setBeautifyListener(OnBeautifyListener mBeautifyListener) {
        this.mBeautifyListener = mBeautifyListener;
    }

    public BeautyView(Context context) {
        this(context, null);
    }

    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Does nothing before initRecyclerView has created the adapter.
     */
    public void notifyDataSetChanged(){
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void initRecyclerView(Context context) {
        GridLayoutManager layoutManager = new GridLayoutManager(context,2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mBeautyRecyclerList.setLayoutManager(layoutManager);
        mAdapter = new BeautyAdapter();

        mAdapter.setBeautyDataInfoList(mBeautyDataInfoList);
        mBeautyRecyclerList.setAdapter(mAdapter);
        mAdapter.setOnItemSelectedListener(new BeautyAdapter.OnItemSelectedListener() {
            @Override
            public void onSeekBarChange(View view, int pos, int position) {
                int size = mBeautyDataInfoList.size();
                BeautyDataInfo dataInfo;
                // The value is computed and written to TimelineData only when the index is in
                // range and a listener is set.
                if (position >= 0 && position < size) {
                    if (null != mBeautifyListener) {
                        dataInfo = mBeautyDataInfoList.get(position);
                        if (dataInfo == null) {
                            return;
                        }
                        String beautyFxID = dataInfo.getBeautyFxId();

                        // Stays 0.0 for any index past 4.
                        float value = 0.0f;
                        // The switch goes by index, so it relies on the order set in
                        // initBeautyDataInfo: 0 strength, 1 whitening, 2 cheek, 3 chin, 4 eye.
                        switch (position) {
                            case 0:
                                // Progress 40 gives 0.4.
                                value = pos / 100.0f;
                                mTimelineData.setStrengthValue(value);
                                break;
                            case 1:
                                value = pos / 100.0f;
                                mTimelineData.setWhiteningValue(value);
                                break;
                            case 2:
                                // Inverted around the centre: progress 0 gives 1.0, 50 gives 0 and
                                // 100 gives -1.0; progress 20 gives (50 - 20) / 50 = 0.6.
                                value = (50 - pos) / 50.0f;
                                mTimelineData.setCheekThinningValue(value);
                                break;
                            case 3:
                                value = (50 - pos) / 50.0f;
                                mTimelineData.setChinLengthValue(value);
                                break;
                            case 4:
                                // Not inverted: progress 75 gives (75 - 50) / 50 = 0.5, and 0
                                // gives -1.0.
                                value = (pos - 50) / 50.0f;
                                mTimelineData.setEyeEnlargingValue(value);
                        }
                        mBeautifyListener.onItemClick(view, beautyFxID, value);
                    }
                }
            }
        });
    }

    /**
     * Inverts the slider mappings from initRecyclerView, turning stored TimelineData values back
     * into 0 to 100 progress. For example, cheek thinning 0.6 gives 50 - 30 = 20. The int casts
     * truncate toward zero.
     */
    public void updateBeautyFxData() {
        int beautyStrength = (int) (mTimelineData.getStrengthValue() * 100.0);
        int beautyWhitening = (int) (mTimelineData.getWhiteningValue() * 100.0);
        int checkThinning = (int) (50.0 - 50.0 * mTimelineData.getCheekThinningValue());
        int chinLength = (int) (50.0 - 50.0 * mTimelineData.getChinLengthValue());
        int eyeEnlarging = (int) (50.0 + 50.0 * mTimelineData.getEyeEnlargingValue());

        // Entries are matched by id here, not by index, so their order in the list does not matter
        // for this step.
        for (BeautyDataInfo dataInfo : mBeautyDataInfoList) {
            if (dataInfo == null) {
                continue;
            }

            String beautyFxId = dataInfo.getBeautyFxId();
            if (BEAUTY_STRENGTH.equals(beautyFxId)) {
                dataInfo.setBeautyFxValue(beautyStrength);
            } else if (BEAUTY_WHITENING.equals(beautyFxId)) {
                dataInfo.setBeautyFxValue(beautyWhitening);
            } else if (BEAUTY_CHECK_THINNING.equals(beautyFxId)) {
                dataInfo.setBeautyFxValue(checkThinning);
            } else if (BEAUTY_CHIN_LENGTH.equals(beautyFxId)) {
                dataInfo.setBeautyFxValue(chinLength);
            } else if (BEAUTY_EYE_ENLARGING.equals(beautyFxId)) {
                dataInfo.setBeautyFxValue(eyeEnlarging);
            }
        }
        // Refreshes the grid so the rows rebind with the new progress; does nothing if
        // initRecyclerView has not run.
        notifyDataSetChanged();
    }

    private void initBeautyDataInfo() {
        // Each entry starts at progress 0 until updateBeautyFxData loads the stored values.
        BeautyDataInfo strength = new BeautyDataInfo(BEAUTY_STRENGTH, getResources().getString(R.string.strength), 0);
        BeautyDataInfo whitening = new BeautyDataInfo(BEAUTY_WHITENING, getResources().getString(R.string.whitening), 0);
        BeautyDataInfo checkThinning = new BeautyDataInfo(BEAUTY_CHECK_THINNING, getResources().getString(R.string.cheek_thinning), 0);
        BeautyDataInfo chinLength = new BeautyDataInfo(BEAUTY_CHIN_LENGTH, getResources().getString(R.string.intensity_chin), 0);
        BeautyDataInfo eyeEnlarging = new BeautyDataInfo(BEAUTY_EYE_ENLARGING, getResources().getString(R.string.eye_enlarging), 0);

        mBeautyDataInfoList.add(strength);
        mBeautyDataInfoList.add(whitening);
        mBeautyDataInfoList.add(checkThinning);
        mBeautyDataInfoList.add(chinLength);
        mBeautyDataInfoList.add(eyeEnlarging);
    }

    private void init(Context context) {
        View beautyView = LayoutInflater.from(context).inflate(R.layout.beauty_layout, this, true);
        mBeautyRecyclerList = beautyView.findViewById(R.id.beautifyRecyclerList);

        //设置美颜策略-菜单列表
       initBeautyDataInfo();
    }
}
