/*
 * Lets a rationale prompt either continue the request or abandon it.
 */
package com.bellatro.wk.stand.alone.recorder.permission;

public interface PermissionRationale {

    void cancel(boolean isFinish);

    void proceed();

}
