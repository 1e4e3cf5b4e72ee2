/*
 * Shows a vertical list of text choices plus a cancel button, and reports each tap through
 * OnEventListener as an index into the choices or as a cancel. The choices must be set with
 * setSelections before the view is built, because initView sizes the list and builds the adapter
 * from that array. initView stretches the root to screen height and gives the cancel button and
 * each row press-dependent rounded backgrounds. It then calls config(), which may theme the cancel
 * button and store a label theme. The adapter applies that label theme to every row it binds
 * afterwards.
 */
package com.veltatix.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvCellTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.module.NvModuleManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部展示文本按钮的Fragment
 */
public class SelectionFragment extends BaseFragment {
    private RecyclerView mListView;
    private OnEventListener mOnEventListener;
    private String[] mSelections;
    /**
     * Together with mColorUnSelected, this sets the two fill colours. The cancel button uses this
     * colour when not pressed and mColorUnSelected when pressed; list rows use the reverse
     * pairing.
     */
    private int mColorSelected;
    private int mColorUnSelected;
    /**
     * The corner radius of 9.5dp, converted to pixels once, is shared by the cancel button and by
     * the outer corners of the first and last rows.
     */
    private int mButtonRadius = SizeUtils.dp2px(9.5f);
    private TextView mCancelView;
    /**
     * Stays null unless config() finds an NvCellTheme; convert() checks for null before using it.
     */
    private NvLabelTheme mTitleLabel;

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    /**
     * 设置要展示的数据
     *
     * @param selections
     */
    public void setSelections(String[] selections) {
        this.mSelections = selections;
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_selection;
    }

    /**
     * 初始化视图
     *
     * @param rootView
     */
    @Override
    protected void initView(View rootView) {
        // Setting any click listener makes the root clickable, so taps on empty space are consumed
        // here and do not fall through to views underneath.
        rootView.setOnClickListener(v -> {

        });
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight();
        rootView.setLayoutParams(layoutParams);

        mListView = rootView.findViewById(R.id.selection_list);
        mCancelView = rootView.findViewById(R.id.tv_cancel);

        mColorSelected = Color.parseColor("#383838");
        mColorUnSelected = Color.parseColor("#212121");
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first entry whose states match, so the not-pressed entry and
        // the pressed entry never overlap.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}
                , DrawableUitls.getRadiusDrawable(mButtonRadius, mColorSelected));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}
                , DrawableUitls.getRadiusDrawable(mButtonRadius, mColorUnSelected));
        mCancelView.setBackground(stateListDrawable);

        mListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Each row is budgeted 57dp, so three selections give a list 171dp tall in pixels. A null
        // mSelections throws here.
        params.height = SizeUtils.dp2px(57) * mSelections.length;
        mListView.setLayoutParams(params);
        // This background uses the same radius and colour as the unpressed rows, so any gap around
        // the rows blends with them.
        Drawable drawable = DrawableUitls.getRadiusDrawable(SizeUtils.dp2px(9.5f), Color.parseColor("#212121"));
        mListView.setBackground(drawable);

        // Arrays.asList wraps mSelections without copying, so the adapter's data is a fixed-size
        // view of the same array.
        SelectionAdapter selectionAdapter = new SelectionAdapter(R.layout.view_selection_item, Arrays.asList(mSelections));
        mListView.setAdapter(selectionAdapter);

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onCancel();
                }
            }
        });

        selectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnEventListener != null) {
                    // Position is the adapter index, which matches the index into the array passed
                    // to setSelections.
                    mOnEventListener.onItemClicked(position);
                }
            }
        });

        // config() runs last because it needs mCancelView already found, and it only sets
        // mTitleLabel for rows bound later.
        config();
    }

    /**
     * 配置视图
     */
    private void config() {
        // When configuration is not allowed, the default colours set above remain and mTitleLabel
        // stays null.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        Map map = new HashMap<>();
        // Each key maps to a pair of the view to style and the theme class to apply to it.
        map.put("edit_alert_cancel_bt", new Pair<>(mCancelView, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_edit", map);
        Object config = NvModuleManager.get().findTheme("config_type_edit", "edit_alert_message_cell", NvCellTheme.class);
        // findTheme returns Object, so this check also covers a null result or a theme of another
        // type.
        if (config instanceof NvCellTheme) {
            mTitleLabel = ((NvCellTheme) config).getTitleLabel();
        }

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 加载视图
     */
    @Override
    protected void onLazyLoad() {

    }

    private class SelectionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SelectionAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            if (mTitleLabel != null) {
                mTitleLabel.configView(helper.getView(R.id.tv_text));
            }
            helper.setText(R.id.tv_text, item);
            // The layout position chooses the divider and the corner shape; it is compared with
            // mSelections.length rather than with the adapter's item count.
            int layoutPosition = helper.getLayoutPosition();
            // Only the last row hides its divider; with three items, position 2 has no line below
            // it.
            helper.getView(R.id.line).setVisibility((layoutPosition == mSelections.length - 1 ? View.GONE : View.VISIBLE));
            View view = helper.getView(R.id.tv_root);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The first row rounds the corners given in the first and third radius slots, the last
            // row those in the second and fourth, and middle rows are square. With a single
            // selection, position 0 takes this first branch.
            if (layoutPosition == 0) {
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}
                        , DrawableUitls.getRadiusDrawable(mButtonRadius, 0, mButtonRadius, 0, mColorUnSelected));
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}
                        , DrawableUitls.getRadiusDrawable(mButtonRadius, 0, mButtonRadius, 0, mColorSelected));
            } else if (layoutPosition == mSelections.length - 1) {
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}
                        , DrawableUitls.getRadiusDrawable(0, mButtonRadius, 0, mButtonRadius, mColorUnSelected));
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}
                        , DrawableUitls.getRadiusDrawable(0, mButtonRadius, 0, mButtonRadius, mColorSelected));
            } else {
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}
                        , DrawableUitls.getRadiusDrawable(0, mColorUnSelected));
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}
                        , DrawableUitls.getRadiusDrawable(0, mColorSelected));
            }
            view.setBackground(stateListDrawable);
        }
    }

    /**
     * Callbacks are only made when a listener has been set; otherwise taps are ignored.
     */
    public interface OnEventListener {
        void onItemClicked(int position);

        void onCancel();
    }

}
