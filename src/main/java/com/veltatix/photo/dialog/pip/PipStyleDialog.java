/*
 * Bottom-anchored dialog fragment that lists dual-camera layout styles horizontally and offers a
 * switch button and a fill-mode toggle. The owner sets the initial style value, fill flag and
 * event listener before showing. onCreateView sizes the window and applies themes, then
 * onViewCreated builds the style list, marks the selection and syncs the fill toggle. User actions
 * reach the owner through OnEventListener: a newly chosen style's type, a switch press, the
 * toggled fill flag, and dismissal. The capture configuration can narrow and reorder the list, and
 * button themes can replace item icons.
 */
package com.veltatix.photo.dialog.pip;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltatix.config.NvCaptureConfig;
import com.veltatix.config.NvDualConfig;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.view.decoration.ItemDecoration;
import com.veltatix.module.NvModuleManager;
import com.veltatix.photo.adapter.PipStyleAdapter;
import com.veltatix.photo.bean.PipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipStyleDialog extends DialogFragment {

    private PipStyleAdapter mPipStyleAdapter;
    private RecyclerView mRvStyle;

    private ImageView mPipGravityImage;
    private TextView mPipGravity;
    private LinearLayout mPipSwitchLayout;
    private LinearLayout mPipGravityLayout;

    /**
     * Value stored by setDisplayStyle and handed to the adapter's setSelectedType when the list is
     * built.
     */
    private int mSelectedType = 0;
    /**
     * Flipped locally by the fill toggle and read by changeFillStyle to pick the icon state and
     * label.
     */
    private boolean mFillWithOriginal = true;
    private ConstraintLayout mClPip;
    private View mPipTopLine;
    private TextView mPipTitle;
    private OnEventListener mOnPipStyleListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pip_style, container);
        // The window gets a translucent background, no decor padding, full width, content height
        // and bottom gravity, so the panel sits along the bottom edge.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.colorTranslucent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // initView must run before config, which themes the views looked up there.
        initView(view);
        config();
        return view;
    }

    private void initView(View view) {
        mClPip = view.findViewById(R.id.cl_pip);
        mPipTopLine = view.findViewById(R.id.pip_top_line);
        mPipTitle = view.findViewById(R.id.pip_title);
        mPipSwitchLayout = view.findViewById(R.id.pip_switch_layout);
        mPipGravityLayout = view.findViewById(R.id.pip_gravity_layout);
        mPipGravityImage = view.findViewById(R.id.pip_gravity_image);
        // The two icons are combined into one state-dependent drawable that changeFillStyle
        // switches through setSelected.
        Drawable drawable = DrawableUitls.createSelector(
                new BitmapDrawable(null, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_style_center)),
                new BitmapDrawable(null, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_style_original)));
        mPipGravityImage.setImageDrawable(drawable);
        mPipGravity = view.findViewById(R.id.pip_gravity);
        mRvStyle = view.findViewById(R.id.rv_pip_style);
    }


    /**
     * Theming is skipped entirely when the module manager does not allow configuration, leaving
     * the layout's own appearance.
     */
    private void config() {
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        int dp10 = SizeUtils.dp2px(10);
        // Passes 10dp for the first two corner radii and 0 for the other two.
        NvModuleManager.get().setPanelBackgroundColor(mClPip, dp10, dp10, 0, 0);
        // Maps each theme element key to its view paired with the theme class used to style it.
        Map views = new HashMap<>();
        views.put("capture_dual_type_panel_line_view", new Pair<>(mPipTopLine, NvViewTheme.class));
        views.put("capture_dual_type_title_label", new Pair<>(mPipTitle, NvLabelTheme.class));
        views.put("capture_dual_type_exchange_bt", new Pair<>(mPipSwitchLayout, NvButtonTheme.class));
        views.put("capture_dual_type_mode_bt", new Pair<>(mPipGravityLayout, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_capture", views);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnPipStyleListener != null) {
            mOnPipStyleListener.onDismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies before the dialog itself is created.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must come before initListener, which attaches to the adapter created in
        // initData.
        initData();
        initListener();
    }


    private void initData() {
        mRvStyle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int space = SizeUtils.dp2px(15);
        mRvStyle.addItemDecoration(new ItemDecoration(space, space));
        mPipStyleAdapter = new PipStyleAdapter();
        mRvStyle.setAdapter(mPipStyleAdapter);
        mPipStyleAdapter.setNewData(getPipDataList());
        // Brings the toggle icon and label in line with the fill flag set before showing.
        mPipStyleAdapter.setSelectedType(mSelectedType);
        changeFillStyle();
    }

    /**
     * Builds five default styles with types 0 to 4, each tied to a dual-config type, a default
     * cover and optional themed icons. When the capture config lists supported types, the result
     * holds the matching items in the config's order; for example supported [topCircle, leftRight]
     * yields type 4 then type 0, and a type listed twice appears twice. A missing config, a
     * missing or empty type list, or no matches returns all five defaults.
     */
    private List<PipInfo> getPipDataList() {
        List<PipInfo> listAll = new ArrayList<>();
        PipInfo infoLeft = new PipInfo();
        infoLeft.setType(0);
        //添加config
        infoLeft.setConfigType(NvDualConfig.NvDualType.leftRight);
        infoLeft.setCoverId(R.drawable.selector_dual_left_right);
        getConfigDrawableByKey(infoLeft, "capture_dual_type_left_right_bt");
        listAll.add(infoLeft);

        PipInfo infoUp = new PipInfo();
        infoUp.setType(1);
        infoUp.setConfigType(NvDualConfig.NvDualType.topDown);
        infoUp.setCoverId(R.drawable.selector_dual_up_down);
        getConfigDrawableByKey(infoUp, "capture_dual_type_top_down_bt");
        listAll.add(infoUp);

        PipInfo infoRecLeft = new PipInfo();
        infoRecLeft.setType(2);
        infoRecLeft.setConfigType(NvDualConfig.NvDualType.leftRect);
        infoRecLeft.setCoverId(R.drawable.selector_dual_recrangle_in_full);
        getConfigDrawableByKey(infoRecLeft, "capture_dual_type_left_rect_bt");
        listAll.add(infoRecLeft);

        PipInfo infoRoundLeft = new PipInfo();
        infoRoundLeft.setType(3);
        infoRoundLeft.setConfigType(NvDualConfig.NvDualType.leftCircle);
        infoRoundLeft.setCoverId(R.drawable.selector_dual_circle_in_full);
        getConfigDrawableByKey(infoRoundLeft, "capture_dual_type_left_circle_bt");
        listAll.add(infoRoundLeft);

        PipInfo infoRoundUp = new PipInfo();
        infoRoundUp.setType(4);
        infoRoundUp.setConfigType(NvDualConfig.NvDualType.topCircle);
        infoRoundUp.setCoverId(R.drawable.selector_dual_circle_up_down);
        getConfigDrawableByKey(infoRoundUp, "capture_dual_type_top_circle_bt");
        listAll.add(infoRoundUp);
        NvCaptureConfig config = (NvCaptureConfig) NvModuleManager.get().getConfigByKey("config_type_capture");
        if (config == null) {
            return listAll;
        }
        NvDualConfig dualConfig = config.getDualConfig();
        if (dualConfig == null) {
            return listAll;
        }
        List<NvDualConfig.NvDualType> typeList = dualConfig.getSupportedTypes();
        if (typeList == null || typeList.isEmpty()) {
            return listAll;
        }
        List<PipInfo> configInfos = new ArrayList<>();
        for (NvDualConfig.NvDualType type : typeList) {
            for (PipInfo item : listAll) {
                if (type == item.getConfigType()) {
                    configInfos.add(item);
                }
            }
        }
        // Falls back to the full list when none of the configured types matched a default item.
        return configInfos.isEmpty() ? listAll : configInfos;
    }

    /**
     * Overrides an item's icons only when a button theme exists for the element and names both a
     * normal and a selected image; both names are resolved as mipmap resource ids. In every other
     * case the item keeps only its cover id.
     */
    private void getConfigDrawableByKey(PipInfo info, String element) {
        if (info == null) {
            return;
        }
        Object theme = NvModuleManager.get().findTheme("config_type_capture", element, NvButtonTheme.class);
        if (theme == null) {
            return;
        }
        if (!(theme instanceof NvButtonTheme)) {
            return;
        }
        NvButtonTheme imageTheme = (NvButtonTheme) theme;
        if (TextUtils.isEmpty(imageTheme.getImageName()) || TextUtils.isEmpty(imageTheme.getSelectedImageName())) {
            return;
        }
        int resId = NvButtonTheme.getIdByName(imageTheme.getImageName(), "mipmap");
        int selectId = NvButtonTheme.getIdByName(imageTheme.getSelectedImageName(), "mipmap");
        info.setResId(resId);
        info.setSelectId(selectId);
    }

    private void initListener() {
        mPipStyleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already selected item sends no event.
                if (mPipStyleAdapter.getSelectedPosition() == position) {
                    return;
                }
                mPipStyleAdapter.selectedPosition(position);
                if (mOnPipStyleListener != null) {
                    // Reports the item's type rather than its position, since filtering and
                    // reordering can make the two differ.
                    mOnPipStyleListener.onPipStyle(mPipStyleAdapter.getData().get(position).getType());
                }
            }
        });

        mPipSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPipStyleListener != null) {
                    mOnPipStyleListener.onPipSwitch();
                }
            }
        });

        mPipGravityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the toggle does nothing, so the flag and icon stay
                // unchanged.
                if (mOnPipStyleListener != null) {
                    mFillWithOriginal = !mFillWithOriginal;
                    changeFillStyle();
                    mOnPipStyleListener.onPipGravity(mFillWithOriginal);
                }
            }
        });
    }

    /**
     * Returns early when the fragment has no context and skips updates before the views are bound.
     * A true flag leaves the image unselected and shows the layout_gravity_center text; false
     * selects the image and shows layout_gravity_original.
     */
    private void changeFillStyle() {
        if (getContext() == null) {
            return;
        }
        if (mPipGravity != null && mPipGravityImage != null) {
            mPipGravityImage.setSelected(!mFillWithOriginal);
            mPipGravity.setText(getText(mFillWithOriginal ? R.string.layout_gravity_center : R.string.layout_gravity_original));
        }
    }


    /**
     * Read only in initData, so the change shows the next time the view is created.
     */
    public void setDisplayStyle(int selectedType) {
        mSelectedType = selectedType;
    }

    /**
     * Like setDisplayStyle, applied when the view is next created, where initData calls
     * changeFillStyle.
     */
    public void setFillOriginal(boolean fillOriginal) {
        mFillWithOriginal = fillOriginal;
    }

    public void setEventListener(OnEventListener listener) {
        mOnPipStyleListener = listener;
    }


    /**
     * Callbacks to the owner; onPipGravity carries the new fill flag and onPipStyle the chosen
     * item's type.
     */
    public interface OnEventListener {
        void onDismiss();

        void onPipSwitch();

        void onPipGravity(boolean original);

        void onPipStyle(int style);
    }
}
