/*
 * Converts between Java objects and JSON with Gson and moves JSON text to and from files or app
 * assets. readJsonFile and writeJsonToLocal do the I/O, while fromJson and toJson do the
 * conversion. The remaining methods chain these: filter lists are read from assets, topic lists
 * from a file path, and whole objects are written to disk. I/O failures end in null, an empty
 * result or a log entry rather than an exception; parse errors from fromJson are caught only by
 * readLocalTopicJsonFile.
 */
package com.veltatix.photo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.veltatix.photo.bean.LocalTopicTitleInfo;
import com.veltatix.photo.captureAndEdit.utils.FilterDataInfo;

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
 * json转换工具类
 */

public class JsonManagerUtils {
    private static final String TAG = "JsonManagerUtils";
    /**
     * json 字符串 转 java对象
     *
     * @param json  json字符串
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Gson throws on malformed JSON.
        return  new Gson().fromJson(json, clazz);
    }

    /**
     * java对象 转 json字符串
     *
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        // serializeNulls writes null fields explicitly instead of omitting them, and pretty
        // printing spreads the output over indented lines.
        return new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(object);
    }

    /**
     * 读取 Json 文件数据
     *
     * @param jsonPath
     * @return
     */
    public static String readJsonFile(Context context,String jsonPath,boolean isAssetPath) {
        // Returns null for an empty path or for an asset read without a context. An exception
        // while opening or reading is only logged, so the caller gets whatever was read so far,
        // possibly an empty string.
        if (TextUtils.isEmpty(jsonPath)) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream =null;
            if(isAssetPath){
                if(context!=null){
                    inputStream=context.getAssets().open(jsonPath);
                }
            }else{
                inputStream = new FileInputStream(jsonPath);
            }
            if(inputStream==null){
                return null;
            }

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String line;
            // Lines are appended without separators, so line breaks in the file are dropped from
            // the result.
            while((line=bufferedReader.readLine())!=null){
                result.append(line);
            }
        }catch (Exception e){
            Log.d(TAG,"fail to read json"+jsonPath,e);
        }finally {
            if(bufferedReader!=null){
                try {
                    bufferedReader.close();
                }catch (Exception e){
                    Log.d(TAG, "fail to close bufferedReader", e);
                }
            }
        }
        return result.toString();
    }

    /**
     * 存储数据 到 Json文件中去
     *
     * @param path
     * @param content
     */
    public static void writeJsonToLocal(String path, String content) {
        //本地文件路径为空，退出
        if (TextUtils.isEmpty(path)) {
            return;
        }
        BufferedWriter bufferedWriter = null;
        try {
            File file = new File(path);
            //文件的父级目录
            File parentDirectory = new File(file.getParent());
            if (!parentDirectory.exists()) {
                //父目录不存在，创建父目录
                parentDirectory.mkdirs();
            }
            // The old file is deleted before the new one is created, so a failure after the delete
            // leaves no file; if createNewFile returns false, nothing is written.
            if (file.exists()) {
                //文件存在，先删除
                boolean deleteFlag = file.delete();
                if (!deleteFlag) {
                    Log.d(TAG,"fail to delete file");
                }
            }
            boolean createFlag=file.createNewFile();
            if(!createFlag){
                return;
            }
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();
        }catch (Exception e){
            Log.d(TAG,"bufferedWriter.write():",e);
        }finally {
            if(bufferedWriter!=null){
                try {
                    bufferedWriter.close();
                }catch (Exception e){
                    Log.d(TAG,"bufferedWriter.close():",e);
                }
            }
        }


    }


  //filter 解析
    public static ArrayList<FilterDataInfo.FilterInfo> readFilterjson(Context context, String fileName) {

        if (context == null){
            return null;
        }
        // Reads the name as an asset path through the application context; a parse error from
        // fromJson is not caught here.
        String filterJsonString = JsonManagerUtils.readJsonFile(context.getApplicationContext(),fileName,true);
        if(TextUtils.isEmpty(filterJsonString)){
            return null;
        }
        FilterDataInfo filterDataInfo = JsonManagerUtils.fromJson(filterJsonString,FilterDataInfo.class);
        if(filterDataInfo==null){
            return null;
        }

        return filterDataInfo.getInfoList();
    }

    /**
     * 读取本地话题数据
     * @param path 本地话题的Json文件
     * @return
     */
    public static List<LocalTopicTitleInfo.TopicTitle> readLocalTopicJsonFile(String path) {
        // The file is read as a plain path, so the context passed here is not used to open it.
        // JSON that does not parse is logged and turned into null.
        String localTopicJsonString = JsonManagerUtils.readJsonFile(Utils.getApp(),path,false);
        if (TextUtils.isEmpty(localTopicJsonString)){
            return null;
        }
        LocalTopicTitleInfo localTopicTitleInfo;
        try {
            localTopicTitleInfo = JsonManagerUtils.fromJson(localTopicJsonString,LocalTopicTitleInfo.class);
        } catch (JsonParseException e) {
            Log.d(TAG, "fail to parse local topic json" + path, e);
            return null;
        }
        if (localTopicTitleInfo==null){
            return null;
        }
        return localTopicTitleInfo.getTopicList();
    }

    /**
     * 将Java对象写入Json文件
     * @param filePath 文件路径
     * @param javaObject Java对象
     */
    public static void storageJsonToLocal(String filePath,Object javaObject){
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        if (javaObject==null){
            return;
        }
        // Goes through toJson, so the file gets the pretty-printed form with explicit nulls; empty
        // paths and null objects are skipped silently.
        String jsonString = JsonManagerUtils.toJson(javaObject);
        if (jsonString==null){
            return;
        }
        JsonManagerUtils.writeJsonToLocal(filePath,jsonString);
    }
}
