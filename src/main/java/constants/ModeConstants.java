/*
 * Shared mode values: -1 for unset, 0 for off, and on derived as off plus one.
 */
package constants;

public class ModeConstants {
    public static int MODE_UNSET = -1;

    public static int MODE_OFF = 0;
    public static int MODE_ON = MODE_OFF + 1;
}
