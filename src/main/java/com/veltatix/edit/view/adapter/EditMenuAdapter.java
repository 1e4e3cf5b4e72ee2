/*
 * Supplies a menu of editing actions, each row showing an icon and a label, and reports a tap to a
 * listener with the row index and its EditMenu entry. The one-argument constructor builds four
 * fixed entries, each paired with one of the MENU_KEY_ strings. The two-argument constructor uses
 * a list supplied by the caller instead. When binding, a row takes its icon from the entry's URL
 * if that is non-empty, and otherwise from the entry's bundled resource id.
 */
package com.veltatix.edit.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.veltatix.core.R;
import com.veltatix.edit.model.EditMenu;

import java.util.ArrayList;
import java.util.List;

public class EditMenuAdapter extends RecyclerView.Adapter<EditMenuAdapter.MenuViewHolder> {

    private Context context;
    private List<EditMenu> editMenus;
    private int selectPosition = -1;//当前选择的位置

    /**
     * Each string is passed as the last argument of one built-in menu entry, one string per
     * action.
     */
    public static final String MENU_KEY_TRIM = "trim";
    public static final String MENU_KEY_ROTATE = "rotate";
    public static final String MENU_KEY_SPEED = "speed";
    public static final String MENU_KEY_DELETE = "delete";


    /**
     * The order of the adds sets the row order: trim 0, rotate 1, speed 2, delete 3. Labels are
     * read from resources once, here, so they reflect the context's configuration at construction
     * time.
     */
    public EditMenuAdapter(Context context) {
        this.context = context;
        editMenus = new ArrayList<>();
        Resources resources = context.getResources();
        EditMenu trim = new EditMenu(R.mipmap.icon_menu_trim, resources.getString(R.string.menu_trim_space),"", MENU_KEY_TRIM);
        editMenus.add(trim);
        EditMenu rotate = new EditMenu(R.mipmap.icon_menu_rotate, resources.getString(R.string.menu_rotate),"", MENU_KEY_ROTATE);
        editMenus.add(rotate);
        EditMenu speed = new EditMenu(R.mipmap.icon_menu_speed, resources.getString(R.string.menu_speed),"", MENU_KEY_SPEED);
        editMenus.add(speed);
        EditMenu delete = new EditMenu(R.mipmap.icon_menu_delete, resources.getString(R.string.delete),"", MENU_KEY_DELETE);
        editMenus.add(delete);
    }

    /**
     * The list is kept as given. If it is null, getItemCount reports zero rows.
     */
    public EditMenuAdapter(Context context, List<EditMenu> editMenus) {
        this.context = context;
        this.editMenus = editMenus;
    }



    private OnMenuClickListener onMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener){
        this.onMenuClickListener = onMenuClickListener;
    }


    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_menu, null);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder viewHolder, int position) {
        EditMenu editMenu = editMenus.get(position);

        // A fresh options object is built on every bind: it caches on disk, center-crops, and
        // shows a placeholder while the icon loads.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.mipmap.bank_thumbnail_local);
        // TextUtils.isEmpty treats both null and "" as empty. Built-in entries pass "" as the
        // third constructor argument, and any entry whose getIconUrl is empty loads its getIconId
        // resource instead.
        Glide.with(context)
                .asBitmap()
                .load((TextUtils.isEmpty(editMenu.getIconUrl()) ? editMenu.getIconId() : editMenu.getIconUrl()))
                .apply(options)
                .into(viewHolder.ivIcon);

        viewHolder.tvName.setText(editMenu.getName());
        viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position captured at bind time. selectPosition is
                // updated after the callback, and no rebind is requested, so tapping does not
                // redraw any row.
                if (onMenuClickListener != null){
                    onMenuClickListener.onMenuClick(position, editMenu);
                }
                selectPosition = position;
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return editMenus == null ? 0: editMenus.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder{

        TextView tvName;
        ImageView ivIcon;
        View mainView;
        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_name);
            ivIcon = itemView.findViewById(R.id.item_iv);
            mainView = itemView.findViewById(R.id.item_main);
        }
    }

    /**
     * Called once per tap with the row index and the entry bound to that row.
     */
    public interface OnMenuClickListener{
        void onMenuClick(int position, EditMenu editMenu);
    }

}
