/*
 * Declares a package-private class with no fields or methods.
 */
package com.bellatro.wk.sdk.mp4.recorder;

class EmptyHolder {
}
