package com.brabelio.flyermaker.logocreator.Model;

import android.graphics.Bitmap;

/**
 * A sticker placed on the editor canvas. id must be unique within its list, since the layers list
 * uses it as the stable item id.
 */
public class EditSticker {

    int id;
    Bitmap bitmap;
    int xpos;
    int ypos;
    String width;
    String height;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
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
}
