/*
 * Sets one of three transition parameters selected by an int key and, when the undoable flags
 * allow it, saves the change through CommandUtil with both old and new values. getTag builds a
 * text tag from the transition's track index and own index, and getItByTag reverses that tag to
 * find the transition in the current timeline.
 */
package com.veltatix.engine.command;

import android.util.Log;

import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoTrack;

public class TransitionCommand {

    private static final String TAG = "Transition";
    /**
     * Keys for setParam; they select the getter and setter pair and the type value is cast to:
     * Integer, String and Long in that order.
     */
    public static final int PARAM_ICON_RESOURCE_ID = 1;
    public static final int PARAM_ICON_PATH = 2;
    public static final int PARAM_DURATION = 3;

    /**
     * 设置过渡对象参数
     *
     * @param transition 过渡对象
     * @param key        设置过渡对象参数的类型，为 PARAM_* 系列，如 PARAM_ICON_RESOURCE_ID 等
     * @param value      参数，参考 MeicamTransition 中相应的参数及注释
     * @param undoable   是否可以撤销
     */
    public static void setParam(MeicamTransition transition, int key, Object value, boolean... undoable) {
        // Stays null when the key matches no case.
        Object oldValue = null;
        try {
            switch (key) {
                case PARAM_ICON_RESOURCE_ID:
                    oldValue = transition.getIconResourceId();
                    transition.setIconResourceId((Integer) value);
                    break;
                case PARAM_ICON_PATH:
                    oldValue = transition.getIconPath();
                    transition.setIconPath((String) value);
                    break;
                case PARAM_DURATION:
                    oldValue = transition.getDuration();
                    transition.setDuration((Long) value);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "setParam: error " + e.getMessage());
        }
        if (CommandUtil.needSaveOperate(undoable)) {
            String tag = getTag(transition);
            // The key is appended with no separator: tag Transition1|3 with PARAM_DURATION gives
            // Transition1|33.
            String operateTag = tag + key;
            CommandUtil.saveOperate("TransitionSetParamCommand", new Object[]{key, oldValue, new boolean[]{false}}, new Object[]{key, value}, tag, operateTag);
        }
    }

    private static String getTag(MeicamTransition transition) {
        return TAG + transition.getTrackIndex() + "|" + transition.getIndex();
    }

    public static MeicamTransition getItByTag(String tag) {
        // For Transition1|3, removing the prefix leaves 1|3, which splits into track index 1 and
        // transition index 3; the bar is escaped because split takes a regex.
        tag = tag.replaceAll(TAG, "");
        String[] indexs = tag.split("\\|");
        MeicamVideoTrack videoTrackTmp = EditorEngine.getInstance().getCurrentTimeline().getVideoTrack(Integer.parseInt(indexs[0]));
        if (videoTrackTmp != null) {
            return videoTrackTmp.getTransition(Integer.parseInt(indexs[1]));
        }
        return null;
    }

}
