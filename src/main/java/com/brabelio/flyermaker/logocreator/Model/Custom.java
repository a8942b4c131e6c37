/*
 * Holds a preset's properties, all as Strings. Only text, width and height have getters, while
 * type, size and background_color have setters alone.
 */
package com.brabelio.flyermaker.logocreator.Model;

/**
 * A social-size preset. Width and height must be integer strings, because the editor parses them.
 */
public class Custom {

    String type;
    String text;
    String size;
    String width;
    String height;
    String background_color;

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }
}
