/*
 * Defines permission bits for each capture and edit feature and for whole groups, builds the
 * settings menu from them, and stores the chosen bit mask in shared preferences. The menu comes
 * from ordered name-to-bit maps, one per group, each starting with its group title. An entry is
 * checked when all of its bits are set in the current mask. Once saved, the mask is cached in
 * memory; until then it is read from storage, with every bit set as the default.
 */
package com.veltatix.photo.setting;

import android.content.Context;
import android.content.res.Resources;

import com.blankj.utilcode.util.SPUtils;
import com.veltatix.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingUtils {

    //捕捉分组
    public static final int PERMISSION_CAPTURE_FILTER = 1 << 1;// 显示拍摄-滤镜
    public static final int PERMISSION_CAPTURE_BEAUTY = 1 << 2;// 显示拍摄-美颜
    public static final int PERMISSION_CAPTURE_MUSIC = 1 << 3;// 显示拍摄-配乐
    public static final int PERMISSION_CAPTURE_PROP = 1 << 4;// 显示拍摄-道具
    public static final int PERMISSION_CAPTURE_PULL = 1 << 5;// 显示拍摄-拉杆动画
    //编辑分组
    public static final int PERMISSION_EDIT_FILTER = 1 << 11;// 显示编辑-滤镜
    public static final int PERMISSION_EDIT_MUSIC = 1 << 12;// 显示编辑-配乐
    public static final int PERMISSION_EDIT_CAPTION = 1 << 13;// 显示字幕文字
    public static final int PERMISSION_EDIT_STICKER = 1 << 14;// 显示贴纸
    public static final int PERMISSION_EDIT_DRAFTS = 1 << 15;// 显示草稿


    public static final int PERMISSION_GROUP_CAPTURE = 1 << 10;// 是否显示拍摄
    public static final int PERMISSION_GROUP_EDIT = 1 << 20;// 是否显示编辑
    public static final int PERMISSION_GROUP_DUAL = 1 << 8;// 双拍模式
    public static final int PERMISSION_GROUP_ALBUM = 1 << 30;// 是否显示相册


    /**
     * -1 means no mask has been saved in this process; masks built from these bits are never
     * negative.
     */
    private static int permissions = -1;

    /**
     * 生成设置菜单项列表
     */
    public static List<SettingItem> getSettingMenus(Context context) {


        int curPermissionFlag = getPermissionFlag();
        List<SettingItem> settingItems = new ArrayList<>();
        List<Map<String, Integer>> permissionList = getPermissionList(context);

        int curGroupTag = -1;
        for (int j = 0; j < permissionList.size(); j++) {
            Map<String, Integer> maps = permissionList.get(j);
            for (Map.Entry<String, Integer> entry : maps.entrySet()) {


                // An entry counts as a title if its value contains any group bit. Feature values
                // hold none, so only the first entry of each map qualifies.
                boolean isGroupTittle = ((entry.getValue() & PERMISSION_GROUP_CAPTURE) == PERMISSION_GROUP_CAPTURE
                        || (entry.getValue() & PERMISSION_GROUP_EDIT) == PERMISSION_GROUP_EDIT
                        || (entry.getValue() & PERMISSION_GROUP_ALBUM) == PERMISSION_GROUP_ALBUM
                        || (entry.getValue() & PERMISSION_GROUP_DUAL) == PERMISSION_GROUP_DUAL);

                if (isGroupTittle) {
                    // Every following child takes this tag until the next title, which is how
                    // SettingAdapter ties children to their title.
                    curGroupTag = entry.getValue();
                    // The title is checked only when all its bits are in the current mask. For a
                    // mask of 1026, for example, 1 << 10 is checked but 1 << 20 is not.
                    settingItems.add(SettingItem.groupSettingItem((entry.getValue() & curPermissionFlag) == entry.getValue(), entry.getKey(), entry.getValue()));
                } else {
                    settingItems.add(SettingItem.newSettingItem((entry.getValue() & curPermissionFlag) == entry.getValue(), entry.getKey(), entry.getValue(), curGroupTag));
                }
            }
        }
        return settingItems;
    }


    public static List<Map<String, Integer>> getPermissionList(Context context) {
        List<Map<String, Integer>> permissionList = new ArrayList<>();
        Resources resources = context.getResources();

        // LinkedHashMap keeps insertion order, so the title comes first and its children follow in
        // the order they are put. If the same text is used twice in one map, only one entry is
        // kept.
        Map<String, Integer> permissionMap_caputure = new LinkedHashMap<>();
        permissionMap_caputure.put(resources.getString(R.string.capture), PERMISSION_GROUP_CAPTURE);
        permissionMap_caputure.put(resources.getString(R.string.filter), PERMISSION_CAPTURE_FILTER);
        permissionMap_caputure.put(resources.getString(R.string.capture_beautify), PERMISSION_CAPTURE_BEAUTY);
        permissionMap_caputure.put(resources.getString(R.string.edit_music_text), PERMISSION_CAPTURE_MUSIC);
        permissionMap_caputure.put(resources.getString(R.string.prop), PERMISSION_CAPTURE_PROP);
        permissionMap_caputure.put(resources.getString(R.string.pull_capture), PERMISSION_CAPTURE_PULL);
        permissionList.add(permissionMap_caputure);

        Map<String, Integer> permissionMap_edit = new LinkedHashMap<>();
        permissionMap_edit.put(resources.getString(R.string.edit), PERMISSION_GROUP_EDIT);
        permissionMap_edit.put(resources.getString(R.string.filter), PERMISSION_EDIT_FILTER);
        permissionMap_edit.put(resources.getString(R.string.edit_music_text), PERMISSION_EDIT_MUSIC);
        permissionMap_edit.put(resources.getString(R.string.caption), PERMISSION_EDIT_CAPTION);
        permissionMap_edit.put(resources.getString(R.string.sticker), PERMISSION_EDIT_STICKER);
        permissionMap_edit.put(resources.getString(R.string.co_drafts), PERMISSION_EDIT_DRAFTS);
        permissionList.add(permissionMap_edit);

        // The dual group is a single title with no children.
        Map<String, Integer> permissionMap_dualCaption = new LinkedHashMap<>();
        permissionMap_dualCaption.put(resources.getString(R.string.co_capture), PERMISSION_GROUP_DUAL);
        permissionList.add(permissionMap_dualCaption);

        return permissionList;
    }


    public static int getPermissionFlag() {
        // The cached value is used only after savePermissionFlag has run; until then every call
        // reads storage again.
        if (permissions >= 0) {
            return permissions;
        }
        return SPUtils.getInstance().getInt("settingGroup", getAllPermission());
    }

    public static void savePermissionFlag(int allPermissionFlag) {
        SPUtils.getInstance().put("settingGroup", allPermissionFlag);
        permissions = allPermissionFlag;

    }


    public static boolean checkPermission(int flag) {
        return checkPermission(getPermissionFlag(), flag);
    }

    /**
     * This is true only when every bit of permission is set, so a permission of 0 always passes.
     */
    public static boolean checkPermission(int mSettingGroup, int permission) {
        return (mSettingGroup & permission) == permission;
    }

    /**
     * ORs all fourteen constants together, giving 1074855230; this is also the default mask when
     * nothing has been stored.
     */
    public static int getAllPermission() {
        return PERMISSION_GROUP_CAPTURE
                | PERMISSION_GROUP_DUAL
                | PERMISSION_GROUP_EDIT
                | PERMISSION_GROUP_ALBUM

                | PERMISSION_CAPTURE_BEAUTY
                | PERMISSION_CAPTURE_FILTER
                | PERMISSION_CAPTURE_MUSIC
                | PERMISSION_CAPTURE_PROP
                | PERMISSION_CAPTURE_PULL

                | PERMISSION_EDIT_DRAFTS
                | PERMISSION_EDIT_CAPTION
                | PERMISSION_EDIT_FILTER
                | PERMISSION_EDIT_MUSIC
                | PERMISSION_EDIT_STICKER
                ;
    }

}
