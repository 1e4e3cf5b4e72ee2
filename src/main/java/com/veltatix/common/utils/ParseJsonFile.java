package com.veltatix.common.utils;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * description 读取assets下的json文件
 */
public class ParseJsonFile {

    private ParseJsonFile() {
    }

    /**
     * The UTF-8 text of an asset file (a path relative to the assets folder), or "" when it can't
     * be read.
     */
    public static String readAssetJsonFile(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            String json = ConvertUtils.inputStream2String(inputStream, "UTF-8");
            return json == null ? "" : json;
        } catch (IOException e) {
            return "";
        }
    }
}
