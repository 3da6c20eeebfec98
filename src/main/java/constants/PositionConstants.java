/*
 * Shared string constants naming a position: none, or one of the four sides top, left, right and
 * bottom.
 */
package constants;

public class PositionConstants {

    public static String POSITION_NONE = "none";
    public static String POSITION_TOP = "top";
    public static String POSITION_LEFT = "left";
    public static String POSITION_RIGHT = "right";
    public static String POSITION_BOTTOM = "bottom";
}
