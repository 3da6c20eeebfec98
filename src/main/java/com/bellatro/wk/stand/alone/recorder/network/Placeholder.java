/*
 * Empty package-private class with no members or behaviour.
 */
package com.bellatro.wk.stand.alone.recorder.network;

class Placeholder {
}
