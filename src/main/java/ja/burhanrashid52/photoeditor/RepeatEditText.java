/*
 * Plain data holder for one text entry, in which each getter and setter reads or writes its field
 * directly. It has the sticker entry's post key, positions, rotation and saved size, but no id,
 * and it holds four text strings in place of the sticker bitmap. Nothing is parsed or checked
 * here, so the colour, font and size strings are only read by the code that uses them.
 * SharedCustomPrefernce stores lists of these through Gson, which keys the JSON by field name.
 */
package ja.burhanrashid52.photoeditor;

/**
 * A text of a saved poster, kept by SharedCustomPrefernce. whichPost is Pname + zname. The
 * colour is a decimal colour int or #RRGGBB, the font a file path or an asset name, and the
 * size is in pixels. Only the first entry of a poster carries the Base64 background.
 */
public class RepeatEditText {

    /**
     * With no initial values, unset ints read 0, rotation reads 0.0 and unset strings read null;
     * Gson omits null strings when writing and leaves missing keys at these defaults when reading.
     */
    String whichPost;
    String which_val;
    int t_xpos;
    int t_ypos;
    String t_width;
    String t_height;
    String t_text_main;
    /**
     * Stored exactly as given: "#FF0000" and "-65536" are the same colour in the two forms the
     * class comment allows, and neither is turned into the other here.
     */
    String t_text_color;
    String t_text_type;
    /**
     * Kept as a string like the width and height, so a size such as 48 px is held as text and must
     * be parsed by whoever reads it.
     */
    String t_text_Size;
    float rotation;
    int saveWidthPost;
    int saveHeightPost;
    String backBitmap;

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

    public int getT_xpos() {
        return t_xpos;
    }

    public void setT_xpos(int t_xpos) {
        this.t_xpos = t_xpos;
    }

    public int getT_ypos() {
        return t_ypos;
    }

    public void setT_ypos(int t_ypos) {
        this.t_ypos = t_ypos;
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

    public String getT_text_main() {
        return t_text_main;
    }

    public void setT_text_main(String t_text_main) {
        this.t_text_main = t_text_main;
    }

    public String getT_text_color() {
        return t_text_color;
    }

    public void setT_text_color(String t_text_color) {
        this.t_text_color = t_text_color;
    }

    public String getT_text_type() {
        return t_text_type;
    }

    public void setT_text_type(String t_text_type) {
        this.t_text_type = t_text_type;
    }

    public String getT_text_Size() {
        return t_text_Size;
    }

    public void setT_text_Size(String t_text_Size) {
        this.t_text_Size = t_text_Size;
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
