/*
 * Holds the attributes of one text item: font name, x and y position, width and height, color,
 * text, size and a path. Each is a String with a plain getter and setter. Nothing is parsed or
 * checked, so each value stays null until its setter runs, and callers must convert the numeric
 * strings themselves.
 */
package com.brabelio.flyermaker.logocreator.Model;

public class Font {

    /**
     * Coordinates and dimensions are stored as text as well, so nothing here enforces a range or a
     * unit.
     */
    String font_name;
    String t_Xpos;
    String t_Ypos;
    String t_width;
    String t_height;
    String t_color;
    String t_text;
    String t_size;
    String t_path;

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }

    public String getT_Xpos() {
        return t_Xpos;
    }

    public void setT_Xpos(String t_Xpos) {
        this.t_Xpos = t_Xpos;
    }

    public String getT_Ypos() {
        return t_Ypos;
    }

    public void setT_Ypos(String t_Ypos) {
        this.t_Ypos = t_Ypos;
    }

    public String getT_width() {
        return t_width;
    }

    public void setT_width(String t_width) {
        this.t_width = t_width;
    }

    public String getT_height() {
        return t_height;
    }

    public void setT_height(String t_height) {
        this.t_height = t_height;
    }

    public String getT_color() {
        return t_color;
    }

    public void setT_color(String t_color) {
        this.t_color = t_color;
    }

    public String getT_text() {
        return t_text;
    }

    public void setT_text(String t_text) {
        this.t_text = t_text;
    }

    public String getT_size() {
        return t_size;
    }

    public void setT_size(String t_size) {
        this.t_size = t_size;
    }

    public String getT_path() {
        return t_path;
    }

    public void setT_path(String t_path) {
        this.t_path = t_path;
    }
}
