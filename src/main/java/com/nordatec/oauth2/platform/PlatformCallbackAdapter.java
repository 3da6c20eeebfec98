/*
 * Routes screen results for one platform: cancel and error go straight to its listener if one is
 * set, while completion goes to the platform's handleResult, so any listener onComplete call must
 * come from there.
 */
package com.nordatec.oauth2.platform;

import com.nordatec.oauth2.AuthCallback;
import com.nordatec.oauth2.exception.OAuth2Exception;

class PlatformCallbackAdapter implements AuthCallback {

    final OAuth2Platform platform;

    PlatformCallbackAdapter(OAuth2Platform platform) {
        this.platform = platform;
    }

    @Override
    public void onCancel() {
        if (null != platform.getListener()) {
            platform.getListener().onCancel(platform);
        }
    }

    @Override
    public void onError(OAuth2Exception e) {
        if (null != platform.getListener()) {
            platform.getListener().onError(platform, e);
        }
    }

    @Override
    public void onComplete(String callbackUrl) {
        platform.handleResult(callbackUrl);
    }

}
