/*
 * Shared layout sizes kept as static fields that are not final. MenuScreen reads menuButtonSize
 * and bannerHeight once, when it is constructed.
 */
package link.foggy.block.tower;

public class Sizes {
    public static float bonusScale = 0.3f;
    public static float snowflackeScale = 1f;

    public static float fontBorderWidth = 1f;
    public static float cellScoreBorderWidth = 2f;

    public static float menuButtonSize = 60f;

    public static float dialogButtonSize = 60f;
    public static float dialogElementsPadding = 30f;

    public static float HelpLabelsTextSize = 20f;
    public static float HelpPadding = 15f;

    public static float scrollWidth = 5f;

    public static float logoFontSize = 40f;
    public static float bannerHeight = 80f;
}
