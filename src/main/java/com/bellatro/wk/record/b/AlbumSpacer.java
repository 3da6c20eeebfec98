/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bellatro.wk.record.b;

class AlbumSpacer {
}
