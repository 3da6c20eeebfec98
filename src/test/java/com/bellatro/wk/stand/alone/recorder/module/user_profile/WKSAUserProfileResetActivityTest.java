/*
 * Follows one profile edit from end to end. A user is added on the StandIn server, signed in
 * locally through the Mine tab helpers, and the profile screen is opened from the intent the Mine
 * tab starts. An avatar is picked from the album, a camera shot is cancelled, and the nickname and
 * phone are changed and saved. The test then reads the stored row straight from SQLite with
 * userRow and logs in over HTTP with login to see the server's copy. Finally it hands the activity
 * result back to the main screen so the Mine tab shows the new name.
 */
package com.bellatro.wk.stand.alone.recorder.module.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.bellatro.wk.greendao.dao.DaoSession;
import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;
import com.bellatro.wk.stand.alone.recorder.module.main.WKSAMainActivity;
import com.bellatro.wk.stand.alone.recorder.module.main.fragments.WKSAMainMineFragmentTest;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.WKSAJumpRecordActivityTest;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.utils.DbManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** A profile edit from the Mine tab: sent to the server stand-in, kept in the DB, shown on return. */
@RunWith(RobolectricTestRunner.class)
public class WKSAUserProfileResetActivityTest {

    @Test
    public void saveReachesServerThenDbAndMineTab() throws Exception {
        StandIn.start();
        // Registers the recording test's provider under MediaStore.AUTHORITY so media-store calls
        // made during this flow reach a provider that accepts inserts.
        Robolectric.setupContentProvider(WKSAJumpRecordActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        // addUser returns the account's id on the server, and the local sign-in uses that same id
        // so the server and DB rows match.
        String uid = StandIn.addUser("13800000005", "pw");
        WKSAMainMineFragmentTest.signIn(uid, "Old", "13800000005");
        WKSAMainActivity main = WKSAMainMineFragmentTest.openMine();
        TextView mineName = main.findViewById(R.id.tv_fragment_wk_sa_main_mine_user_name);
        WKSAMainMineFragmentTest.awaitText(mineName, "Old");

        main.findViewById(R.id.ll_fragment_wk_sa_main_mine_user_message).performClick();
        Intent toProfile = shadowOf(main).getNextStartedActivity();
        // Built from the intent the Mine tab started, so the profile screen gets the same extras.
        WKSAUserProfileResetActivity profile =
                Robolectric.buildActivity(WKSAUserProfileResetActivity.class, toProfile).setup().get();
        EditText nickname = profile.findViewById(R.id.et_wk_sa_user_profile_nickname_input);
        // The nickname field also fills in after a background load, so it is awaited like the Mine
        // name.
        WKSAMainMineFragmentTest.awaitText(nickname, "Old");

        profile.findViewById(R.id.fl_wk_sa_user_profile_headicon_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_wk_sa_select_image_album_btn).performClick();
        Intent toAlbum = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.bellatro.wk.record.SelectImageActivity", toAlbum.getComponent().getClassName());
        File avatar = new File(profile.getCacheDir(), "avatar.png");
        // A few bytes are enough for the avatar file to exist; the DB keeps its path.
        Files.write(avatar.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(profile).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putExtra("data", avatar.getPath()));
        // A camera shot cancelled after that keeps the picked avatar
        profile.findViewById(R.id.fl_wk_sa_user_profile_headicon_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_wk_sa_select_camera_btn).performClick();
        // A cancelled result with null data must leave the album path in place, checked below as
        // row[1].
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        nickname.setText("Bea");
        ((EditText) profile.findViewById(R.id.et_wk_sa_user_profile_phone_input)).setText("13800000015");
        profile.findViewById(R.id.iv_wk_sa_title_action_click).performClick();
        String[] row = {null, null, null};
        // Polls the stored row for up to 1000 rounds of 10 ms, idling the looper each round so the
        // save can move on.
        for (int i = 0; i < 1000 && !"Bea".equals(row[0]); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            row = userRow(uid);
        }
        assertEquals("Bea", row[0]);
        // The DB keeps the local avatar path, while the server reports its own icon URL, checked
        // below.
        assertEquals(avatar.getPath(), row[1]);
        assertEquals("13800000015", row[2]);

        JSONObject server = new JSONObject(login("13800000005", "pw"));
        assertEquals("Bea", server.getString("nickname"));
        assertTrue(server.getString("icon").startsWith("https://api.recorder-service.example/files/avatar-"));

        profile.finish();
        // Robolectric does not pass the result between activities, so the code is read after
        // finish and handed to the main activity by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        shadowOf(main).receiveResult(toProfile, shadowOf(profile).getResultCode(), null);
        // After the OK result the Mine tab loads again and shows the new nickname.
        WKSAMainMineFragmentTest.awaitText(mineName, "Bea");
    }

    /** NAME, HEAD_ICON and PHONE of the user's row as stored, past the DAO session's cache. */
    private static String[] userRow(String uid) throws Exception {
        // Reflection reaches DbManager's private session to query its underlying database
        // directly.
        Field session = DbManager.class.getDeclaredField("session");
        session.setAccessible(true);
        DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication());
        try (Cursor c = ((DaoSession) session.get(db)).getDatabase().rawQuery(
                "SELECT NAME, HEAD_ICON, PHONE FROM USER_ENTITY WHERE USER_ID = ?", new String[] {uid})) {
            // No matching row yields three nulls, which keeps the caller's polling loop going
            // rather than failing.
            return c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2)} : new String[] {null, null, null};
        }
    }

    /** The stand-in's login answer, which carries the profile it keeps. */
    private static String login(String number, String password) throws Exception {
        // encodeRequest seals the JSON body with a fresh short id and returns two parts, which
        // become the form body's two fields.
        String[] sealed = ResponseParser.encodeRequest(RandomIdUtil.generateShortId(),
                "{\"username\":\"" + number + "\",\"password\":\"" + password + "\"}");
        // The future turns OkHttp's asynchronous callback into a result the test thread can block
        // on.
        CompletableFuture<String> body = new CompletableFuture<>();
        HttpClient.getInstance().post("https://api.recorder-login.example/phone/login",
                HttpClient.getInstance().buildFormBody(sealed[0], sealed[1]), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        body.completeExceptionally(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body and closes it.
                        body.complete(response.body().string());
                    }
                });
        // Waits at most 30 seconds; element 1 of the parsed response is the JSON text that the
        // caller reads as the stored profile.
        return ResponseParser.parseResponse(body.get(30, TimeUnit.SECONDS))[1];
    }
}
