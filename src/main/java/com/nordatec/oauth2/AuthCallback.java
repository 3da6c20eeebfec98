package com.nordatec.oauth2;

import com.nordatec.oauth2.exception.OAuth2Exception;

/**
 * Result of one authorization attempt; exactly one method is expected per attempt.
 */
public interface AuthCallback {

    /**
     * The full redirect URL the provider sent back, with the code in its query.
     */
    void onComplete(String callbackUrl);

    void onCancel();

    void onError(OAuth2Exception e);
}
