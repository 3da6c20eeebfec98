// Stand-in for the FFmpeg JNI wrapper's VideoHandle.OnEditorListener (the wrapper is not served by
// any registry): the outcome and progress of one ffmpeg run.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress: the fraction of the expected output duration written so far. */
    void onProgress(float progress);
}
