package com.veltatix.makeup;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.veltatix.makeup.entity.Makeup;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 * Reads makeups from their unzipped package folders. Each folder holds an info.json describing the
 * look (see Makeup) next to the packages it names.
 */
public class MakeupDataManager {
    private static final String INFO_JSON = "info.json";

    /**
     * The compose makeup of the folder, or null when its info.json is missing or unreadable. With
     * fromAssets the folder is read from the app's assets and the packages keep "assets:/" paths.
     */
    public static Makeup getComposeMakeup(Context context, String dir, boolean fromAssets) {
        String json = fromAssets ? readAsset(context, dir + "/" + INFO_JSON)
                : FileIOUtils.readFile2String(new File(dir, INFO_JSON));
        Makeup makeup = parse(json, fromAssets ? "assets:/" + dir : dir);
        if (makeup != null) {
            makeup.setSingleMakeup(false);
        }
        return makeup;
    }

    /**
     * The single makeup whose package folder holds this asset file, or null.
     */
    public static Makeup getSingleMakeup(String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        File dir = new File(assetPath).getParentFile();
        if (dir == null) {
            return null;
        }
        Makeup makeup = parse(FileIOUtils.readFile2String(new File(dir, INFO_JSON)), dir.getAbsolutePath());
        if (makeup != null) {
            makeup.setSingleMakeup(true);
        }
        return makeup;
    }

    private static Makeup parse(String json, String dir) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Makeup makeup;
        try {
            makeup = GsonUtils.fromJson(json, Makeup.class);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
        if (makeup == null) {
            return null;
        }
        resolve(makeup, dir);
        List<Makeup> parts = makeup.getMakeups();
        if (parts != null) {
            for (Makeup part : parts) {
                resolve(part, dir);
            }
        }
        return makeup;
    }

    /**
     * Turns the cover and package file names into paths inside the folder.
     */
    private static void resolve(Makeup makeup, String dir) {
        Object cover = makeup.getImageResource();
        if (cover instanceof String && !TextUtils.isEmpty((String) cover) && !((String) cover).contains("://")) {
            makeup.setImageResource(dir + "/" + cover);
        }
        if (!TextUtils.isEmpty(makeup.getPackagePath())) {
            makeup.setPackagePath(dir + "/" + makeup.getPackagePath());
        }
        if (!TextUtils.isEmpty(makeup.getLicPath())) {
            makeup.setLicPath(dir + "/" + makeup.getLicPath());
        }
        if (!TextUtils.isEmpty(makeup.getFilterPackagePath())) {
            makeup.setFilterPackagePath(dir + "/" + makeup.getFilterPackagePath());
        }
        if (!TextUtils.isEmpty(makeup.getFilterLicPath())) {
            makeup.setFilterLicPath(dir + "/" + makeup.getFilterLicPath());
        }
    }

    private static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : null;
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }
}
