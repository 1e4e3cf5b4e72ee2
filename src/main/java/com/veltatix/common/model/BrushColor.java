package com.veltatix.common.model;

/**
 * One brush colour read from assets/brush/brush_color.json: its id, the colour, and two caf
 * sticker files with their sizes. The public field names are the json keys.
 */
public class BrushColor {
    public int id;
    public int color;
    public String color_caf_path1;
    public String color_caf_path2;
    public int color_caf_width1;
    public int color_caf_height1;
    public int color_caf_width2;
    public int color_caf_height2;
}
