package com.veltatix.deep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;
import com.veltatix.libbase.view.bean.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * The pro editor's menu bar: shows one level of MenuDataManager.getNavigationList at a time, its
 * items in a row that scrolls sideways. Tapping an item tells the listener; unless the listener
 * refuses, the level the item names as next opens. Back (shown below level 0) opens the level the
 * shown one came from.
 */
public class NavigationMenuView extends LinearLayout {
    private final List<Navigation> mNavigationList = new ArrayList<>();
    private final MenuAdapter mAdapter = new MenuAdapter();
    private final TextView mTvBack;
    private final RecyclerView mRvItems;
    private Navigation mShowing;
    private OnMenuListener mListener;

    public NavigationMenuView(Context context) {
        this(context, null);
    }

    public NavigationMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_navigation_menu, this);
        mTvBack = findViewById(R.id.tv_menu_back);
        mRvItems = findViewById(R.id.rv_menu_items);
        mRvItems.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRvItems.setAdapter(mAdapter);
        mTvBack.setOnClickListener(v -> back());
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
    }

    public void setNavigationList(List<Navigation> list) {
        mNavigationList.clear();
        if (list != null) {
            mNavigationList.addAll(list);
        }
    }

    /**
     * Shows the level of this name (a string resource id); an unknown name changes nothing.
     */
    public void show(int name) {
        for (Navigation navigation : mNavigationList) {
            if (navigation.getName() == name) {
                mShowing = navigation;
                mTvBack.setVisibility(navigation.getLevel() > 0 ? VISIBLE : GONE);
                mAdapter.notifyDataSetChanged();
                mRvItems.scrollToPosition(0);
                if (mListener != null) {
                    mListener.onLevelShown(navigation);
                }
                return;
            }
        }
    }

    /**
     * Opens the level the shown one came from; false on the first level.
     */
    public boolean back() {
        if (mShowing == null || mShowing.getLevel() == 0) {
            return false;
        }
        show(mShowing.getPreName());
        return true;
    }

    /**
     * The name of the level on show, -1 before any is shown.
     */
    public int getShowingName() {
        return mShowing == null ? -1 : mShowing.getName();
    }

    /**
     * Told of a tap on an item and of each level shown.
     */
    public interface OnMenuListener {
        /**
         * @return false to stay on the shown level instead of opening the item's next one
         */
        boolean onMenuItemClick(Navigation.Item item);

        void onLevelShown(Navigation navigation);
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Navigation.Item item = mShowing.getItems().get(position);
            holder.mIvIcon.setImageResource(item.getIconId());
            holder.mTvTitle.setText(item.getTitleId());
            holder.itemView.setOnClickListener(v -> {
                boolean open = mListener == null || mListener.onMenuItemClick(item);
                if (open && item.getNextName() != -1) {
                    show(item.getNextName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mShowing == null ? 0 : mShowing.getItems().size();
        }

        private class Holder extends RecyclerView.ViewHolder {
            private final ImageView mIvIcon;
            private final TextView mTvTitle;

            Holder(View itemView) {
                super(itemView);
                mIvIcon = itemView.findViewById(R.id.iv_menu_icon);
                mTvTitle = itemView.findViewById(R.id.tv_menu_title);
            }
        }
    }
}
