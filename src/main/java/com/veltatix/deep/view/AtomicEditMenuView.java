/*
 * Shows a bottom panel for editing plug-in effects, either those attached to one video clip or
 * those built on the timeline's effect tracks. updateView picks the source and fills the plug
 * list; tapping a plug fills a second list with its parameters and edit actions, and tapping a
 * parameter reveals a tab strip, a dial, a color bar or nothing, depending on its type. Value
 * edits are written into the selected parameter's valueDefault and forwarded, with the selected
 * plug, to the PlugsEventListener given through setListener. mSelectedPlug and selectedParam are
 * shared by all these handlers, and the back button clears both.
 */
package com.veltatix.deep.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.veltatix.core.R;
import com.veltatix.common.views.color.ColorSeekBar;
import com.veltatix.deep.adapter.BaseSelectAdapter;
import com.veltatix.deep.adapter.PlugAdapter;
import com.veltatix.deep.adapter.PlugMenuAdapter;
import com.veltatix.deep.impl.PlugsEventListener;
import com.veltatix.deep.pop.PlugMenuDialog;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.engine.bean.bridges.AtomicFxBridge;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.libbase.manager.LinearLayoutManagerWrapper;
import com.veltatix.libbase.utils.BarUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.libbase.view.impl.BottomEventListener;
import com.veltatix.libbase.view.impl.IBottomView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Desc: 深度编辑原子能力编辑界面
 */
public class AtomicEditMenuView extends FrameLayout implements IBottomView {
    private final Context mContext;
    private TabLayout mTabLayout;
    private RecyclerView mPlugRecyclerview;
    private RecyclerView mMenuRecyclerview;
    /**
     * Dial used for float and 2D-position parameters; its index range is set by initScaleViewData
     * before each use.
     */
    private ScaleView mScaleView;
    private ImageView mIvBack;
    private ColorSeekBar mColorSeekBar;
    /**
     * Hint shown in plug-list mode only when there are no plugs to list.
     */
    private TextView mTvAddPlugDesc;
    /**
     * Its visibility doubles as the mode flag read by the back button: visible means plug-list
     * mode, invisible means parameter-menu mode.
     */
    private ImageView mImageAddPlug;
    /**
     * Container of the per-parameter controls; displayMenuLayout always sets it GONE, and showView
     * reveals it for tabs, dial or color.
     */
    private RelativeLayout mAdjustLayout;
    /**
     * Holds the dial together with the text showing its rounded value.
     */
    private RelativeLayout mCoronaLayout;
    private TextView mTvCorona;
    private ImageView mIvAddKeyFrameCurve;
    private ImageView mIvAddKeyFrame;

    /**
     * Set only through setListener; most handlers check it for null before calling it.
     */
    private PlugsEventListener mEventListener;
    protected BaseSelectAdapter<Plug> mPlugAdapter;
    protected BaseSelectAdapter<PlugDetail.Param> mMenuAdapter;
    private Activity mActivity;
    /**
     * Rebuilt by updateView; adapter positions index straight into this list, so it and
     * mPlugAdapter's data must be replaced together.
     */
    private List<Plug> plugs = new ArrayList<>();
    /**
     * Created on the first long press and reused afterwards, so its position is computed once.
     */
    private PlugMenuDialog mMenuDialog;
    private Plug mSelectedPlug;
    /**
     * Last state passed to showKeyFrameView(boolean); handed back to the listener on each
     * key-frame tap so it can choose between adding and removing.
     */
    private boolean addKeyFrame;
    /**
     * Mirrors whether showView last made the key-frame buttons visible.
     */
    private boolean isShowKeyFrameView = false;
    /**
     * Parameter currently being adjusted; null after the back button and before any parameter is
     * tapped.
     */
    private PlugDetail.Param selectedParam = null;
    /**
     * True only when a video clip with at least one plug is being edited; recomputed by
     * displayMenuLayout and gating the long-press menu and onShowPlugList.
     */
    private boolean clipPlugsVisible;
    /**
     * After updateView at most one of this and meicamTimelineVideoFxClip is non-null; both decide
     * where plug details and effects are looked up.
     */
    private MeicamVideoClip meicamVideoClip;
    /**
     * Clip effect matching the last tapped or long-pressed plug, exposed through getMeicamVideoFx.
     */
    private MeicamVideoFx meicamVideoFx;
    private MeicamTimelineVideoFxClip meicamTimelineVideoFxClip;
    /**
     * Installed on the plug list only when clipPlugsVisible holds; opens a popup with the hide,
     * copy and delete actions for the pressed plug.
     */
    private final BaseQuickAdapter.OnItemLongClickListener onItemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // Ignores the press unless a video clip with plugs is being edited; returning true
            // consumes the event either way.
            if (!clipPlugsVisible) {
                return true;
            }
            mSelectedPlug = plugs.get(position);
            if (meicamVideoClip != null && mSelectedPlug != null) {
                // Looks the effect up on the clip by sub type "plugFx", plug name and the clip
                // index stored on the plug.
                meicamVideoFx = meicamVideoClip.getVideoFx("plugFx", mSelectedPlug.plugName, mSelectedPlug.getClipIndex());
            }
            if (mMenuDialog == null) {
                // Centers the dialog horizontally: if the width dimension resolves to 630 px on a
                // 1080 px screen, left is (1080 - 630) / 2 = 225.
                int left = (int) ((ScreenUtils.getScreenWidth() - getContext().getResources().getDimension(R.dimen.dp_px_630)) / 2);
                int top;
                // Places the dialog so its bottom meets the bottom of the usable area: screen
                // height minus status bar, minus the navigation bar when shown, minus the dialog
                // height. Reads mActivity, so updateView must have run first.
                if (BarUtils.isNavBarVisible(mActivity)) {
                    top = (int) (ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight(getContext()) - ScreenUtils.getStatusBarHeight() - getContext().getResources().getDimension(R.dimen.dp_px_354));
                } else {

                    top = (int) (ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - getContext().getResources().getDimension(R.dimen.dp_px_354));
                }
                // The hide entry flips visibility locally before the tap is forwarded; every other
                // entry is only forwarded.
                mMenuDialog = PlugMenuDialog.create(mContext, left, top, param -> {
                    if (mContext.getString(R.string.plug_menu_hide).equals(param.paramName)) {
                        changePlugVisible(param);
                    }

                    if (mEventListener != null) {
                        mEventListener.onParamItemClick(mSelectedPlug, param);
                    }
                });
            }
            // Rebuilt on each show so the hide entry's label and value match the plug just
            // pressed.
            mMenuDialog.setNewData(getEditMenu());
            mMenuDialog.show();
            return true;
        }
    };
    /**
     * Span of dial indices used to convert between dial and parameter units; 100 until
     * initScaleViewData sets it to 100, 200, 360 or 720.
     */
    private int scaleViewDuration = 100;


    public AtomicEditMenuView(Context context) {
        this(context, null);
    }

    public AtomicEditMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates at once, so every child view exists before any public method is called.
     */
    public AtomicEditMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflates into this frame itself, making the layout's views direct children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_plug_edit, this);
        mCoronaLayout = (RelativeLayout) view.findViewById(R.id.corona_layout);
        mTvCorona = (TextView) view.findViewById(R.id.tv_corona);
        mAdjustLayout = (RelativeLayout) view.findViewById(R.id.root_adjust);
        mIvAddKeyFrameCurve = (ImageView) view.findViewById(R.id.iv_add_key_frame_curve);
        mIvAddKeyFrame = (ImageView) view.findViewById(R.id.iv_add_key_frame);
        mColorSeekBar = (ColorSeekBar) view.findViewById(R.id.corlor_seekbar);
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvAddPlugDesc = (TextView) view.findViewById(R.id.tv_add_plug_desc);
        mImageAddPlug = (ImageView) view.findViewById(R.id.image_add_plug_menu);
        mMenuRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        mScaleView = (ScaleView) view.findViewById(R.id.scaleview);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mPlugRecyclerview = (RecyclerView) view.findViewById(R.id.plug_recyclerview);
        // Parameter menu and plug list are both horizontal, spaced by dp18 and dp10 items
        // respectively.
        mMenuAdapter = new PlugMenuAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mMenuRecyclerview.setLayoutManager(linearLayoutManager);
        mMenuRecyclerview.setAdapter(mMenuAdapter);
        mMenuRecyclerview.addItemDecoration(new ItemDecoration((int) getResources().getDimension(R.dimen.dp18), (int) getResources().getDimension(R.dimen.dp18)));
        mPlugAdapter = new PlugAdapter(mContext);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPlugRecyclerview.setLayoutManager(linearLayoutManager2);
        mPlugRecyclerview.setAdapter(mPlugAdapter);
        mPlugRecyclerview.addItemDecoration(new ItemDecoration((int) getResources().getDimension(R.dimen.dp10), (int) getResources().getDimension(R.dimen.dp10)));
        initListener();
    }

    private void initListener() {
        // Tapping a plug opens its parameter menu; showMenu sets mSelectedPlug to the tapped plug
        // first, so the lookup below uses it.
        mPlugAdapter.setOnItemClickListener((adapter, view, position) -> {
            Plug plug = plugs.get(position);
            showMenu(plug);
            if (meicamVideoClip != null && mSelectedPlug != null) {
                meicamVideoFx = meicamVideoClip.getVideoFx("plugFx", mSelectedPlug.plugName, mSelectedPlug.getClipIndex());
            }
            if (mEventListener != null) {
                mEventListener.onPlugItemClick(plug);
            }
        });

        // Built-in actions are recognised by comparing paramName with localized strings; anything
        // else is an effect parameter dispatched by valueType or mode list.
        mMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Highlights the tapped entry before branching; the final notifyDataSetChanged redraws
            // it.
            mMenuAdapter.setSelectPosition(position);
            List<PlugDetail.Param> paramList = adapter.getData();
            PlugDetail.Param param = paramList.get(position);
            if (mContext.getString(R.string.plug_menu_delete).equals(param.paramName)) {
                if (mEventListener != null) {
                    mEventListener.onParamItemClick(mSelectedPlug, param);
                }
                // Simulated back tap: in menu mode the add button is invisible, so the back
                // handler clears the selection and returns to the plug list.
                mIvBack.performClick();
            } else if (mContext.getString(R.string.plug_menu_copy).equals(param.paramName) || mContext.getString(R.string.plug_menu_bedspread).equals(param.paramName)) {
                if (mEventListener != null) {
                    mEventListener.onParamItemClick(mSelectedPlug, param);
                }
            } else if (mContext.getString(R.string.plug_menu_hide).equals(param.paramName)) {
                // Closes the adjust panel, flips the plug's visibility and label, then forwards
                // the tap.
                showView(-1);
                changePlugVisible(param);
                if (mEventListener != null) {
                    mEventListener.onParamItemClick(mSelectedPlug, param);
                }
            } else {
                // An effect parameter; it becomes the target of the tab, dial and color listeners.
                selectedParam = paramList.get(position);
                String valueType = selectedParam.valueType;
                String valueDefault = selectedParam.valueDefault;
                List<PlugDetail.Param.Type> modeList = selectedParam.modeList;
                // Without a mode list the control follows valueType: "B" toggles at once, "F" and
                // the position axes use the dial, "IC" a tab per integer, "CO" the color bar, "C"
                // no control. Any other code leaves the controls as they were but is still
                // reported.
                if (modeList == null || selectedParam.modeList.size() == 0) {
                    if ("B".equals(valueType)) {
                        showView(-1);
                        // Toggle: "true" becomes "false"; any other text parses as false and so
                        // becomes "true".
                        boolean b = Boolean.parseBoolean(valueDefault);
                        selectedParam.valueDefault = String.valueOf(!b);
                        if (mEventListener != null) {
                            mEventListener.onParamValueChange(mSelectedPlug, selectedParam);
                        }

                    } else if ("F".equals(valueType) || "POSITION2D_X".equals(valueType) || "POSITION2D_Y".equals(valueType)) {
                        // The dial is shown before its range and position are set from the current
                        // value.
                        showView(1);
                        initScaleViewData(valueDefault);

                    } else if ("IC".equals(valueType)) {
                        // showView(0) shows the key-frame buttons here because valueType is "IC".
                        showView(0);
                        // The default tab is found before the tabs are rebuilt. Tabs are added
                        // unselected, so onTabSelected does not overwrite valueDefault with a
                        // tab's text. Only whole-number text
                        // matches: a default of "3" matches, "3.0" does not, and with no match the
                        // index stays 0.
                        int defaultIndex = 0;
                        for (int i = (int) selectedParam.valueMin; i <= selectedParam.valueMax; i++) {
                            if (selectedParam.valueDefault.equals(String.valueOf(i))) {
                                defaultIndex = i;
                                break;
                            }
                        }
                        mTabLayout.removeAllTabs();
                        // One tab per integer from valueMin cast to int through valueMax
                        // inclusive: valueMin 1, valueMax 4 gives four tabs.
                        for (int i = (int) selectedParam.valueMin; i <= selectedParam.valueMax; i++) {
                            addTab(String.valueOf(i));
                        }
                        // Turns the value into a tab position. With valueMin 1, valueMax 4 and
                        // default "3", the tabs are 1, 2, 3, 4 and the position is 3 - 1 = 2.
                        // setScrollPosition only moves the indicator and does not fire
                        // onTabSelected, so valueDefault is not written here.
                        mTabLayout.setScrollPosition((int) (defaultIndex - selectedParam.valueMin), 0, true);
                    } else if ("CO".equals(valueType)) {
                        showView(2);
                    } else if ("C".equals(valueType)) {
                        showView(-1);
                    }
                    // Reported for every value type, after the matching controls have been set up.
                    if (mEventListener != null) {
                        mEventListener.onParamItemClick(mSelectedPlug, selectedParam);
                    }
                } else {
                    // With a mode list the tabs carry mode names; key-frame buttons stay hidden
                    // unless valueType is "IC".
                    showView(0);
                    // Same ordering as the integer branch: the match is found before the tabs are
                    // rebuilt, and the tabs are added unselected so valueDefault is kept.
                    // If no mode matches, the first mode is highlighted.
                    int defaultIndex = 0;
                    // Matches the stored value against each mode's paramValue, not its display
                    // name.
                    for (int i = 0; i < modeList.size(); i++) {
                        if (selectedParam.valueDefault.equals(modeList.get(i).paramValue)) {
                            defaultIndex = i;
                            break;
                        }
                    }
                    mTabLayout.removeAllTabs();
                    for (PlugDetail.Param.Type type : modeList) {
                        addTab(type.getName());
                    }
                    mTabLayout.setScrollPosition(defaultIndex, 0, true);
                    if (mEventListener != null) {
                        mEventListener.onParamItemClick(mSelectedPlug, selectedParam);
                    }
                }
            }
            // Runs after every branch, redrawing the highlight and any label changed by the hide
            // toggle.
            adapter.notifyDataSetChanged();
        });
        // Fires on user tab taps; tabs are added unselected and positioned with setScrollPosition,
        // so rebuilding them does not trigger it. Nothing is written when no listener is set.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mEventListener != null) {
                    if (selectedParam.modeList == null || selectedParam.modeList.size() == 0) {
                        // Integer tabs carry the value as their text, so tapping tab "3" stores
                        // "3".
                        selectedParam.valueDefault = tab.getText().toString();
                    } else {
                        // Tabs were added in modeList order, so the tab position is also the mode
                        // index.
                        selectedParam.valueDefault = selectedParam.modeList.get(tab.getPosition()).paramValue;
                    }
                    mEventListener.onParamValueChange(mSelectedPlug, selectedParam);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Two levels: in plug-list mode the listener is asked to dismiss the panel; in menu mode
        // the selection is cleared and the plug list returns.
        mIvBack.setOnClickListener(v -> {
            if (mImageAddPlug.getVisibility() == VISIBLE) {
                if (mEventListener != null) {
                    mEventListener.dismiss();
                }
            } else {
                selectedParam = null;
                mSelectedPlug = null;
                showView(-1);
                if (mEventListener != null) {
                    mEventListener.onDisplayAddPlug();
                }
                // Recomputes clipPlugsVisible and reinstalls or removes the long-press listener
                // for the current plugs.
                displayMenuLayout(false);
            }
        });
        mImageAddPlug.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onJumpPlugList();
            }
        });
        mScaleView.setOnScaleChangeListener(new ScaleView.OnScaleChangeListener() {
            @Override
            public void OnChange(double degrees, boolean fromUser) {
                if (selectedParam == null) {
                    return;
                }
                // The label always shows the rounded dial value, even for changes made in code.
                String degreesString = String.valueOf(Math.round(degrees));
                mTvCorona.setText(degreesString);
                if (mEventListener != null && fromUser) {
                    // Converts the dial position back to parameter units, only for user changes.
                    // With dial span 100 and range 0..2, degrees 50 gives 1.0; with range 10..20,
                    // degrees 30 gives 3 + 10 = 13; with range -1..1 and span 200, degrees -100
                    // gives -1.0, the minimum not being added.
                    double valueMax = mScaleView.getMaxIndex() - mScaleView.getMinIndex();
                    double value = degrees / valueMax * (selectedParam.valueMax - selectedParam.valueMin);
                    selectedParam.valueDefault = String.valueOf(selectedParam.valueMin > 0 ? value + selectedParam.valueMin : value);
                    mEventListener.onParamValueChange(mSelectedPlug, selectedParam);
                }
            }

            @Override
            public void OnChangeFinish() {
                // Start and finish are forwarded even when no parameter is selected.
                if (mEventListener != null) {
                    mEventListener.onParamValueChangeFinish(mSelectedPlug, selectedParam);
                }
            }

            @Override
            public void OnChangeStart() {
                if (mEventListener != null) {
                    mEventListener.onParamValueChangeStart(mSelectedPlug, selectedParam);
                }
            }
        });

        // Each color change, including the first, is stored as a hex string before being reported.
        mColorSeekBar.setOnColorChangedListener(new ColorSeekBar.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                selectedParam.valueDefault = ColorUtil.intColorToHexString(color);
                if (mEventListener != null) {
                    mEventListener.onParamValueChange(mSelectedPlug, selectedParam);
                }
            }

            @Override
            public void onColorChangeStart(int color) {
                selectedParam.valueDefault = ColorUtil.intColorToHexString(color);
                if (mEventListener != null) {
                    mEventListener.onParamValueChangeStart(mSelectedPlug, selectedParam);
                }
            }

            @Override
            public void onColorChangeFinish() {
                if (mEventListener != null) {
                    mEventListener.onParamValueChangeFinish(mSelectedPlug, selectedParam);
                }
            }
        });
        // The listener returns whether it handled the tap; only then does the button flip between
        // add and delete.
        mIvAddKeyFrame.setOnClickListener(v -> {
            if (mEventListener.onKeyFrameClick(mSelectedPlug, selectedParam, addKeyFrame)) {
                showKeyFrameView(!addKeyFrame);
            }
        });
        mIvAddKeyFrameCurve.setOnClickListener(v -> {
            // Acts only while changeKeyFrameCurveState has enabled the button.
            if (mIvAddKeyFrameCurve.isEnabled()) {
                mEventListener.onKeyFrameCurveClick(mSelectedPlug, selectedParam);
            }
        });
    }

    /**
     * Sets the dial range and moves it to valueDefault. Angles use 0..360, other values 0..100,
     * each doubled to start at the negative end when valueMin is below zero. Example: range 0..2
     * with default "0.5" gives index 0.5 / 2 * 100 = 25; range -1..1 with "0" gives 0, the dial's
     * center. A non-numeric default throws NumberFormatException.
     */
    public void initScaleViewData(String valueDefault) {
        if (selectedParam == null) {
            return;
        }
        float parseFloat = Float.parseFloat(valueDefault);
        int extremumValue, defaultMin;
        if (selectedParam.isAngel()) {
            extremumValue = 360;
            defaultMin = selectedParam.valueMin < 0 ? -360 : 0;
        } else {
            extremumValue = 100;
            defaultMin = selectedParam.valueMin < 0 ? -100 : 0;
        }
        mScaleView.setMaxIndex(extremumValue);
        mScaleView.setMinIndex(defaultMin);
        scaleViewDuration = extremumValue - defaultMin;
        // The minimum is subtracted only when positive, the same rule OnChange uses when
        // converting back.
        float index = ((parseFloat - (selectedParam.valueMin > 0 ? selectedParam.valueMin : 0)) / ((selectedParam.valueMax - selectedParam.valueMin))) * scaleViewDuration;
        mScaleView.setNowIndex(Math.round(index));
    }

    /**
     * Moves the dial to a value in parameter units using the range from the last
     * initScaleViewData; checks the dial's own visibility flag, not its container's.
     */
    public void setNowIndex(float index) {
        if (mScaleView != null && mScaleView.getVisibility() == View.VISIBLE) {
            index = ((index - (selectedParam.valueMin > 0 ? selectedParam.valueMin : 0)) / ((selectedParam.valueMax - selectedParam.valueMin))) * scaleViewDuration;
            mScaleView.setNowIndex(Math.round(index));
        }

    }

    /**
     * Flips the stored flag, the plug's display state and the entry label together, then refreshes
     * the plug list so it shows the new state. Needs mSelectedPlug to be set.
     */
    private void changePlugVisible(PlugDetail.Param param) {
        boolean b = Boolean.parseBoolean(param.valueDefault);
        param.valueDefault = String.valueOf(!b);
        mSelectedPlug.setDisplay(!b);
        param.setName(mSelectedPlug.isDisplay() ? getContext().getString(R.string.plug_visible) : getContext().getString(R.string.plug_hide));
        mPlugAdapter.notifyDataSetChanged();
    }

    /**
     * Added unselected so that onTabSelected does not fire and overwrite the parameter's value.
     */
    private void addTab(String value) {
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setText(value);
        mTabLayout.addTab(tab, false);
    }

    /**
     * A given timeline clip wins: its track's plugs are listed and the plug with the same track
     * and clip index is opened in menu mode. A clip alone lists that clip's plugs; with neither,
     * all timeline plugs are listed. Also stores the activity the long-press dialog needs.
     */
    public void updateView(Activity activity, MeicamVideoClip meicamVideoClip, MeicamTimelineVideoFxClip timelineVideoFxClip) {
        mActivity = activity;
        if (meicamVideoClip != null && timelineVideoFxClip == null) {
            this.meicamVideoClip = meicamVideoClip;
            this.meicamTimelineVideoFxClip = null;
            plugs = getPlugsByMeicamVideoClip(meicamVideoClip);
            displayMenuLayout(false);

        } else if (timelineVideoFxClip != null) {
            this.meicamTimelineVideoFxClip = timelineVideoFxClip;
            this.meicamVideoClip = null;
            plugs = getPlugsByMeicamTimeline();
            for (Plug plug : plugs) {
                if (plug.getTrackIndex() == timelineVideoFxClip.getTrackIndex() && plug.getClipIndex() == timelineVideoFxClip.getIndex()) {
                    // Menu mode is forced below even when no plug matches.
                    showMenu(plug);
                    break;
                }
            }
            displayMenuLayout(true);
        } else {
            this.meicamVideoClip = null;
            this.meicamTimelineVideoFxClip = null;
            plugs = getPlugsByMeicamTimeline();
            displayMenuLayout(false);
        }
        if (plugs != null && mPlugAdapter != null) {
            mPlugAdapter.setNewData(plugs);
        }
        if (mMenuRecyclerview != null){
            // A freshly filled parameter menu starts at its first entry.
            mMenuRecyclerview.scrollToPosition(0);
        }

        // clipPlugsVisible was just recomputed, so this notice is sent only in the video-clip case
        // with at least one plug.
        if (plugs != null && plugs.size() != 0) {
            if (clipPlugsVisible && mEventListener != null) {
                mEventListener.onShowPlugList();
            }
        }
    }

    /**
     * 0 shows tabs, 1 the dial, 2 the color bar, anything else hides the panel. Key-frame buttons
     * appear for the dial and for "IC" tabs; position 0 reads selectedParam, so it must be set.
     */
    public void showView(int position) {
        if (position == 0) {
            mAdjustLayout.setVisibility(VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mCoronaLayout.setVisibility(View.INVISIBLE);
            mColorSeekBar.setVisibility(View.INVISIBLE);
            if ("IC".equals(selectedParam.valueType)) {
                isShowKeyFrameView = true;
                showKeyFrameView();
            } else {
                isShowKeyFrameView = false;
                notShowKeyFrameView();
            }
        } else if (position == 1) {
            mAdjustLayout.setVisibility(VISIBLE);
            mTabLayout.setVisibility(View.INVISIBLE);
            mCoronaLayout.setVisibility(View.VISIBLE);
            mColorSeekBar.setVisibility(View.INVISIBLE);
            isShowKeyFrameView = true;
            showKeyFrameView();
        } else if (position == 2) {
            mAdjustLayout.setVisibility(VISIBLE);
            mTabLayout.setVisibility(View.INVISIBLE);
            mCoronaLayout.setVisibility(View.INVISIBLE);
            mColorSeekBar.setVisibility(View.VISIBLE);
            isShowKeyFrameView = false;
            notShowKeyFrameView();
        } else {
            mAdjustLayout.setVisibility(GONE);
            mTabLayout.setVisibility(View.INVISIBLE);
            mCoronaLayout.setVisibility(View.INVISIBLE);
            mColorSeekBar.setVisibility(View.INVISIBLE);
            isShowKeyFrameView = false;
            notShowKeyFrameView();
        }
    }

    /**
     * true switches to the parameter menu, false to the plug list; the adjust panel is hidden
     * either way.
     */
    public void displayMenuLayout(boolean show) {
        clipPlugsVisible = meicamVideoClip != null && plugs != null && plugs.size() != 0;
        boolean pluginsVisible = plugs != null && plugs.size() != 0;

        mAdjustLayout.setVisibility(GONE);
        if (show) {
            mPlugRecyclerview.setVisibility(View.INVISIBLE);
            mMenuRecyclerview.setVisibility(View.VISIBLE);
            mImageAddPlug.setVisibility(View.INVISIBLE);
            mTvAddPlugDesc.setVisibility(View.INVISIBLE);
        } else {
            if (clipPlugsVisible) {
                mPlugAdapter.setOnItemLongClickListener(onItemLongClickListener);
            } else {
                mPlugAdapter.setOnItemLongClickListener(null);
            }
            // Timeline plugs present: list shown and hint hidden; no plugs at all: list hidden and
            // hint shown.
            mPlugRecyclerview.setVisibility(clipPlugsVisible || pluginsVisible ? View.VISIBLE : View.INVISIBLE);
            mTvAddPlugDesc.setVisibility(clipPlugsVisible || pluginsVisible ? View.INVISIBLE : View.VISIBLE);
            mMenuRecyclerview.setVisibility(View.INVISIBLE);
            mImageAddPlug.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the plug and, when its detail is found, lists its parameters in menu mode; without a
     * detail only mSelectedPlug changes.
     */
    private void showMenu(Plug plug) {
        mSelectedPlug = plug;

        PlugDetail plugDetailByPlug = getPlugDetailByPlug(plug);
        if (plugDetailByPlug != null) {
            List<PlugDetail.Param> paramList = plugDetailByPlug.paramList;
            if (paramList == null) {
                paramList = new ArrayList<>();
            }
            // Drops entries with an empty cover path from the detail's list, so only entries with
            // an icon are shown.
            Iterator<PlugDetail.Param> iterator = paramList.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next().coverPath)) {
                    iterator.remove();
                }
            }
            // Timeline plugs get their edit actions appended here; clip plugs reach them through
            // the long-press dialog.
            if (meicamVideoClip == null) {
                paramList.addAll(getEditMenu());
            }
            // Clears the highlight so no entry looks selected for the new plug.
            mMenuAdapter.setSelectPosition(-1);
            mMenuAdapter.setNewData(paramList);
            displayMenuLayout(true);
        }

    }

    /**
     * Builds the action entries: a visibility toggle when a plug is selected, copy, a bedspread
     * toggle only for a timeline clip, and delete. A selected timeline plug yields four entries, a
     * clip plug three.
     */
    private List<PlugDetail.Param> getEditMenu() {
        List<PlugDetail.Param> paramList = new ArrayList<>();
        PlugDetail.Param param = new PlugDetail.Param("plug_hide", getContext().getString(R.string.plug_menu_hide));
        if (mSelectedPlug != null) {
            if (mSelectedPlug.isDisplay()) {
                param.setName(getContext().getString(R.string.plug_visible));
            } else {
                param.setName(getContext().getString(R.string.plug_hide));
            }
            // Holds the current display state as "true" or "false" so changePlugVisible can flip
            // it.
            param.valueDefault = String.valueOf(mSelectedPlug.isDisplay());
            param.valueType = "B";
            paramList.add(param);
        }
        paramList.add(new PlugDetail.Param("复制", "copy", "plug_copy", mContext.getString(R.string.plug_menu_copy)));
        if (meicamTimelineVideoFxClip != null) {
            PlugDetail.Param param1 = new PlugDetail.Param(mContext.getString(R.string.sub_menu_edit_bedspread),
                    mContext.getString(R.string.sub_menu_edit_bedspread),
                    "sub_menu_icon_edit_bedspread",
                    mContext.getString(R.string.plug_menu_bedspread));
            param1.valueType = "B";
            paramList.add(param1);
        }
        paramList.add(new PlugDetail.Param("删除", "delete", "plug_delete", mContext.getString(R.string.plug_menu_delete)));
        return paramList;
    }

    /**
     * Fetches the plug's detail by effect path and passes it the matching clip effect or the
     * timeline clip; returns null for a null plug or unknown path.
     */
    private PlugDetail getPlugDetailByPlug(Plug plug) {
        if (plug == null) {
            return null;
        }
        PlugDetail plugDetail = AtomicFxBridge.getPlugDetail(plug.effectPath);
        if (plugDetail == null) {
            return null;
        }
        if (meicamVideoClip != null) {
            plugDetail.setPlugDetail(meicamVideoClip.getVideoFx("plugFx", plug.plugName, plug.getClipIndex()));
        }
        if (meicamTimelineVideoFxClip != null) {
            plugDetail.setPlugDetail(meicamTimelineVideoFxClip);
        }
        return plugDetail;
    }

    /**
     * 获取轨道上的插件list
     */
    private List<Plug> getPlugsByMeicamTimeline() {
        // Walks every clip on every timeline effect track; only clips with isBuildFx set and an
        // effect ID known to AtomicFxBridge become plugs, tagged with their track and clip index.
        MeicamTimeline currentTimeline = EditorEngine.getInstance().getCurrentTimeline();
        List<Plug> plugs = new ArrayList<>();
        for (int i = 0; i < currentTimeline.getTimelineFxTrackCount(); i++) {
            MeicamTimelineVideoFxTrack timelineFxTrack = currentTimeline.getTimelineFxTrack(i);
            for (int j = 0; j < timelineFxTrack.getClipCount(); j++) {
                MeicamTimelineVideoFxClip fxClip = timelineFxTrack.getClip(j);
                if (fxClip.isBuildFx()){
                    Plug plug = AtomicFxBridge.getPlugByEffectID(fxClip.getDesc());
                    if (plug != null) {
                        plug.setTrackIndex(fxClip.getTrackIndex());
                        plug.setClipIndex(fxClip.getIndex());
                        // Only an intensity of exactly 1.0 counts as shown; 0.5 or 0 counts as
                        // hidden.
                        plug.setDisplay(fxClip.getIntensity() == 1.0f);
                        plugs.add(plug);
                    }
                }
            }
        }
        return plugs;
    }

    /**
     * Lists the clip's effects with sub type "plugFx"; the stored clip index is the effect's
     * index, later used with getVideoFx to find it again.
     */
    public List<Plug> getPlugsByMeicamVideoClip(MeicamVideoClip meicamVideoClip) {
        List<Plug> plugs = new ArrayList<>();
        for (int i = 0; i < meicamVideoClip.getVideoFxCount(); i++) {
            MeicamVideoFx meicamVideoFx = meicamVideoClip.getVideoFx(i);
            if ("plugFx".equals(meicamVideoFx.getSubType())) {
                Plug plug = AtomicFxBridge.getPlugByEffectID(meicamVideoFx.getDesc());
                if (plug != null) {
                    plug.setClipIndex(meicamVideoFx.getIndex());
                    plug.setDisplay(meicamVideoFx.getIntensity() == 1.0f);
                    plugs.add(plug);
                }
            }
        }
        return plugs;
    }

    public MeicamVideoFx getMeicamVideoFx() {
        return meicamVideoFx;
    }

    public Plug getSelectedPlug() {
        return mSelectedPlug;
    }

    public PlugDetail.Param getSelectedParam() {
        return selectedParam;
    }

    /**
     * Records the state, shows both key-frame buttons and picks the add or delete icon.
     */
    public void showKeyFrameView(boolean addKeyFrame) {
        this.addKeyFrame = addKeyFrame;
        showKeyFrameView();
        mIvAddKeyFrame.setImageResource(addKeyFrame ? R.mipmap.icon_add_key_frame : R.mipmap.icon_delete_key_frame);
    }

    /**
     * Selected icon with enabled button, or unselected icon with disabled button.
     */
    public void changeKeyFrameCurveState(boolean addKeyCurve) {
        mIvAddKeyFrameCurve.setImageResource(addKeyCurve ? R.mipmap.icon_add_key_frame_curve_select : R.mipmap.icon_add_key_frame_curve_unselect);
        mIvAddKeyFrameCurve.setEnabled(addKeyCurve);
    }

    public void notShowKeyFrameView() {
        mIvAddKeyFrame.setVisibility(View.GONE);
        mIvAddKeyFrameCurve.setVisibility(View.GONE);
    }

    public void showKeyFrameView() {
        mIvAddKeyFrame.setVisibility(View.VISIBLE);
        mIvAddKeyFrameCurve.setVisibility(View.VISIBLE);
    }

    public boolean isShowKeyFrameView() {
        return isShowKeyFrameView;
    }

    public void showTip(Activity activity) {

    }

    @Override
    public void setListener(BottomEventListener listener) {
        // The listener must be a PlugsEventListener; any other type throws ClassCastException.
        mEventListener = (PlugsEventListener) listener;
    }

    @Override
    public BottomEventListener getListener() {
        return mEventListener;
    }
}
