/*
 * Lists settings as group title rows with a switch and child rows with a checkbox, hiding the
 * children of any title whose switch is off. The full ordered list is copied at construction, and
 * the visible list is rebuilt from it whenever a title switch changes. Both lists share the same
 * item objects, so flags set through visible rows are kept in the full list too.
 * getPermissionComplete folds the checked visible rows into one permission bit mask.
 */
package com.veltatix.photo.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.core.R;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingHolder> {
    /**
     * These are the visible rows, a subset of allSettings in the same order; the positions
     * RecyclerView passes in index into this list.
     */
    private List<SettingItem> data = new ArrayList<>();
    private List<SettingItem> allSettings = new ArrayList<>();
    private Context context;


    public SettingAdapter(List<SettingItem> data, Context context) {
        allSettings.addAll(data);
        this.context = context;
        refreshSettingItems();
    }

    /**
     * A title row is always shown, and its flag decides whether the rows after it, up to the next
     * title, are shown. For example, [Capture on, Filter, Beauty, Edit off, Music] gives [Capture,
     * Filter, Beauty, Edit]. Rows placed before the first title are never shown.
     */
    private void refreshSettingItems() {
        data.clear();
        boolean isOpen = false;//默认关闭
        for (int i = 0; i < allSettings.size(); i++) {
            SettingItem settingItem = allSettings.get(i);
            if (settingItem.isTittleFlag()) {
                isOpen = settingItem.isCheckFlag();
                data.add(settingItem);
            } else {
                if (isOpen) {
                    data.add(settingItem);
                }
            }
        }

        notifyDataSetChanged();
    }

    public List<SettingItem> getData() {
        return this.data;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SettingHolder(LayoutInflater.from(context).inflate(R.layout.item_setting, null));
    }

    @Override
    public void onBindViewHolder(SettingHolder settingHolder, int position) {
        SettingItem d = data.get(position);
        settingHolder.tvName.setText(d.getItemName());
        settingHolder.tvName.setTextSize(d.isTittleFlag() ? 14 : 13);
        settingHolder.tvName.setTextColor(d.isTittleFlag() ? Color.WHITE : Color.parseColor("#D1D1D1"));

        // The separator appears above every title row except the one at position 0.
        settingHolder.breakView.setVisibility(position==0||!d.isTittleFlag()?View.GONE:View.VISIBLE);
        settingHolder.checkBox.setVisibility(d.isTittleFlag() ? View.GONE : View.VISIBLE);
        settingHolder.aSwitch.setVisibility(d.isTittleFlag() ? View.VISIBLE : View.GONE);

        // Listeners are cleared before setChecked, so restoring state on a recycled holder does
        // not fire the previous row's listener and write its flag into the wrong item.
        settingHolder.aSwitch.setOnCheckedChangeListener(null);
        settingHolder.checkBox.setOnCheckedChangeListener(null);
        settingHolder.checkBox.setChecked(d.isCheckFlag());
        settingHolder.aSwitch.setChecked(d.isCheckFlag());
        settingHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.get(position).setCheckFlag(isChecked);
            }
        });

        settingHolder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only title rows show a switch, so this sets the title's flag. The rebuild then
                // shows or hides its children, whose own checkbox flags stay as they were.
                SettingItem item = data.get(position);
                if (item.isTittleFlag()) {
                    item.setCheckFlag(isChecked);
                }
                refreshSettingItems();
            }
        });
    }

    /**
     * When asked to check the dual group, it returns with nothing changed if the visible capture
     * title is unchecked. Otherwise every item with a matching group tag gets the flag, and
     * choosing the capture group also sets the dual item.
     */
    private void checkGroup(int groupTag, boolean check) {
        for (SettingItem settingItem : allSettings) {
            if (groupTag == SettingUtils.PERMISSION_GROUP_DUAL && check) {
                for (SettingItem item : data) {
                    if (item.getPermissionTag() == SettingUtils.PERMISSION_GROUP_CAPTURE) {
                        if (!item.isCheckFlag()) {
                            return;
                        }
                    }
                }
            }
            if (settingItem.getPermissionTag() == SettingUtils.PERMISSION_GROUP_DUAL) {
                if (groupTag == SettingUtils.PERMISSION_GROUP_CAPTURE) {
                    settingItem.setCheckFlag(check);
                }
            }

            if (settingItem.getGroupTag() == groupTag) {
                settingItem.setCheckFlag(check);
            }
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Only visible rows count, so children under a switched-off title add nothing even when their
     * flag is true. Example: with the Capture title (1 << 10) and its Filter child (1 << 1)
     * checked and everything else off, the result is 1024 | 2 = 1026.
     */
    public int getPermissionComplete() {
        int permission = 0;
        for (int i = 0; i < data.size(); i++) {
            SettingItem item = data.get(i);
            if (item.isCheckFlag()) {
                permission |= item.getPermissionTag();
            }
        }
        return permission;
    }


    public class SettingHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private Switch aSwitch;
        private CheckBox checkBox;
        private View breakView;

        public SettingHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_name);
            aSwitch = itemView.findViewById(R.id.item_switch);
            checkBox = itemView.findViewById(R.id.item_check_box);
            breakView = itemView.findViewById(R.id.item_break);
        }
    }
}
