/*
 * Holds the state of one canvas text layer. Position is stored as ints, while size, colour and
 * content are Strings. The font is kept twice, as a loaded Typeface and as its file path. Each
 * field has a getter and a setter and only the default constructor exists, so every field starts
 * null or 0 until it is set.
 */
package com.brabelio.flyermaker.logocreator.Model;

import android.graphics.Typeface;

/**
 * A text placed on the editor canvas. text_color must be a form Color.parseColor accepts, and
 * findfontType is the path of the font file.
 */
public class Edittext {

    /**
     * Set apart from findfontType, so nothing here keeps the Typeface and the path describing the
     * same font.
     */
    Typeface text_type;
    /**
     * Position is stored as ints, unlike width and height, which are Strings.
     */
    int xpos;
    int ypos;
    String width;
    String height;
    String text_color;
    /**
     * Kept as a String like width and height, so any numeric use needs parsing by the caller.
     */
    String text_Size;
    String text_main;
    String findfontType;

    public Typeface getText_type() {
        return text_type;
    }

    public void setText_type(Typeface text_type) {
        this.text_type = text_type;
    }

    public int getXpos() {
        return xpos;
    }

    public void setXpos(int xpos) {
        this.xpos = xpos;
    }

    public int getYpos() {
        return ypos;
    }

    public void setYpos(int ypos) {
        this.ypos = ypos;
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

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getText_Size() {
        return text_Size;
    }

    public void setText_Size(String text_Size) {
        this.text_Size = text_Size;
    }

    public String getText_main() {
        return text_main;
    }

    public void setText_main(String text_main) {
        this.text_main = text_main;
    }

    public String getFindfontType() {
        return findfontType;
    }

    public void setFindfontType(String findfontType) {
        this.findfontType = findfontType;
    }
}
