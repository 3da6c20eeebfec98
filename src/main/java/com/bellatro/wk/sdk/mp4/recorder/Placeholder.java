/*
 * Declares an empty package-private class with no members.
 */
package com.bellatro.wk.sdk.mp4.recorder;

class Placeholder {
}
