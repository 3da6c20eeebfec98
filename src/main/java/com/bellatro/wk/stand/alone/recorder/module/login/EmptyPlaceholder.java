/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

class EmptyPlaceholder {
}
