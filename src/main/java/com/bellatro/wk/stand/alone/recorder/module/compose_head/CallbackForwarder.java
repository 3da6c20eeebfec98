/*
 * Passes VideoComposer's ComposeListener callbacks straight through to an OnEditorListener
 * delegate, one call for one call, on whatever thread the composer invokes them.
 */
package com.bellatro.wk.stand.alone.recorder.module.compose_head;

import VideoHandle.OnEditorListener;

class CallbackForwarder implements VideoComposer.ComposeListener {
    final WKSAComposeVideoHeadActivity activity;
    final OnEditorListener delegate;

    CallbackForwarder(WKSAComposeVideoHeadActivity activity, OnEditorListener delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public void onFailure() {
        delegate.onFailure();
    }

    @Override
    public void onProgress(float progress) {
        // The progress value goes through unscaled, so the delegate gets the composer's own units.
        delegate.onProgress(progress);
    }

    @Override
    public void onSuccess() {
        delegate.onSuccess();
    }
}
