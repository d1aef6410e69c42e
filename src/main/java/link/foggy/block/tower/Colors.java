/*
 * Maps box type numbers 1 to 6 to fill, inner and border colours and turns hex colour strings into
 * libGDX Color objects. The three per-type lookups each parse a fixed hex literal through
 * parseColor, store the result in one shared static field and return that field. A type outside 1
 * to 6 therefore returns whatever colour the most recent lookup of any kind left there, starting
 * as Color.BLUE. getParticleColor builds on getBoxInner, and the dialog background colour is
 * parsed fresh on each call.
 */
package link.foggy.block.tower;

import com.badlogic.gdx.graphics.Color;

public class Colors {

    /**
     * Written by every matched case in getBoxColor, getBoxInner and getBoxBorder, and returned
     * unchanged when no case matches.
     */
    private static Color color = Color.BLUE;

    public static Color getDialogBackgroundColor() {
        // Eight digits without '#', so parseColor reads it as RRGGBBAA: black with alpha 0x99 =
        // 153/255 = 0.6. A new Color object is built on every call.
        return parseColor("00000099");
    }

    public static Color getBoxColor(int boxType) {

        switch (boxType) {
            case (1):
                color = parseColor("#ff3333");
                break;
            case (2):
                color = parseColor("#00cc33");
                break;
            case (3):
                color = parseColor("#3366ff");
                break;
            case (4):
                color = parseColor("#ffcc33");
                break;
            case (5):
                color = parseColor("#cc33ff");
                break;
            case (6):
                color = parseColor("#33CCFF");
                break;
        }

        return color;
    }

    // Accepts RRGGBB or RRGGBBAA, with or without a leading '#'
    public static  Color parseColor(String hexColor){
        // Only the length picks the branch; for 7 and 9 characters the first character is skipped
        // without checking that it is '#'. Each pair is read in base 16 and divided by 255, e.g.
        // "#ff3333" gives r = 255/255 = 1.0 and g = b = 51/255 = 0.2. Non-hex digits make
        // Integer.parseInt throw NumberFormatException.
        if (hexColor.length()==7){
            float r = Integer.parseInt(hexColor.substring(1,3), 16)/255.0f;
            float g = Integer.parseInt(hexColor.substring(3,5), 16)/255.0f;
            float b = Integer.parseInt(hexColor.substring(5,7), 16)/255.0f;
            return new Color(r, g, b, 1);

        }
        else if (hexColor.length()==9){
            float r = Integer.parseInt(hexColor.substring(1,3), 16)/255.0f;
            float g = Integer.parseInt(hexColor.substring(3,5), 16)/255.0f;
            float b = Integer.parseInt(hexColor.substring(5,7), 16)/255.0f;
            float a = Integer.parseInt(hexColor.substring(7,9), 16)/255.0f;
            return new Color(r, g, b, a);
        }
        else if (hexColor.length()==6){
            float r = Integer.parseInt(hexColor.substring(0,2), 16)/255.0f;
            float g = Integer.parseInt(hexColor.substring(2,4), 16)/255.0f;
            float b = Integer.parseInt(hexColor.substring(4,6), 16)/255.0f;
            return new Color(r, g, b, 1);

        }
        else if (hexColor.length()==8){
            float r = Integer.parseInt(hexColor.substring(0,2), 16)/255.0f;
            float g = Integer.parseInt(hexColor.substring(2,4), 16)/255.0f;
            float b = Integer.parseInt(hexColor.substring(4,6), 16)/255.0f;
            float a = Integer.parseInt(hexColor.substring(6,8), 16)/255.0f;
            return new Color(r, g, b, a);
        }

        // Any other length, including an empty string, yields null; a null argument fails at
        // length().
        return null;
    }

    public static float[] getParticleColor(int boxType)  {
        // Keeps only r, g and b of the inner colour, dropping alpha, and copies them into a new
        // three-element array.
        Color color = getBoxInner(boxType);
        return new float[]{color.r,color.g,color.b};
    }

    public static Color getBoxInner(int boxType) {

        switch (boxType) {
            case (1):
                color = parseColor("#e67979");

                break;
            case (2):
                color = parseColor("#a1fdbb");
                break;
            case (3):
                color = parseColor("#799af7");
                break;
            case (4):
                color = parseColor("#fff86e");
                break;
            case (5):
                color = parseColor("#ecb3ff");
                break;
            case (6):
                color = parseColor("#b5f1f1");
                break;
        }

        return color;
    }

    public static Color getBoxBorder(int boxType) {

        switch (boxType) {
            case (1):
                color = parseColor("#c02b2b");

                break;
            case (2):
                color = parseColor("#138500");

                break;
            case (3):
                color = parseColor("#251eb8");

                break;
            case (4):
                color = parseColor("#cbb20e");
                break;
            case (5):
                color = parseColor("#a013d0");
                break;
            case (6):
                color = parseColor("#209b9b");
                break;
        }

        return color;
    }
}
