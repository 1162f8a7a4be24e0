package net.bravozo.android.cliphweather.design;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * VO bean for design.
 */
public class DesignBean {

    public static final int FONT_BASE_DEF = 0xffffff;
    public static final int FONT_SUN_DEF = 0xfdbbaa;
    public static final int FONT_SAT_DEF = 0xccccff;
    public static final int FONT_MAX_DEF = 0xffeaca;
    public static final int FONT_MIN_DEF = 0xbfefff;

    private int _id;//DB id.

    private String designCode;//Design code.

    private String fileName;//File name.

    //Font colors.
    private int font_base;
    private int font_sun;
    private int font_sat;
    private int font_max;
    private int font_min;

    //Bitmap object.
    private Bitmap bmp;

    public int getFont_base() {
        return font_base;
    }

    public int getFont_sat() {
        return font_sat;
    }

    public int getFont_sun() {
        return font_sun;
    }

    public int getFont_min() {
        return font_min;
    }

    public int getFont_max() {
        return font_max;
    }

    /**
     * Constructor, using given ID and design string.
     *
     * @param _id
     * @param designCode
     */
    public DesignBean(int _id, String designCode) {
        int[] colors = parseDesignCodeToInt(designCode);
        this._id = _id;
        this.font_base = colors[0];
        this.font_sat = colors[1];
        this.font_sun = colors[2];
        this.font_min = colors[3];
        this.font_max = colors[4];

        this.designCode = designCode;
        this.setFileName(getCommonFileName(designCode));
    }

    /**
     * This is a method that updates a used bean. It bears the same effects with using constructor, only the operation in method applies.
     *
     * @param _id
     * @param designCode
     */
    public void reset(int _id, String designCode) {
        // Parsing comes before any assignment, so a malformed code throws and leaves the bean
        // unchanged.
        int[] colors = parseDesignCodeToInt(designCode);
        this._id = _id;
        this.font_base = colors[0];
        this.font_sat = colors[1];
        this.font_sun = colors[2];
        this.font_min = colors[3];
        this.font_max = colors[4];

        this.designCode = designCode;
        this.setFileName(getCommonFileName(designCode));
    }

    /**
     * This is a method used to transform  formatted design code to files names minus its colors.
     *
     * @param dc
     * @return
     */
    public static String getCommonFileName(String dc){
        // The first 13 characters are the background part of a design code (colors, alpha and
        // gradient), so designs that differ only in font colors share one file name. A code
        // shorter than 13 characters makes substring throw.
        return dc.substring(0,13);
    }

    /**
     * This method is used to separate formatted design code to colors.
     *
     * @param dc
     * @return
     */
    static int[] parseDesignCodeToInt(String dc) {
        // Slots follow the order base, sat, sun, min, max, while the code stores base, sun, sat,
        // max, min. The constructor, reset and setDesignCode depend on this slot order. The code
        // must hold at least 43 characters.
        int[] colors = new int[5];
        // parseColor on "#rrggbb" gives an opaque color with alpha 0xff. A non-hex digit makes it
        // throw IllegalArgumentException.
        colors[0] = Color.parseColor("#" + dc.substring(13, 19));
        colors[1] = Color.parseColor("#" + dc.substring(25, 31));
        colors[2] = Color.parseColor("#" + dc.substring(19, 25));
        colors[3] = Color.parseColor("#" + dc.substring(37, 43));
        colors[4] = Color.parseColor("#" + dc.substring(31, 37));
        return colors;
    }

    /**
     * This is a method that transforms an RGB value into a hex value.
     *
     * @param rgb
     * @return
     */
    String intToHexString(int rgb) {
        // Only RGB is written, so alpha is dropped. Each channel is 0..255 and padded to two
        // digits, so 0xff0a0b0c gives "0a0b0c".
        String r = zeroPadding(Integer.toHexString(Color.red(rgb)), 2);
        String g = zeroPadding(Integer.toHexString(Color.green(rgb)), 2);
        String b = zeroPadding(Integer.toHexString(Color.blue(rgb)), 2);
        return r + g + b;
    }

    /**
     * Setter for DB id.
     * @param id
     */
    public void set_id(int id) {
        this._id = id;
    }

    /**
     * Setter for normal font color.
     * @param c
     */
    public void setfont_base(int c) {
        // These setters ignore whether the rebuild succeeded. getDesignCode reports a failure by
        // returning null.
        this.font_base = c;
        updateDesignCode();
    }

    /**
     * Setter for saturday font color.
     * @param c
     */
    public void setfont_sat(int c) {
        this.font_sat = c;
        updateDesignCode();
    }

    /**
     * Setter for sunday font color.
     * @param c
     */
    public void setfont_sun(int c) {
        this.font_sun = c;
        updateDesignCode();
    }

    /**
     * Setter for minimum font color.
     * @param c
     */
    public void setfont_min(int c) {
        this.font_min = c;
        updateDesignCode();
    }

    /**
     * Setter for max font color.
     * @param c
     */
    public void setfont_max(int c) {
        this.font_max = c;
        updateDesignCode();
    }

    /**
     * Getter for DB id.
     * @return int id
     */
    public int get_id() {
        return this._id;
    }

    /**
     * Getter for normal font color.
     * @return int color base.
     */
    public int getfont_base() {
        return this.font_base;
    }

    /**
     * Getter for saturday font color.
     * @return int color sat.
     */
    public int getfont_sat() {
        return this.font_sat;
    }

    /**
     * Getter for sunday font color.
     * @return int color sun.
     */
    public int getfont_sun() {
        return this.font_sun;
    }

    /**
     * Getter for min font color.
     * @return int color min.
     */
    public int getfont_min() {
        return this.font_min;
    }

    /**
     * Getter for max font color.
     * @return int color max.
     */
    public int getfont_max() {
        return this.font_max;
    }

    /**
     * Setter for given formatted design code.
     * @param designCode
     */
    public void setDesignCode(String designCode) {
        // Unlike reset, this keeps the DB id. Parsing first means a bad code throws before any
        // field changes.
        int[] colors = parseDesignCodeToInt(designCode);
        this.font_base = colors[0];
        this.font_sat = colors[1];
        this.font_sun = colors[2];
        this.font_min = colors[3];
        this.font_max = colors[4];

        this.designCode = designCode;
        this.setFileName(getCommonFileName(designCode));
    }

    /**
     * Rebuilds and returns the design code, or null if it could not be rebuilt.
     * @return
     */
    public String getDesignCode() {
        // The code is rebuilt from the current fields on every call, so colors set through the
        // setters are always reflected here.
        if (!updateDesignCode()) {
            return null;
        }
        return this.designCode;
    }

    /**
     *This method updates a design code to a formatted design code that has exactly 43 characters.
     * @return boolean updated.
     */
    boolean updateDesignCode() {
        boolean updated = false;

        // A null file name leaves designCode unchanged and reports false.
        if (fileName != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(fileName);
            // This order must match the substring offsets in parseDesignCodeToInt: base, sun, sat,
            // max, min.
            sb.append(this.intToHexString(this.font_base));
            sb.append(this.intToHexString(this.font_sun));
            sb.append(this.intToHexString(this.font_sat));
            sb.append(this.intToHexString(this.font_max));
            sb.append(this.intToHexString(this.font_min));

            // 13 file-name characters plus five 6-digit colors make 43. A file name of any other
            // length keeps the previous designCode.
            if (sb.length() == 43) {
                this.designCode = sb.toString();
                updated = true;
            }
        }

        return updated;
    }

    /**
     * Getter for simple file name.
     * @return
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Setter for simple file name.
     * @param name
     */
    public void setFileName(String name) {
        // The name is stored unchecked. A name that is not 13 characters long makes every later
        // rebuild fail.
        this.fileName = name;
    }

    /**
     * Left-pads the given string with zeros up to the given length.
     * @param str
     * @param len
     * @return
     */
    private String zeroPadding(String str, int len) {
        // A string already at or above len is returned unchanged, never truncated.
        int div = len - str.length();
        StringBuffer sb = new StringBuffer();
        if (div > 0) {
            for (int i = 0; i < div; i++) {
                sb.append("0");
            }
            sb.append(str);
        } else {
            sb.append(str);
        }

        return sb.toString();
    }

    /**
     * The bitmap is not part of the design code, and reset and setDesignCode leave it untouched.
     */
    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

}
