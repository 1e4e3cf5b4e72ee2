package com.veltatix.photo.bean;

import java.util.List;

/**
 * The locally stored topic list (the search history), read from and written to a json file.
 */
public class LocalTopicTitleInfo {
    private List<TopicTitle> mTopicList;

    public List<TopicTitle> getTopicList() {
        return mTopicList;
    }

    /**
     * One topic title of the list.
     */
    public static class TopicTitle {
        private String mTopicTitleName;

        public String getTopicTitleName() {
            return mTopicTitleName;
        }
    }
}
