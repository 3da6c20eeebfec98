package com.nordatec.oauth2.platform;

import com.nordatec.oauth2.exception.OAuth2Exception;

/**
 * Progress and failure events for one platform's authorization.
 */
public interface PlatformListener {

    void onStart(Platform2 platform);

    void onError(Platform2 platform, OAuth2Exception e);

    void onCancel(Platform2 platform);

}
