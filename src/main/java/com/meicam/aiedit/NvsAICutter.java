/*
 * Static Java front end to a native template-cutting engine: every public static method except
 * init forwards its arguments unchanged to a private native counterpart and returns that result.
 * The nested classes are plain data holders. NvsClipInfo groups NvsUnitClip ranges with a template
 * type, id and NvsAITag, and each NvsUnitClip maps attribute names to lists of NvsTimeStampValue
 * samples. init passes the application context to NvsAIEditContext and hands the AssetManager to
 * native code, and it does this only once per process. Tuning values are stored globally through
 * setFloatParam under the PARAM_TYPE_* keys.
 */
package com.meicam.aiedit;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NvsAICutter {
    /**
     * Holds the asset manager from the Context given to the first init call, kept in a static
     * field after it is passed to nativeSetAssetManager.
     */
    private static AssetManager m_assetManager;
    /**
     * Set to true only at the end of init, so every later init call returns at once and the asset
     * manager is never replaced.
     */
    private static boolean m_initializedOnce = false;
    public static final String CUT_TYPE_VLOG = "vlog";
    public static final String CUT_TYPE_COLOR = "color";
    public static final String CUT_TYPE_AR = "ar";
    public static final String CUT_TYPE_RECOMMEND = "recommend";

    public static final int CUT_HINT_PREFER_MORE_SKY = 0x02;

    public static final int CUT_HINT_PREFER_LONGER_VIDEO = 0x01;

    /**
     * Hint values for NvsClipInfo.hint; this one, 0x03, equals CUT_HINT_PREFER_LONGER_VIDEO |
     * CUT_HINT_PREFER_MORE_SKY (0x01 | 0x02), so a bit test for either single hint also matches it
     * and only an equality test tells it apart.
     */
    public static final int CUT_HINT_PREFER_STABLE_STRAIGHT_DAYTIME = 0x03;

    /**
     * 将时间戳转化为天空颜色
     */
    public static void setConvertSkyByTime(int mode) {
        // mode goes to native code as given, with no range check on the Java side.
        nativeSetConvertSkyByTime(mode);
    }
    private static native void nativeSetConvertSkyByTime(int mode);

    /**
     * 素材切割推荐信息数据结构
     */
    public static class NvsClipInfo{
        /**
         * 执行一次智能切割的素材
         */
        public ArrayList<NvsUnitClip> clips;

        /**
         *智能切割，需要额外处理的情况
         */
        public int hint = CUT_HINT_NO_PROBLEM;
        /**
         * 模板类型
         */
        public String type;
        /**
         * 模板ID
         */
        public String id;
        /**
         *模板扩展信息
         */
        public NvsAITag tag;
        /**
         * The field ends up referring to the caller's list itself, because the fresh ArrayList is
         * replaced on the next line; later changes the caller makes to that list show through
         * clips, and passing null leaves clips null.
         */
        public void setClips(ArrayList<NvsUnitClip> clips) {
            this.clips = new ArrayList<> ();
            this.clips = clips;
        }
        /**
         * As with setClips, the passed object itself is stored, so tag is shared with the caller
         * and becomes null if null is passed.
         */
        public void setTag(NvsAITag tag) {
            this.tag = new NvsAITag();
            this.tag = tag;
        }
    };

    /**
     * Extra template info reached through NvsClipInfo.tag: a title, an author name and a free-form
     * map of string keys to string values.
     */
    public static class NvsAITag
    {
        /**
         * 模板名称
         */
        public String title;
        /*
         * 模板制作者信息
         */
        public String userName;

        public HashMap<String,String> tag;

        /**
         * Stores the caller's map itself, replacing the empty map made just before, so edits to
         * the argument are visible through tag.
         */
        public void setTag(HashMap<String, String> tag) {
            this.tag = new HashMap<> ();
            this.tag = tag;
        }
    }
    /**
     * 智能评估后素材数据，与模板数组进行匹配
     */
    public static class NvsUnitClip implements Comparable<NvsUnitClip> {
        /**
         * 素材有效的起始点的时间戳
         */
        public long start = 0;
        /**
         * 素材有效的结束点的时间戳
         */
        public long end = 0;
        /**
         * 素材文件索引
         */
        public int fileIdx = 0;

        /**
         * A new clip starts with loopable false and segable true; the Java side only sets these
         * defaults.
         */
        public boolean loopable = false;

        public boolean segable = true;
        /**
         * 素材在各个时间戳上的属性，属性作为输入数据来源
         */
        public HashMap<String, ArrayList<NvsTimeStampValue>> formulaValues;

        /**
         * Orders clips by file index first and then by start time within the same file, so a
         * sorted list groups each file's clips in time order.
         */
        @Override
        public int compareTo(NvsUnitClip unitClipInfo) {
            // For example, fileIdx 2 against fileIdx 1 gives 1, so the first clip sorts later;
            // with equal fileIdx 1, starts 500 and 200 make Long.compare return a positive value,
            // so the clip starting at 200 comes first.
            int temp = this.fileIdx - unitClipInfo.fileIdx;
            if(temp == 0)
                return Long.compare(this.start, unitClipInfo.start);
            return temp;
        }

        /**
         * Keeps the caller's map rather than the new empty one, so formulaValues shares its lists
         * with whoever built them.
         */
        public void setFormulaValues(HashMap<String, ArrayList<NvsTimeStampValue>> formulaValues) {
            this.formulaValues = new HashMap<> ();
            this.formulaValues = formulaValues;
        }
    };

    /**
     * One sample of a clip attribute at a single timestamp, held both as a float and as a string.
     */
    public static class NvsTimeStampValue {
        public long timeStamp;
        public float value;
        public String strValue;
    };
    /**
     * Keys for setFloatParam and getFloatParam. Together they cover 0 to 13 without gaps but are
     * declared out of numeric order, so check the whole list before adding a key.
     */
    static public final int PARAM_TYPE_DISTANCE_THRESHOLD = 0;
    static public final int PARAM_TYPE_SKY_RATIO_THRESHOLD = 1;
    static public final int PARAM_TYPE_SPEED_THRESHOLD = 4;
    static public final int PARAM_TYPE_AR_SPEED_THRESHOLD = 5;
    static public final int PARAM_TYPE_STEER_ANGLE_THRESHOLD = 2;
    static public final int PARAM_TYPE_AR_STEER_ANGLE_THRESHOLD = 6;
    static public final int PARAM_TYPE_STEER_ANGLE_STABLE_THRESHOLD = 3;
    static public final int PARAM_TYPE_AR_ACCELERATION_X_THRESHOLD = 7;
    static public final int PARAM_TYPE_AR_ACCELERATION_Y_THRESHOLD = 8;
    static public final int PARAM_TYPE_AR_ACCELERATION_Z_THRESHOLD = 9;
    static public final int PARAM_TYPE_AR_STEER_ANGLE_JUMP_COUNT = 10;
    static public final int PARAM_TYPE_AR_ACCELERATION_PRE_JUMP_COUNT = 11;
    static public final int PARAM_TYPE_AR_ACCELERATION_POST_JUMP_COUNT = 12;
    static public final int PARAM_TYPE_RANDOM_CHOOSE_RATIO = 13;

    /**
     * 设置浮点类型参数，参数类型见PARAM_TYPE_*
     */
    public static void setFloatParam(int type, float value)
    {
        // type is passed on unchecked, so any int reaches native code, not only the PARAM_TYPE_*
        // keys.
        nativeSetFloatParam(type, value);
    }
    /**
     * Reads back the value stored for a PARAM_TYPE_* key; no Java-side default or check is
     * applied.
     */
    public static float getFloatParam(int type)
    {
        return nativeGetFloatParam(type);
    }

   static private native void nativeSetFloatParam(int type, float value);
   static private native float nativeGetFloatParam(int type);

    /**
     * The value 0 that NvsClipInfo.hint starts with; it is declared here even though the nested
     * class above already refers to it.
     */
    public static final int CUT_HINT_NO_PROBLEM = 0;

    /**
     * 标签信息
     */
    public static class NvsLabelInfo {
        /**
         * 标签类型
         */
        public int labelType;
        /**
         * 标签数值
         */
        public int value;
        /**
         * 标签字符串值
         */
        public String strValue;
    }

    /**
     * Label type codes for NvsLabelInfo.labelType, numbered 0 through 16 with no gaps.
     */
    public static final int LABEL_TPYE_PHOTO = 0;

    public static final int LABEL_TPYE_ACTIVITY = 1;

    public static final int LABEL_TPYE_PLACE_L1 = 2;

    public static final int LABEL_TPYE_PLACE_L2 = 3;

    public static final int LABEL_TPYE_OBJECT_L1 = 4;

    public static final int LABEL_TPYE_OBJECT_L2 = 5;

    public static final int LABEL_TPYE_FACE = 6;

    public static final int LABEL_TPYE_FACE_RACE = 7;

    public static final int LABEL_TPYE_FACE_AGE = 8;

    public static final int LABEL_TPYE_FACE_GENDER = 9;

    public static final int LABEL_TPYE_DATE = 10;

    public static final int LABEL_TPYE_DATE_CN = 11;
    public static final int LABEL_TPYE_SKY_STATUS = 12;
    public static final int LABEL_TPYE_SKY_WEATHER = 13;
    public static final int LABEL_TPYE_SKY_RAINBOW = 14;
    public static final int LABEL_TPYE_SKY_FIRECLOUD = 15;
    public static final int  LABEL_TPYE_SKY_AIRPLANECLOUD = 16;

    private static native String nativeAIEditVersion();
    /**
     * Returns the native engine's version string unchanged.
     */
    public static String version() {
        return nativeAIEditVersion();
    }
    /**
     * Runs its three setup steps only on the first call; later calls return immediately, even if
     * they pass a different context.
     */
    static public void init(Context context) {
        if (m_initializedOnce) {
            return;
        }
        // Passes the application context, not the one given, because it lives as long as the
        // process even when an Activity is passed in.
        NvsAIEditContext.init(context.getApplicationContext());
        // Assets are taken from the context as given and kept statically before being handed to
        // native code.
        m_assetManager = context.getAssets();
        nativeSetAssetManager(m_assetManager);
        // The flag is set last, after NvsAIEditContext and the asset manager are both set up.
        m_initializedOnce = true;
    }
    private static native void nativeSetAssetManager(AssetManager assetManager);
    /**
     * 从磁盘读取和加载模板文件到内存
     *
     * @param templatePaths 模板文件绝对路径数据
     * @return true表示读取加载成功
     */
    public static boolean readTemplates(ArrayList<String> templatePaths) {
        return nativeReadTemplates(templatePaths);
    }
    private static native boolean nativeReadTemplates(ArrayList<String> templatePaths);
    /**
     * 清除模板数据
     * @return void
     */
    public static void clearTemplates() {
        nativeClearTemplates();
    }
    private static native void nativeClearTemplates();

    /**
     * 从磁盘读取和加载剪同款地理模板文件到内存
     *
     * @param templatePaths 模板文件绝对路径数据
     * @return true表示读取加载成功
     */
    public static boolean readTemplatesCutSame(ArrayList<String> templatePaths) {
        return nativeReadTemplatesCutSame(templatePaths);
    }
    private static native boolean nativeReadTemplatesCutSame(ArrayList<String> templatePaths);
    /**
     * 清除剪同款地理模板数据
     * @return void
     */
    public static void clearTemplatesCutSame() {
        nativeClearTemplatesCutSame();
    }
    private static native void nativeClearTemplatesCutSame();
    /**
     * 设置禁止使用的模板名单，与clearDisableTemplates配对使用
     *
     * @param templateNames 模板名字数据数组，注意，名字是模板对象的名字
     * @return true表示设置成功
     */
    public static boolean setDisableTemplates(ArrayList<String> templateNames) {
        // Unlike the disable lists, the enable lists set by setEnableTemplates and setEnableIDs
        // have no clear method in this class.
        return nativeSetDisableTemplates(templateNames);
    }
    private static native boolean nativeSetDisableTemplates(ArrayList<String> templateNames);
    /**
     * 清除禁止使用的模板名单，与setDisableTemplates配对使用
     *
     * @return void
     */
    public static void clearDisableTemplates() {
        nativeClearDisableTemplates();
    }
    private static native void nativeClearDisableTemplates();

    /**
     * 设置禁止使用的模板ID名单，与clearDisableIDs配对使用
     *
     * @param ids 模板ID可以多个
     * @return true表示设置成功
     */
    public static boolean setDisableIDs(ArrayList<String> ids) {
        return nativeSetDisableIDs(ids);
    }
    private static native boolean nativeSetDisableIDs(ArrayList<String> ids);
    /**
     * 清除禁止使用的模板ID名单，与setDisableIDs配对使用
     *
     * @return void
     */
    public static void clearDisableIDs() {
        nativeClearDisableIDs();
    }
    private static native void nativeClearDisableIDs();

    /**
     * 设置允许使用的模板名单
     *
     * @param templateNames 模板名字数据内容，模板对象的名字
     * @return true 设置成功
     */
    public static boolean setEnableTemplates(ArrayList<String> templateNames) {
        return nativeSetEnableTemplates(templateNames);
    }
    private static native boolean nativeSetEnableTemplates(ArrayList<String> templateNames);

    /**
     * 设置允许使用的模板ID名单
     *
     * @param ids 模板 id
     * @return true 设置成功
     */
    public static boolean setEnableIDs(ArrayList<String> ids) {
        return nativeSetEnableIDs(ids);
    }
    private static native boolean nativeSetEnableIDs(ArrayList<String> ids);
    /**
     * 智能评估素材，产生标签
     *
     * @param materialPaths 待识别素材绝对路径
     * @return 识别结果标签
     */
    public static ArrayList<NvsLabelInfo> induceAndRecommend(ArrayList<String> materialPaths) {
        // Material paths go straight to native code; the returned list of NvsLabelInfo comes back
        // as native code builds it.
        return nativeInduceAndRecommend(materialPaths);
    }
    private static native ArrayList<NvsLabelInfo> nativeInduceAndRecommend(ArrayList<String> materialPaths);

    /**
     * 智能切割模板对象，剪同款模板专用
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param ids           参与剪切模板的ID
     * @return 切割成功的模板结果对象
     */
    public static ArrayList<NvsClipInfo> matchTemplateCutSame(ArrayList<String> materialPaths, ArrayList<String> ids) {
        return nativeMatchTemplateCutSame(materialPaths, ids);
    }
    private static native ArrayList<NvsClipInfo> nativeMatchTemplateCutSame(ArrayList<String> materialPaths, ArrayList<String> ids);

    /**
     * 智能切割模板对象 颜色模板专用
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param templatePaths 参与剪切的模板
     * @return 切割成功的模板结果对象
     */
    static public ArrayList<NvsClipInfo> matchTemplateColor(ArrayList<String> materialPaths, ArrayList<String> templatePaths) {
        return nativeMatchTemplateColor(materialPaths, templatePaths);
    }
    static private native ArrayList<NvsClipInfo> nativeMatchTemplateColor(ArrayList<String> materialPaths, ArrayList<String> templatePaths);

    /**
     * 智能切割模板对象
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param ids           参与剪切模板的ID
     * @return 切割成功的模板结果对象
     */
    public static ArrayList<NvsClipInfo> matchTemplateHUD(ArrayList<String> materialPaths, ArrayList<String> ids) {
        return nativeMatchTemplateHUD(materialPaths, ids);
    }
    private static native ArrayList<NvsClipInfo> nativeMatchTemplateHUD(ArrayList<String> materialPaths, ArrayList<String> ids);

    /**
     * 智能切割模板对象，Smart
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param ids           参与剪切模板的ID
     * @return 切割成功的模板结果对象
     */
    public static ArrayList<NvsClipInfo> matchTemplateSmart(ArrayList<String> materialPaths, ArrayList<String> ids) {
        return nativeMatchTemplateSmart(materialPaths, ids);
    }
    private static native ArrayList<NvsClipInfo> nativeMatchTemplateSmart(ArrayList<String> materialPaths, ArrayList<String> ids);

    /**
     * 智能切割模板对象，VLog
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param ids           参与剪切模板的ID
     * @return 切割成功的模板结果对象
     */
    public static ArrayList<NvsClipInfo> matchTemplateVlog(ArrayList<String> materialPaths, ArrayList<String> ids) {
        return nativeMatchTemplateVlog(materialPaths, ids);
    }
    private static native ArrayList<NvsClipInfo> nativeMatchTemplateVlog(ArrayList<String> materialPaths, ArrayList<String> ids);

    /**
     * 智能切割模板对象，AR实景
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param ids           参与剪切模板的ID
     * @return 切割成功的模板结果对象
     */
    public static ArrayList<NvsClipInfo> matchTemplateARSky(ArrayList<String> materialPaths, ArrayList<String> ids) {
        return nativeMatchTemplateARSky(materialPaths, ids);
    }
    private static native ArrayList<NvsClipInfo> nativeMatchTemplateARSky(ArrayList<String> materialPaths, ArrayList<String> ids);
    /**
     * Declared next to nativeMatchTemplateARSky; its public wrapper is matchTemplateARSkyIM
     * further down.
     */
    private static native ArrayList<NvsClipInfo> nativeMatchTemplateARSkyIM(ArrayList<String> materialPaths, ArrayList<String> ids);

    /**
     * 智能切割模板对象，Vlog IM
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param ids           参与剪切模板的ID
     * @return 切割成功的模板结果对象
     */
    public static ArrayList<NvsClipInfo> matchTemplateVlogIM(ArrayList<String> materialPaths, ArrayList<String> ids) {
        return nativeMatchTemplateVlogIM(materialPaths, ids);
    }
    private static native ArrayList<NvsClipInfo>nativeMatchTemplateVlogIM(ArrayList<String> materialPaths, ArrayList<String> ids);

    /**
     * 智能切割模板对象，AR实景 IM
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param ids           参与剪切模板的ID
     * @return 切割成功的模板结果对象
     */
    public static ArrayList<NvsClipInfo> matchTemplateARSkyIM(ArrayList<String> materialPaths, ArrayList<String> ids) {
        // Forwards to the native declaration placed earlier beside nativeMatchTemplateARSky.
        return nativeMatchTemplateARSkyIM(materialPaths, ids);
    }

    /**
     * 智能切割模板对象 所有模板统一切割
     *
     * @param materialPaths 待剪切素材,绝对路径
     * @param templatePaths 参与剪切的模板
     * @return 切割成功的模板结果对象
     */
    static public ArrayList<NvsClipInfo> matchTemplateUnified(ArrayList<String> materialPaths, ArrayList<String> templatePaths) {
        // Takes template paths, as matchTemplateColor does, where most of the other match methods
        // take template ids.
        return nativeMatchTemplateUnified(materialPaths, templatePaths);
    }
    static private native ArrayList<NvsClipInfo> nativeMatchTemplateUnified(ArrayList<String> materialPaths, ArrayList<String> templatePaths);

    /**
     * 设置智能模板切割偏好
     *
     * @param mode 偏好模式
     * @return void
     */
    private static native void nativeSetSmartTemplateCutPreference(int type);
    /**
     * The Javadoc above belongs to the native declaration; this wrapper passes mode unchanged as
     * the native type argument.
     */
    public static void setSmartTemplateCutPreference( int mode )
    {
        nativeSetSmartTemplateCutPreference( mode);
    }
}
