// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (a sign-in service that no
// registry serves): the results of a platform's actions.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
