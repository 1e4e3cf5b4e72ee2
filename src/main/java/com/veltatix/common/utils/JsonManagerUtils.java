package com.veltatix.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.veltatix.common.model.FilterDataInfo;
import com.veltatix.photo.bean.LocalTopicTitleInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Json relate to operate
 */
public class JsonManagerUtils {
    private static final String TAG = "JsonManagerUtils";

    /**
     * parse json with GSON
     * @param jsonObjectString json string
     * @param tClass class type that jon model
     */
    public static <T> T fromJson(String jsonObjectString, Class<T> tClass) {
        // A new Gson is made per call. Null input gives null, and malformed JSON throws Gson's
        // JsonSyntaxException to the caller.
        Gson gson = new Gson();
        return gson.fromJson(jsonObjectString, tClass);
    }

    /**
     * here can be more use by GSON common method
     */
    public static String toJson(Object javaObject) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null fields are written out explicitly, so reading the file back sets them to null
        // rather than leaving field defaults.
        gsonBuilder.serializeNulls();// serialize null, gson will skip null field by default
        gsonBuilder.setPrettyPrinting();//output json format
        Gson gson = gsonBuilder.create();
        return gson.toJson(javaObject);
    }

    /**
     * read json file content string
     * @param context for read asset dir
     * @param jsonFilePath json file path
     * @param isAssets is start with assets dir
     * @return json file content string
     */
    public static String readJsonFile(Context context, String jsonFilePath,
                                      boolean isAssets) {
        // Returns null only for an empty path, or for an assets read without a context. A read
        // error is only logged and returns what was read so far, possibly an empty string. Line
        // breaks are not kept.
        if (TextUtils.isEmpty(jsonFilePath)) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream is = null;
            if (isAssets) {
                if (context != null) {
                    is = context.getAssets().open(jsonFilePath);
                }
            } else {
                is = new FileInputStream(jsonFilePath);
            }
            if (is == null) {
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            Log.d(TAG, "fail to read json" + jsonFilePath, e);
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the reader also closes the underlying stream.
                    bufferedReader.close();
                } catch (Exception e) {
                    Log.d(TAG, "fail to close bufferedReader", e);
                }
            }
        }
        return result.toString();
    }

    /**
     * write json to phone with {@see jsonFileContent}
     * @param targetJsonPath target store json path
     * @param jsonFileContent json string
     */
    public static void writeJsonToLocal(String targetJsonPath, String jsonFileContent) {
        // The content is written to a temporary file beside the target, which then replaces any
        // existing file. If createNewFile returns false, nothing is written and no error is
        // logged. Other failures are logged, not thrown.
        if (TextUtils.isEmpty(targetJsonPath)) {
            return;
        }
        BufferedWriter bufferedWriter = null;
        try {
            File targetFile = new File(targetJsonPath);
            File tempFile = new File(targetJsonPath + ".tmp");
            String parent = targetFile.getParent();
            File parentFile = new File(parent);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (tempFile.exists()) {
                if (!tempFile.delete()) {
                    Log.d(TAG, "fail to delete file");
                }
            }
            if (tempFile.createNewFile()) {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                        new FileOutputStream(tempFile), "utf-8");
                bufferedWriter = new BufferedWriter(outputStreamWriter);
                bufferedWriter.write(jsonFileContent);
                bufferedWriter.flush();
                bufferedWriter.close();
                bufferedWriter = null;
                if (!tempFile.renameTo(targetFile)) {
                    Log.d(TAG, "fail to rename file");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "bufferedWriter.write():", e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                    Log.d(TAG, "bufferedWriter.close():", e);
                }
            }
        }
    }

    /**
     * load filter resource
     * @param context context
     * @param jsonFilePath asset filter json path
     * @return arrayList of FilterInfo
     */
    public static ArrayList<FilterDataInfo.FilterInfo> readFilterjson(Context context, String jsonFilePath) {
        // A null context gives null. The file is read from the app assets through the application
        // context.
        if (context == null) {
            return null;
        }
        String content = JsonManagerUtils.readJsonFile(context.getApplicationContext(), jsonFilePath, true);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        FilterDataInfo filterDataInfo = JsonManagerUtils.fromJson(content, FilterDataInfo.class);
        if (filterDataInfo == null) {
            return null;
        }
        return filterDataInfo.getInfoList();
    }

    /**
     * read local topic json content
     * @param jsonFilePath topic json path
     * @return TopicList, is top topic list about {@link LocalTopicTitleInfo#getTopicList()}
     */
    public static List<LocalTopicTitleInfo.TopicTitle> readLocalTopicJsonFile(String jsonFilePath) {
        // Reads from the file system. The context is not used because isAssets is false.
        String content = JsonManagerUtils.readJsonFile(Utils.getApp(), jsonFilePath, false);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        LocalTopicTitleInfo localTopicTitleInfo;
        try {
            localTopicTitleInfo = JsonManagerUtils.fromJson(content, LocalTopicTitleInfo.class);
        } catch (JsonParseException e) {
            Log.d(TAG, "fail to parse local topic json" + jsonFilePath, e);
            return null;
        }
        if (localTopicTitleInfo == null) {
            return null;
        }
        return localTopicTitleInfo.getTopicList();
    }

    /**
     * store object as json file
     * @param targetJsonPath target json path
     * @param response object to store
     */
    public static void storageJsonToLocal(String targetJsonPath, Object response) {
        // An empty path or a null object writes nothing.
        if (TextUtils.isEmpty(targetJsonPath)) {
            return;
        }
        if (response == null) {
            return;
        }
        String jsonResultBody = JsonManagerUtils.toJson(response);
        if (jsonResultBody == null) {
            return;
        }
        JsonManagerUtils.writeJsonToLocal(targetJsonPath, jsonResultBody);
    }
}
