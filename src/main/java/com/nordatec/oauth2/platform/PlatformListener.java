package com.nordatec.oauth2.platform;

import com.nordatec.oauth2.exception.OAuth2Exception;

/**
 * Completion, failure and cancel events for one platform's authorization.
 */
public interface PlatformListener {

    void onComplete(OAuth2Platform platform);

    void onError(OAuth2Platform platform, OAuth2Exception e);

    void onCancel(OAuth2Platform platform);

}
