package com.brabelio.flyermaker.logocreator.Model;

/**
 * A template sticker as given in the poster JSON. sti_name is a file name under
 * Pictures/<Pname>/<zname>/. Every property is kept as a String.
 */
public class Sticker {

    String xPos;
    String yPos;
    String width;
    String height;
    String sti_name;

    public String getxPos() {
        return xPos;
    }

    public void setxPos(String xPos) {
        this.xPos = xPos;
    }

    public String getyPos() {
        return yPos;
    }

    public void setyPos(String yPos) {
        this.yPos = yPos;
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

    public String getSti_name() {
        return sti_name;
    }

    public void setSti_name(String sti_name) {
        this.sti_name = sti_name;
    }
}
