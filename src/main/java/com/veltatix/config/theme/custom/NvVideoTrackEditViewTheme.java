/*
 * Holds the colors, handle images and duration text style for a video clip editing track and
 * pushes them into the editor through the ViewHolder interface. configView runs the base view
 * theme first. It then calls each setter only for a non-empty string or a non-null label theme, so
 * any unset value leaves the editor's own default in place.
 */
package com.veltatix.config.theme.custom;

import android.graphics.Color;
import android.text.TextUtils;

import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;

/**
 * 视频剪辑视图
 */
public class NvVideoTrackEditViewTheme extends NvViewTheme {

    private String selectedClipBorderColor;
    private String timeTrackColor;
    private String leftHandleImage;
    private String rightHandleImage;
    private NvLabelTheme durationLabel;

    @Override
    public void configView(Object viewIndicate) {
        super.configView(viewIndicate);
        if (!(viewIndicate instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) viewIndicate;

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // color here must be in a form it accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(selectedClipBorderColor)) {
            viewHolder.setSelectClipBorderColor(Color.parseColor(selectedClipBorderColor));
        }
        if (!TextUtils.isEmpty(timeTrackColor)) {
            viewHolder.setTimeTrack(Color.parseColor(timeTrackColor));
        }
        if (!TextUtils.isEmpty(leftHandleImage)) {
            // Handle images are mipmap resource names, resolved to ids before they are passed on.
            viewHolder.setLeftHand(getIdByName(leftHandleImage, "mipmap"));
        }
        if (!TextUtils.isEmpty(rightHandleImage)) {
            viewHolder.setRightHand(getIdByName(rightHandleImage, "mipmap"));
        }

        // Unlike the colors above, the label's text color is passed on as the raw string, and the
        // ViewHolder implementation decides how to parse it.
        if (durationLabel != null){
            float textSize = durationLabel.getFontSize();
            String textColor = durationLabel.getTextColor();
            viewHolder.setDurationViewTheme(textSize, textColor);
        }
    }

    public interface ViewHolder {
        void setSelectClipBorderColor(int color);

        void setTimeTrack(int color);

        void setLeftHand(int imgRes);

        void setRightHand(int imgRes);

        void setDurationViewTheme(float textSize, String textColor);
    }
}
