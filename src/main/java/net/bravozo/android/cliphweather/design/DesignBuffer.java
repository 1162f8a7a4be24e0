package net.bravozo.android.cliphweather.design;

/**
 *  This class is used to keep track of a design's values. It is recommended to use it with creating/editing design code.
 */
public class DesignBuffer {

    // Declarations of the required variables for a design code.
    private int bgRed;
    private int bgGreen;
    private int bgBlue;
    private int bgAlpha;
    private int bgGradientType;
    private int bgGradientMax;
    private int bgGradientMin;
    private int fontRed;
    private int fontGreen;
    private int fontBlue;
    private int sunRed;
    private int sunGreen;
    private int sunBlue;
    private int satRed;
    private int satGreen;
    private int satBlue;
    private int maxRed;
    private int maxGreen;
    private int maxBlue;
    private int minRed;
    private int minGreen;
    private int minBlue;


    //Declaration of a constructor that accommodates a new design.
    public DesignBuffer(){
        //BG.
        bgRed = 120;
        bgGreen = 120;
        bgBlue = 120;
        bgAlpha = 120;
        // With 120 (0x78) in each of the four values above and 100 (0x64) below, returnFileName
        // gives "78787878" + "0" + "6464", that is "7878787806464".
        bgGradientType = 0;
        bgGradientMax = 100;
        bgGradientMin = 100;

        //Font colors.
        fontRed = 255;
        // Every default lies within 0..255, so returnHex on a new buffer yields exactly 43
        // characters.
        fontGreen = 255;
        fontBlue = 255;
        sunRed = 255;
        sunGreen = 187;
        sunBlue = 170;
        satRed = 204;
        satGreen = 204;
        satBlue = 255;
        maxRed = 255;
        maxGreen = 234;
        maxBlue = 202;
        minRed = 191;
        minGreen = 239;
        minBlue = 255;
    }

    /**
     * Constructor that uses given parameters.
     */
    public DesignBuffer(int bgRed,int bgGreen,int bgBlue,int bgAlpha,int bgGradientType,int bgGradientMax,
                        int bgGradientMin,int fontRed,int fontGreen,int fontBlue,int sunRed,int sunGreen,
                        int sunBlue,int satRed,int satGreen,int satBlue,int maxRed,int maxGreen,
                        int maxBlue,int minRed,int minGreen,int minBlue){
        // Nothing is range-checked here. Values outside 0..255, or a type outside 0..9, change the
        // length of returnHex and shift later fields.
        this.bgRed = bgRed;
        this.bgGreen = bgGreen;
        this.bgBlue = bgBlue;
        this.bgAlpha = bgAlpha;

        this.bgGradientType = bgGradientType;
        this.bgGradientMax = bgGradientMax;
        this.bgGradientMin = bgGradientMin;

        this.fontRed = fontRed;
        this.fontGreen = fontGreen;
        this.fontBlue = fontBlue;
        this.sunRed = sunRed;
        this.sunGreen = sunGreen;
        this.sunBlue = sunBlue;
        this.satRed = satRed;
        this.satGreen = satGreen;
        this.satBlue = satBlue;
        this.maxRed = maxRed;
        this.maxGreen = maxGreen;
        this.maxBlue = maxBlue;
        this.minRed = minRed;
        this.minGreen = minGreen;
        this.minBlue = minBlue;
    }

    /**
     * This constructor extracts values from formatted String.
     * @param dc
     */
    public DesignBuffer(String dc){
        //BG wallpaper & color
        bgRed = Integer.parseInt(dc.substring(0, 2), 16);
        // The string must hold at least 43 characters, or substring throws. A pair that is not hex
        // throws NumberFormatException. The offsets mirror returnHex.
        bgGreen = Integer.parseInt(dc.substring(2, 4), 16);
        bgBlue = Integer.parseInt(dc.substring(4, 6), 16);
        bgAlpha = Integer.parseInt(dc.substring(6, 8), 16);

        //Gradient settings.
        bgGradientType = Integer.valueOf(dc.substring(8, 9));
        // The gradient type, read just above, is one decimal digit at index 8, unlike the hex
        // pairs around it.
        bgGradientMax = Integer.parseInt(dc.substring(9, 11), 16);
        bgGradientMin = Integer.parseInt(dc.substring(11, 13), 16);

        //Font colors.
        fontRed = Integer.parseInt(dc.substring(13, 15), 16);
        fontGreen = Integer.parseInt(dc.substring(15, 17), 16);
        fontBlue = Integer.parseInt(dc.substring(17, 19), 16);

        // Sun precedes sat in the code, at the same offsets DesignBean.parseDesignCodeToInt reads.
        sunRed = Integer.parseInt(dc.substring(19, 21), 16);
        sunGreen = Integer.parseInt(dc.substring(21, 23), 16);
        sunBlue = Integer.parseInt(dc.substring(23, 25), 16);

        satRed = Integer.parseInt(dc.substring(25, 27), 16);
        satGreen = Integer.parseInt(dc.substring(27, 29), 16);
        satBlue = Integer.parseInt(dc.substring(29, 31), 16);

        // Max precedes min in the code, the reverse of the getter order in DesignBean's color
        // array.
        maxRed = Integer.parseInt(dc.substring(31, 33), 16);
        maxGreen = Integer.parseInt(dc.substring(33, 35), 16);
        maxBlue = Integer.parseInt(dc.substring(35, 37), 16);

        minRed = Integer.parseInt(dc.substring(37, 39), 16);
        minGreen = Integer.parseInt(dc.substring(39, 41), 16);
        minBlue = Integer.parseInt(dc.substring(41, 43), 16);
    }

    /**
     * This is a method that returns formatted design code.
     * @return Design code.
     */
    public String returnHex(){
        // Builds the 43-character design code. Background RGB and alpha fill indexes 0-7, the
        // gradient type is one decimal digit at 8, and gradient max and min fill 9-12. Then come
        // the base, sun, sat, max and min font colors, six hex digits each, at 13-42. Every value
        // must stay in 0..255 and the type in 0..9. zeroPadding never truncates, so a larger or
        // negative value lengthens its field and shifts every later one.
        StringBuilder sb = new StringBuilder();

        sb.append(zeroPadding(Integer.toHexString(bgRed), 2));
        sb.append(zeroPadding(Integer.toHexString(bgGreen), 2));
        sb.append(zeroPadding(Integer.toHexString(bgBlue), 2));
        sb.append(zeroPadding(Integer.toHexString(bgAlpha), 2));

        // The type is written in decimal, not hex, to match Integer.valueOf in the parsing
        // constructor. A type of 10 or more takes two characters.
        sb.append(String.valueOf(bgGradientType));
        sb.append(zeroPadding(Integer.toHexString(bgGradientMax), 2));
        sb.append(zeroPadding(Integer.toHexString(bgGradientMin), 2));

        sb.append(zeroPadding(Integer.toHexString(fontRed), 2));
        sb.append(zeroPadding(Integer.toHexString(fontGreen), 2));
        sb.append(zeroPadding(Integer.toHexString(fontBlue), 2));

        sb.append(zeroPadding(Integer.toHexString(sunRed), 2));
        sb.append(zeroPadding(Integer.toHexString(sunGreen), 2));
        sb.append(zeroPadding(Integer.toHexString(sunBlue), 2));

        sb.append(zeroPadding(Integer.toHexString(satRed), 2));
        sb.append(zeroPadding(Integer.toHexString(satGreen), 2));
        sb.append(zeroPadding(Integer.toHexString(satBlue), 2));

        sb.append(zeroPadding(Integer.toHexString(maxRed), 2));
        sb.append(zeroPadding(Integer.toHexString(maxGreen), 2));
        sb.append(zeroPadding(Integer.toHexString(maxBlue), 2));

        sb.append(zeroPadding(Integer.toHexString(minRed), 2));
        sb.append(zeroPadding(Integer.toHexString(minGreen), 2));
        sb.append(zeroPadding(Integer.toHexString(minBlue), 2));

        return sb.toString();
    }

    /**
     * This method returns a file name minus the font colors.
     * @return
     */
    public String returnFileName(){
        // These are the same first 13 characters as returnHex, so they equal
        // DesignBean.getCommonFileName of that code.
        StringBuilder sb = new StringBuilder();

        sb.append(zeroPadding(Integer.toHexString(bgRed), 2));
        sb.append(zeroPadding(Integer.toHexString(bgGreen), 2));
        sb.append(zeroPadding(Integer.toHexString(bgBlue), 2));
        sb.append(zeroPadding(Integer.toHexString(bgAlpha), 2));

        sb.append(String.valueOf(bgGradientType));
        sb.append(zeroPadding(Integer.toHexString(bgGradientMax), 2));
        sb.append(zeroPadding(Integer.toHexString(bgGradientMin), 2));

        return sb.toString();
    }

    /**
     * Setter for Red value of BG.
     * @param r
     */
    public void setBgRed(int r){
        // The setters store values as given. The range rules in returnHex apply.
        bgRed = r;
    }

    /**
     * Getter for Red value of BG.
     * @return
     */
    public int getBgRed(){
        return bgRed;
    }

    /**
     * Setter for Green value of BG.
     * @param g
     */
    public void setBgGreen(int g){
        bgGreen = g;
    }

    /**
     * Getter for Green value of BG.
     * @return
     */
    public int getBgGreen(){
        return bgGreen;
    }

    /**
     * Setter for Blue value of BG.
     * @param b
     */
    public void setBgBlue(int b){
        bgBlue = b;
    }

    /**
     * Getter for Blue value of BG.
     * @return
     */
    public int getBgBlue(){
        return bgBlue;
    }

    /**
     * Setter for Alpha value of BG.
     * @param a
     */
    public void setBgAlpha(int a){
        bgAlpha = a;
    }

    /**
     * Getter for Alpha value of BG.
     * @return
     */
    public int getBgAlpha(){
        return bgAlpha;
    }

    /**
     * Setter for Gradient type.
     * @param t
     */
    public void setBgGradientType(int t){
        // The type must stay 0..9 to fit the single decimal character at index 8.
        bgGradientType = t;
    }

    /**
     * Getter for Gradient type.
     * @return
     */
    public int getBgGradientType(){
        return bgGradientType;
    }

    /**
     * Setter of the upper value for a gradient.
     * @param max
     */
    public void setBgGradientMax(int max){
        bgGradientMax = max;
    }

    /**
     * Getter of the upper value for a gradient.
     * @return
     */
    public int getBgGradientMax(){
        return bgGradientMax;
    }

    /**
     * Setter for the lower value for a gradient.
     * @param min
     */
    public void setBgGradientMin(int min){
        bgGradientMin = min;
    }

    /**
     * Getter for the lower value for a gradient.
     * @return
     */
    public int getBgGradientMin(){
        return bgGradientMin;
    }

    /**
     * Setter for Red value of normal font color.
     * @param r
     */
    public void setFontRed(int r){
        fontRed = r;
    }

    /**
     * Getter for Red value of normal font color.
     * @return
     */
    public int getFontRed(){
        return fontRed;
    }

    /**
     * Setter for Green value of normal font color.
     * @param g
     */
    public void setFontGreen(int g){
        fontGreen = g;
    }

    /**
     * Getter for Green value of normal font color.
     * @return
     */
    public int getFontGreen(){
        return fontGreen;
    }

    /**
     * Setter for Blue value of normal font color.
     * @param b
     */
    public void setFontBlue(int b){
        fontBlue = b;
    }

    /**
     * Getter for Blue value of normal font color.
     * @return
     */
    public int getFontBlue(){
        return fontBlue;
    }

    /**
     * Setter for Red value of sunday font color.
     * @param r
     */
    public void setSunRed(int r){
        sunRed = r;
    }

    /**
     * Getter for Red value of sunday font color.
     * @return
     */
    public int getSunRed(){
        return sunRed;
    }

    /**
     * Setter for Green value of sunday font color.
     * @param g
     */
    public void setSunGreen(int g){
        sunGreen = g;
    }

    /**
     * Getter for Green value of sunday font color.
     * @return
     */
    public int getSunGreen(){
        return sunGreen;
    }

    /**
     * Setter for Blue value of sunday font color.
     * @param b
     */
    public void setSunBlue(int b){
        sunBlue = b;
    }

    /**
     * Getter for Blue value of sunday font color.
     * @return
     */
    public int getSunBlue(){
        return sunBlue;
    }

    /**
     * Setter for Red value of saturday font color.
     * @param r
     */
    public void setSatRed(int r){
        satRed = r;
    }

    /**
     * Getter for Red value of saturday font color.
     * @return
     */
    public int getSatRed(){
        return satRed;
    }

    /**
     * Setter for Green value of saturday font color.
     * @param g
     */
    public void setSatGreen(int g){
        satGreen = g;
    }

    /**
     * Getter for Green value of saturday font color.
     * @return
     */
    public int getSatGreen(){
        return satGreen;
    }

    /**
     * Setter for Blue value of saturday font color.
     * @param b
     */
    public void setSatBlue(int b){
        satBlue = b;
    }

    /**
     * Getter for Blue value of saturday font color.
     * @return
     */
    public int getSatBlue(){
        return satBlue;
    }

    /**
     * Setter for Red value of maximum temperature font color.
     * @param r
     */
    public void setMaxRed(int r){
        maxRed = r;
    }

    /**
     * Getter for Red value of maximum temperature font color.
     * @return
     */
    public int getMaxRed(){
        return maxRed;
    }

    /**
     * Setter for Green value of maximum temperature font color.
     * @param g
     */
    public void setMaxGreen(int g){
        maxGreen = g;
    }

    /**
     * Getter for Green value of maximum temperature font color.
     * @return
     */
    public int getMaxGreen(){
        return maxGreen;
    }

    /**
     * Setter for Blue value of maximum temperature font color.
     * @param b
     */
    public void setMaxBlue(int b){
        maxBlue = b;
    }

    /**
     * Getter for Blue value of maximum temperature font color.
     * @return
     */
    public int getMaxBlue(){
        return maxBlue;
    }

    /**
     * Setter for Red value of minimum temperature font color.
     * @param r
     */
    public void setMinRed(int r){
        minRed = r;
    }

    /**
     * Getter for Red value of minimum temperature font color.
     * @return
     */
    public int getMinRed(){
        return minRed;
    }

    /**
     * Setter for Green value of minimum temperature font color.
     * @param g
     */
    public void setMinGreen(int g){
        minGreen = g;
    }

    /**
     * Getter for Green value of minimum temperature font color.
     * @return
     */
    public int getMinGreen(){
        return minGreen;
    }

    /**
     * Setter for Blue value of minimum temperature font color.
     * @param b
     */
    public void setMinBlue(int b){
        minBlue = b;
    }

    /**
     * Getter for Blue value of minimum temperature font color.
     * @return
     */
    public int getMinBlue(){
        return minBlue;
    }

    //Left-pads the given string with zeros up to the given length.
    private String zeroPadding(String str, int len){
        // Strings already at or past len come back unchanged. Integer.toHexString of a negative
        // value yields 8 characters.
        int div = len - str.length();
        StringBuffer sb = new StringBuffer();
        if(div > 0){
            for(int i = 0; i < div; i++){
                sb.append("0");
            }
            sb.append(str);
        }else{
            sb.append(str);
        }

        return sb.toString();
    }

    /**
     * Method for transforming this bean to a DesignBean.
     * @param _id
     * @return
     */
    public DesignBean convertToDesignBean(int _id){
        // DesignBean reads the font colors back from this code and takes its first 13 characters
        // as the file name. Out-of-range values here make that parse throw or read shifted fields.
        return new DesignBean(_id, this.returnHex());
    }

}
