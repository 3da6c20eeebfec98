/*
 * Defines one shared static sentinel, -1, named for the absence of an index.
 */
package constants;

public class IndexConstants {
    public static int NO_INDEX = -1;
}
