/*
 * Plain holder for one download job, read by DownloadManager: the source URL, the destination
 * path, and an integer resource type that is echoed back in every listener callback.
 */
package com.veltatix.common.utils.download;

/**
 * 下载信息
 */
public class DownloadInfo
{
    String m_url;
    String m_destPath;  //下载完要放到哪个文件夹下
    int m_resType;    //资源类型

    public void setUrl(String url) {
        this.m_url = url;
    }

    public String getUrl() {
        return m_url;
    }

    public void setDestPath(String path) {
        this.m_destPath = path;
    }

    public String getDestPath() {
        return m_destPath;
    }

    public void setResType(int resType) {
        this.m_resType = resType;
    }

    public int getResType() {
        return m_resType;
    }
}
