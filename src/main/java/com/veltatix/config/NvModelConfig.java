/*
 * Holds a flat set of string settings, one per model entry, plus one flag, as a plain bean that is
 * filled from configuration data and read back through getters and setters. It is nested inside
 * the app-wide video configuration, so when that configuration is parsed with Gson, matching JSON
 * keys land in these fields by name. Keys missing from the input leave a field at its initial
 * value.
 */
package com.veltatix.config;

import java.io.Serializable;

/**
 * @Description: 模型配置文件, 注意文件名称与文件location放在一块
 */
public class NvModelConfig extends BaseConfig implements Serializable {
    /**
     * Every string field starts as null and gets a value only from a setter or from parsed input,
     * so readers should expect null for any entry the configuration leaves out.
     */
    private String fakeface;
    private String face;
    private String face240;
    private String avatar;
    private String makeup;
    private String hand;
    private String humanseg;
    private String eyecontour;
    /**
     * The field names, including their mixed casing, are the keys matched when Gson maps input
     * onto this class, so renaming a field changes which input key it reads.
     */
    private String faceCommonModel;
    private String advancedBeautyModel;
    private String autoCutActivity;
    private String autoCutFaceAttri;
    private String autoCutFace;
    private String autoCutImagecls;
    private String autoCutPf;
    private String autoCutPhoto;
    /**
     * Unlike the string fields, this flag starts true: a configuration that omits the key keeps it
     * on, and only an explicit false turns it off.
     */
    private boolean use240 = true;

    public String getFakeface() {
        return fakeface;
    }

    public void setFakeface(String fakeface) {
        this.fakeface = fakeface;
    }

    public boolean isUse240() {
        return use240;
    }

    public void setUse240(boolean use240) {
        this.use240 = use240;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getFace240() {
        return face240;
    }

    public void setFace240(String face240) {
        this.face240 = face240;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMakeup() {
        return makeup;
    }

    public void setMakeup(String makeup) {
        this.makeup = makeup;
    }

    public String getHand() {
        return hand;
    }

    public void setHand(String hand) {
        this.hand = hand;
    }

    public String getHumanseg() {
        return humanseg;
    }

    public void setHumanseg(String humanseg) {
        this.humanseg = humanseg;
    }

    public String getEyecontour() {
        return eyecontour;
    }

    public void setEyecontour(String eyecontour) {
        this.eyecontour = eyecontour;
    }

    public String getFaceCommonModel() {
        return faceCommonModel;
    }

    public void setFaceCommonModel(String faceCommonModel) {
        this.faceCommonModel = faceCommonModel;
    }

    public String getAdvancedBeautyModel() {
        return advancedBeautyModel;
    }

    public void setAdvancedBeautyModel(String advancedBeautyModel) {
        this.advancedBeautyModel = advancedBeautyModel;
    }

    public String getAutoCutActivity() {
        return autoCutActivity;
    }

    public void setAutoCutActivity(String autoCutActivity) {
        this.autoCutActivity = autoCutActivity;
    }

    public String getAutoCutFaceAttri() {
        return autoCutFaceAttri;
    }

    public void setAutoCutFaceAttri(String autoCutFaceAttri) {
        this.autoCutFaceAttri = autoCutFaceAttri;
    }

    public String getAutoCutFace() {
        return autoCutFace;
    }

    public void setAutoCutFace(String autoCutFace) {
        this.autoCutFace = autoCutFace;
    }

    public String getAutoCutImagecls() {
        return autoCutImagecls;
    }

    public void setAutoCutImagecls(String autoCutImagecls) {
        this.autoCutImagecls = autoCutImagecls;
    }

    public String getAutoCutPf() {
        return autoCutPf;
    }

    public void setAutoCutPf(String autoCutPf) {
        this.autoCutPf = autoCutPf;
    }

    public String getAutoCutPhoto() {
        return autoCutPhoto;
    }

    public void setAutoCutPhoto(String autoCutPhoto) {
        this.autoCutPhoto = autoCutPhoto;
    }
}
