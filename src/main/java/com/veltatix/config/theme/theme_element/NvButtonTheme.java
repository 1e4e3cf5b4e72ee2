/*
 * Applies a button look made of normal, selected and disabled images plus normal, selected and
 * disabled text styles to whatever view configView receives. After the base view theme runs, the
 * argument's runtime type picks the path. A ViewGroup has its CheckBox, TextView and ImageView
 * children styled, and a Button or TextView gets state-dependent background and text styling. A
 * plain ImageView gets a pressed/unpressed image, and a ConfigViewHolder has its background,
 * image, button and text views styled one by one. Image names are mipmap resource names decoded
 * into bitmaps, and text styles come from an NvLabelTheme's font size and color string.
 */
package com.veltatix.config.theme.theme_element;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.Utils;

/**
 * Button Theme File
 */
public class NvButtonTheme extends NvViewTheme {
    /**
     * Image for the normal state; every state drawable below pairs it with selectedImageName.
     */
    private String imageName;
    /**
     * Image for the checked, pressed or selected state, depending on which branch builds the
     * drawable.
     */
    private String selectedImageName;
    /**
     * Background resource used only when a Button or TextView is disabled.
     */
    private String disableImageName;
    /**
     * Text style for enabled, unselected views and for TextView children of a ViewGroup.
     */
    private NvLabelTheme title;
    private NvLabelTheme selectedTitle;
    private NvLabelTheme disableTitle;
    private String selectedBackgroundColor;

    @Override
    public void configView(Object viewIndicate) {
        super.configView(viewIndicate);
        // Images are decoded with the Resources of the context returned by Utils.getApp(), not the
        // view's own context.
        Context context = Utils.getApp();
        Resources resources = context.getResources();
        // Branch order matters: CheckBox and RadioButton are Buttons and Button is a TextView, so
        // the Button test must come before the TextView one or buttons would lose their
        // RadioButton and Button handling.
        if (viewIndicate instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewIndicate;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // CheckBox is tested before TextView because CheckBox is itself a TextView;
                // swapping the order would give checkboxes text styling instead of a
                // checked/unchecked background.
                if (child instanceof CheckBox) {
                    // A drawable is built when at least one of the two names is set, and both
                    // names go through getIdByName either way.
                    if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(selectedImageName)) {
                        int imgNormalRes = getIdByName(imageName, "mipmap");
                        int imgSelectedRes = getIdByName(selectedImageName, "mipmap");
                        StateListDrawable listDrawable = new StateListDrawable();
                        // StateListDrawable uses the first state set that matches, so an unchecked
                        // box shows the normal image and a checked one the selected image.
                        listDrawable.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgNormalRes)));
                        listDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgSelectedRes)));

                        ((CheckBox) child).setBackground(listDrawable);
                    }
                } else if (child instanceof TextView) {
                    // TextView children get only the normal title style; selectedTitle and
                    // disableTitle are not consulted on this path.
                    if (this.title != null) {
                        float textSize = this.title.getFontSize();
                        String textColor = this.title.getTextColor();
                        ((TextView) child).setTextColor(Color.parseColor(textColor));
                        ((TextView) child).setTextSize(textSize);
                    }
                } else if (child instanceof ImageView) {
                    if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(selectedImageName)) {
                        int imgNormalRes = getIdByName(imageName, "mipmap");
                        int imgSelectedRes = getIdByName(selectedImageName, "mipmap");
                        // ImageView children get their selector from DrawableUitls.createSelector
                        // instead of the pressed-state list built on the other paths.
                        Drawable drawable = DrawableUitls.createSelector(new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgNormalRes)),
                                new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgSelectedRes)));
                        ((ImageView) child).setImageDrawable(drawable);
                    }
                }
            }
        } else if (viewIndicate instanceof Button) {
            // Enabled buttons get the pressed-state background and the title or selectedTitle
            // text, while disabled ones get the disable image and disableTitle.
            Button button = (Button) viewIndicate;
            if (button.isEnabled()) {
                if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(selectedImageName)) {
                    int imgNormalRes = getIdByName(imageName, "mipmap");
                    int imgSelectedRes = getIdByName(selectedImageName, "mipmap");
                    StateListDrawable listDrawable = new StateListDrawable();
                    // Not pressed maps to the normal image and pressed to the selected one;
                    // because the two sets exclude each other, their order does not matter here.
                    listDrawable.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgNormalRes)));
                    listDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgSelectedRes)));
                    button.setBackground(listDrawable);
                }
                // The text style follows the selected flag at the moment configView runs, as a
                // single fixed color; for example, font size 14 and color "#FFFFFF" give 14sp
                // white text, since setTextSize(float) takes sp.
                if (button.isSelected()) {
                    if (this.selectedTitle != null) {
                        float textSize = this.selectedTitle.getFontSize();
                        String textColor = this.selectedTitle.getTextColor();
                        button.setTextColor(Color.parseColor(textColor));
                        button.setTextSize(textSize);
                    }
                } else {
                    if (this.title != null) {
                        float textSize = this.title.getFontSize();
                        String textColor = this.title.getTextColor();
                        button.setTextColor(Color.parseColor(textColor));
                        button.setTextSize(textSize);
                    }
                }
                // A RadioButton also gets a ColorStateList on top of the fixed color just set, so
                // its text color then follows the checked state without another configView call.
                if (viewIndicate instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) viewIndicate;
                    // Both styles are required because each supplies one of the two colors.
                    if ((this.selectedTitle != null) && (this.title != null)) {
                        // A ColorStateList picks the first matching row: row 0 matches checked
                        // buttons and gives selectColor, and the empty row 1 matches every other
                        // state and gives normalColor.
                        int[][] states = new int[2][];
                        states[0] = new int[]{android.R.attr.state_checked};
                        states[1] = new int[]{};
                        int selectColor = Color.parseColor(this.selectedTitle.getTextColor());
                        int normalColor = Color.parseColor(this.title.getTextColor());
                        int[] colors = new int[]{selectColor, normalColor};
                        radioButton.setTextColor(new ColorStateList(states, colors));
                    }
                }
            } else {
                // Disabled views ignore imageName and selectedImageName; only disableTitle and the
                // disable image apply, each skipped when unset.
                if (this.disableTitle != null) {
                    float textSize = this.disableTitle.getFontSize();
                    String textColor = this.disableTitle.getTextColor();
                    button.setTextColor(Color.parseColor(textColor));
                    button.setTextSize(textSize);
                }
                if (!TextUtils.isEmpty(disableImageName)) {
                    int imgDisbleRes = getIdByName(disableImageName, "mipmap");
                    // The resolved mipmap id is set directly as the background, not decoded into a
                    // bitmap as on the enabled path.
                    button.setBackgroundResource(imgDisbleRes);
                }
            }
        } else if (viewIndicate instanceof TextView) {
            // Plain TextViews follow the same enabled, selected and disabled rules as Button, but
            // without the RadioButton color list.
            TextView textView = (TextView) viewIndicate;
            if (textView.isEnabled()) {
                if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(selectedImageName)) {
                    int imgNormalRes = getIdByName(imageName, "mipmap");
                    int imgSelectedRes = getIdByName(selectedImageName, "mipmap");
                    StateListDrawable listDrawable = new StateListDrawable();
                    listDrawable.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgNormalRes)));
                    listDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgSelectedRes)));
                    textView.setBackground(listDrawable);
                }
                if (textView.isSelected()) {
                    if (this.selectedTitle != null) {
                        float textSize = this.selectedTitle.getFontSize();
                        String textColor = this.selectedTitle.getTextColor();
                        textView.setTextColor(Color.parseColor(textColor));
                        textView.setTextSize(textSize);
                    }
                } else {
                    if (this.title != null) {
                        float textSize = this.title.getFontSize();
                        String textColor = this.title.getTextColor();
                        textView.setTextColor(Color.parseColor(textColor));
                        textView.setTextSize(textSize);
                    }
                }
            } else {
                if (this.disableTitle != null) {
                    float textSize = this.disableTitle.getFontSize();
                    String textColor = this.disableTitle.getTextColor();
                    textView.setTextColor(Color.parseColor(textColor));
                    textView.setTextSize(textSize);
                }
                if (!TextUtils.isEmpty(disableImageName)) {
                    int imgDisbleRes = getIdByName(disableImageName, "mipmap");
                    textView.setBackgroundResource(imgDisbleRes);
                }
            }
        } else if (viewIndicate instanceof ImageView) {
            // A standalone ImageView gets the images as its content drawable rather than its
            // background, switching on the pressed state.
            ImageView imageView = (ImageView) viewIndicate;
            if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(selectedImageName)) {
                int imgNormalRes = getIdByName(imageName, "mipmap");
                int imgSelectedRes = getIdByName(selectedImageName, "mipmap");
                StateListDrawable listDrawable = new StateListDrawable();
                listDrawable.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgNormalRes)));
                listDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgSelectedRes)));
                imageView.setImageDrawable(listDrawable);
            }
        } else if (viewIndicate instanceof ConfigViewHolder) {
            // Holder views are styled independently, and each getter that returns null is skipped,
            // so a holder may expose any subset of views.
            ConfigViewHolder configViewHolder = (ConfigViewHolder) viewIndicate;
            View bgView = configViewHolder.getBgView();
            if (bgView != null) {
                // The base view theme is applied to the background view as well, on top of the
                // holder object handled at the top of the method.
                super.configView(bgView);
                // Here the image switches for the pressed or the selected state, unlike the
                // pressed-only lists used for a plain ImageView or Button.
                if (bgView instanceof ImageView) {
                    ImageView imageView = (ImageView) bgView;
                    if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(selectedImageName)) {
                        int imgNormalRes = getIdByName(imageName, "mipmap");
                        int imgSelectedRes = getIdByName(selectedImageName, "mipmap");
                        StateListDrawable listDrawable = new StateListDrawable();
                        // A view that is neither pressed nor selected shows the normal image, any
                        // other the selected image.
                        listDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgNormalRes)));
                        // The empty state set matches every view, so it must stay after the more
                        // specific entry; if it were added first, the normal image would never
                        // show.
                        listDrawable.addState(new int[]{}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgSelectedRes)));
                        imageView.setImageDrawable(listDrawable);
                    }
                }
            }

            ImageView imageView = configViewHolder.getImageView();
            if (imageView != null) {
                if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(selectedImageName)) {
                    int imgNormalRes = getIdByName(imageName, "mipmap");
                    int imgSelectedRes = getIdByName(selectedImageName, "mipmap");
                    StateListDrawable listDrawable = new StateListDrawable();
                    // Same pressed-or-selected mapping as the background image above.
                    listDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgNormalRes)));
                    listDrawable.addState(new int[]{}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgSelectedRes)));
                    imageView.setImageDrawable(listDrawable);
                }
            }

            // The holder's button gets only a pressed/unpressed background here; its text is not
            // styled on this path.
            Button button = configViewHolder.getButton();
            if (button != null) {
                if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(selectedImageName)) {
                    int imgNormalRes = getIdByName(imageName, "mipmap");
                    int imgSelectedRes = getIdByName(selectedImageName, "mipmap");
                    StateListDrawable listDrawable = new StateListDrawable();
                    listDrawable.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgNormalRes)));
                    listDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(null, BitmapFactory.decodeResource(resources, imgSelectedRes)));
                    button.setBackground(listDrawable);
                }
            }

            // The holder's text view is styled with title, selectedTitle or disableTitle, chosen
            // by its enabled and selected flags at this moment.
            TextView titleView = configViewHolder.getTextView();
            if (titleView != null) {
                if (titleView.isEnabled()) {
                    if (titleView.isSelected()) {
                        if (this.selectedTitle != null) {
                            float textSize = this.selectedTitle.getFontSize();
                            String textColor = this.selectedTitle.getTextColor();
                            titleView.setTextColor(Color.parseColor(textColor));
                            titleView.setTextSize(textSize);
                        }
                    } else {
                        if (this.title != null) {
                            float textSize = this.title.getFontSize();
                            String textColor = this.title.getTextColor();
                            titleView.setTextColor(Color.parseColor(textColor));
                            titleView.setTextSize(textSize);
                        }
                    }
                } else {
                    if (this.disableTitle != null) {
                        float textSize = this.disableTitle.getFontSize();
                        String textColor = this.disableTitle.getTextColor();
                        titleView.setTextColor(Color.parseColor(textColor));
                        titleView.setTextSize(textSize);
                    }
                }
            }
        }
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getSelectedImageName() {
        return selectedImageName;
    }

    public void setSelectedImageName(String selectedImageName) {
        this.selectedImageName = selectedImageName;
    }

    public String getDisableImageName() {
        return disableImageName;
    }

    public void setDisableImageName(String disableImageName) {
        this.disableImageName = disableImageName;
    }

    public NvLabelTheme getTitle() {
        return title;
    }

    public void setTitle(NvLabelTheme title) {
        this.title = title;
    }

    public NvLabelTheme getSelectedTitle() {
        return selectedTitle;
    }

    public void setSelectedTitle(NvLabelTheme selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    public NvLabelTheme getDisableTitle() {
        return disableTitle;
    }

    public void setDisableTitle(NvLabelTheme disableTitle) {
        this.disableTitle = disableTitle;
    }

    public String getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    public void setSelectedBackgroundColor(String selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    /**
     * Every getter returns null by default, so subclasses override only the views they have and
     * configView skips the rest.
     */
    public static abstract class ConfigViewHolder {
        public Button getButton() {
            return null;
        }

        public android.widget.TextView getTextView() {
            return null;
        }

        public android.widget.ImageView getImageView() {
            return null;
        }

        public android.view.View getBgView() {
            return null;
        }
    }
}
