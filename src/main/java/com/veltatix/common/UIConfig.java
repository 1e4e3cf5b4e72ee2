/*
 * UI settings held in one shared instance, created when the nested Holder class first loads on the
 * first get() call. The instance hands out a ModelConfig built on first request and reused
 * afterwards, so a value set through setMinRecordTime is seen by every later caller. Activity
 * names are returned as fully qualified class-name strings.
 */
package com.veltatix.common;

public class UIConfig {
    /**
     * A mutable global flag that starts as true and can be changed from anywhere.
     */
    public static boolean sNeedFlash = true;

    private ModelConfig modelConfig;

    private UIConfig() {
    }

    public static class Holder {
        public static UIConfig INSTANCE = new UIConfig();
    }

    public static UIConfig get() {
        return Holder.INSTANCE;
    }

    public ModelConfig getModelConfig() {
        // The config is built only on the first call; after that the same object is returned.
        if (modelConfig == null) {
            modelConfig = new ModelConfig();
        }
        return modelConfig;
    }

    public static class ModelConfig {
        /**
         * Starts at 100 until setMinRecordTime changes it.
         */
        private int minRecordTime = 100;

        public int getMinRecordTime() {
            return minRecordTime;
        }

        public void setMinRecordTime(int minRecordTime) {
            this.minRecordTime = minRecordTime;
        }

        /**
         * get main activity class name
         */
        public String getMainActivityClassName() {
            // Gives the same class name as getMainActivity on the outer class.
            return "com.veltatix.example.MainActivity";
        }
    }

    public static class ViewConfig {
    }

    public String getDraftActivity() {
        // Plain strings, so nothing here checks that the named class exists.
        return "com.veltatix.photo.captureAndEdit.drafts.DraftsActivity";
    }

    public String getMainActivity() {
        return "com.veltatix.example.MainActivity";
    }
}
