package com.brabelio.flyermaker.logocreator.Model;

/**
 * One poster in a grid. pURL is a remote image URL, or a local file path for a saved poster; pID is
 * the photo description (the poster JSON id); pName is the saved file's name.
 */
public class Poster {

    String pURL;
    String pID;
    String pName;

    public Poster() {
    }

    public Poster(String pURL, String pName) {
        this.pURL = pURL;
        this.pName = pName;
    }

    public String getpURL() {
        return pURL;
    }

    public void setpURL(String pURL) {
        this.pURL = pURL;
    }

    public String getpID() {
        return pID;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public String getpName() {
        return pName;
    }
}
