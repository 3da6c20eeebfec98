/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.bellatro.wk.stand.alone.recorder.upload;

class UploadPlaceholder {


}
