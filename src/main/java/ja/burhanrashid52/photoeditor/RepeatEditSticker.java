/*
 * Plain data holder for one sticker entry, in which each getter and setter reads or writes its
 * field directly, with no check or conversion. SharedCustomPrefernce turns lists of these into
 * JSON with Gson and back. Gson uses the field names as the JSON keys, so renaming a field leaves
 * that value unread in entries stored under the old name.
 */
package ja.burhanrashid52.photoeditor;

/**
 * A sticker of a saved poster, kept by SharedCustomPrefernce. whichPost is Pname + zname,
 * sBitmap and backBitmap are Base64 PNGs, and only the first entry of a poster carries the
 * background. Width and height are whole pixels kept as strings.
 */
public class RepeatEditSticker {

    /**
     * No field has an initial value, so a fresh entry holds 0 in the ints, 0.0 in rotation and
     * null in the strings. Gson by default leaves null strings out of the JSON, and a key missing
     * on reading keeps these defaults. For example, an entry stored without a background gives
     * null from getBackBitmap.
     */
    int id;
    String whichPost;
    String which_val;
    int s_xpos;
    int s_ypos;
    String sBitmap;
    String s_width;
    String s_height;
    float rotation;
    int saveWidthPost;
    int saveHeightPost;
    String backBitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWhichPost() {
        return whichPost;
    }

    public void setWhichPost(String whichPost) {
        this.whichPost = whichPost;
    }

    public String getWhich_val() {
        return which_val;
    }

    public void setWhich_val(String which_val) {
        this.which_val = which_val;
    }

    public int getS_xpos() {
        return s_xpos;
    }

    public void setS_xpos(int s_xpos) {
        this.s_xpos = s_xpos;
    }

    public int getS_ypos() {
        return s_ypos;
    }

    public void setS_ypos(int s_ypos) {
        this.s_ypos = s_ypos;
    }

    public String getsBitmap() {
        return sBitmap;
    }

    public void setsBitmap(String sBitmap) {
        this.sBitmap = sBitmap;
    }

    public String getS_width() {
        return s_width;
    }

    public void setS_width(String s_width) {
        this.s_width = s_width;
    }

    public String getS_height() {
        return s_height;
    }

    public void setS_height(String s_height) {
        this.s_height = s_height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getSaveWidthPost() {
        return saveWidthPost;
    }

    public void setSaveWidthPost(int saveWidthPost) {
        this.saveWidthPost = saveWidthPost;
    }

    public int getSaveHeightPost() {
        return saveHeightPost;
    }

    public void setSaveHeightPost(int saveHeightPost) {
        this.saveHeightPost = saveHeightPost;
    }

    public String getBackBitmap() {
        return backBitmap;
    }

    public void setBackBitmap(String backBitmap) {
        this.backBitmap = backBitmap;
    }
}
