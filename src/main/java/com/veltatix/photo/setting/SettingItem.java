/*
 * Holds one settings row: either a group title or a child entry, with its display name, a checked
 * flag, the permission bit it stands for, and the tag of the group it belongs to. Both
 * constructors are private, so instances come from the two factories.
 */
package com.veltatix.photo.setting;

public class SettingItem {
    private boolean tittleFlag;//是否是分组
    private boolean checkFlag;//是否选中
    private String itemName;//项目名称
    private int permissionTag;//项目对应的权限
    private int groupTag;//项目所属的分组Tag

    private SettingItem(boolean tittleFlag, boolean checkFlag, String itemName, int permissionTag, int groupTag) {
        this.tittleFlag = tittleFlag;
        this.checkFlag = checkFlag;
        this.itemName = itemName;
        this.permissionTag = permissionTag;
        this.groupTag = groupTag;
    }


    //分组子项目
    public static SettingItem groupSettingItem(boolean checkFlag, String itemName, int permissionTag) {
        // A title is its own group, so its permission bit doubles as its group tag.
        return new SettingItem(true, checkFlag, itemName, permissionTag,permissionTag);
    }

    //实际子项目
    public static SettingItem newSettingItem(boolean checkFlag, String itemName, int permissionTag, int groupTag) {
        // The group tag is passed in; SettingUtils gives each child the bit of the title listed
        // before it.
        return new SettingItem(false, checkFlag, itemName, permissionTag,groupTag);
    }

    private SettingItem() {
    }

    public boolean isTittleFlag() {
        return tittleFlag;
    }

    public void setTittleFlag(boolean tittleFlag) {
        this.tittleFlag = tittleFlag;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getPermissionTag() {
        return permissionTag;
    }

    public void setPermissionTag(int permissionTag) {
        this.permissionTag = permissionTag;
    }

    public int getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }
}
