package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

/**
 * Stand-in for the cloud speech SDK (flash file recognition): the parameters of one request. It
 * only keeps what is set; the stand-in recognizer sends none of it.
 */
public class QCloudFlashRecognitionParams {
    private String mPath;
    private String mVoiceFormat;
    private String mEngineModelType;
    private int mFilterDirty;
    private int mFilterModal;
    private int mFilterPunc;
    private int mConvertNumMode;
    private int mSpeakerDiarization;
    private int mFirstChannelOnly;
    private int mWordInfo;
    private String mCustomizationID;
    private String mHotwordID;
    private int mSentenceMaxLength;

    public static QCloudFlashRecognitionParams defaultRequestParams() {
        return new QCloudFlashRecognitionParams();
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setVoiceFormat(String voiceFormat) {
        mVoiceFormat = voiceFormat;
    }

    public void setEngineModelType(String engineModelType) {
        mEngineModelType = engineModelType;
    }

    public void setFilterDirty(int filterDirty) {
        mFilterDirty = filterDirty;
    }

    public void setFilterModal(int filterModal) {
        mFilterModal = filterModal;
    }

    public void setFilterPunc(int filterPunc) {
        mFilterPunc = filterPunc;
    }

    public void setConvertNumMode(int convertNumMode) {
        mConvertNumMode = convertNumMode;
    }

    public void setSpeakerDiarization(int speakerDiarization) {
        mSpeakerDiarization = speakerDiarization;
    }

    public void setFirstChannelOnly(int firstChannelOnly) {
        mFirstChannelOnly = firstChannelOnly;
    }

    public void setWordInfo(int wordInfo) {
        mWordInfo = wordInfo;
    }

    public void setCustomizationID(String customizationID) {
        mCustomizationID = customizationID;
    }

    public void setHotwordID(String hotwordID) {
        mHotwordID = hotwordID;
    }

    public void setSentenceMaxLength(int sentenceMaxLength) {
        mSentenceMaxLength = sentenceMaxLength;
    }
}
