// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a sign-in service that no registry
// serves). There is no provider to ask here: the provider's user is this install's account on the
// platform, with a user id derived from the platform's name and ShareSDK's install id, so it is
// the same on every sign-in. Actions run one after another: each opens from the main looper, as
// the provider's page would, does its work on a background thread and reports to the listener
// there; the next action opens only after that report.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Platform {
    static final int ACTION_AUTHORIZING = 1;
    static final int ACTION_USER_INFOR = 8;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ShareSDK");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private boolean running;
    private volatile PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
        this.db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        submit(ACTION_AUTHORIZING, null);
    }

    /** Fetches the user info of account, or of the signed-in user when account is null. */
    public void showUser(String account) {
        submit(ACTION_USER_INFOR, account);
    }

    private void submit(final int action, final String account) {
        mainHandler.post(() -> {
            pending.add(() -> perform(action, account));
            if (!running) {
                openNext();
            }
        });
    }

    /** Runs on the main looper. */
    private void openNext() {
        final Runnable step = pending.poll();
        running = step != null;
        if (step != null) {
            WORKER.execute(() -> {
                step.run();
                mainHandler.post(this::openNext);
            });
        }
    }

    private void perform(int action, String account) {
        PlatformActionListener l = listener;
        HashMap<String, Object> res = null;
        try {
            if (action == ACTION_AUTHORIZING || db.getUserId() == null) {
                signIn();
            }
            if (action == ACTION_USER_INFOR) {
                res = new HashMap<>();
                res.put("id", account != null ? account : db.getUserId());
                res.put("nickname", account != null ? getName() + " " + account : db.getUserName());
            }
        } catch (RuntimeException e) {
            if (l != null) {
                l.onError(this, action, e);
            }
            return;
        }
        if (l != null) {
            l.onComplete(this, action, res);
        }
    }

    private void signIn() {
        String seed = ShareSDK.getInstallId(context) + "/" + getName();
        String userId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        db.put("userId", userId);
        db.put("userName", getName() + "_" + userId.substring(0, 8));
    }
}
