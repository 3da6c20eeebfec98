/*
 * A single row goes through every DbManager operation in turn: insert, lookup by user id, change
 * of head icon read back through lookup by phone, then delete. The final lookup must return null.
 * Both the update and the delete are passed the queried entity rather than the one inserted.
 */
package com.bellatro.wk.stand.alone.recorder.utils;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellatro.wk.stand.alone.recorder.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    @Test
    public void userRowGoesThroughInsertQueryUpdateDelete() {
        DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication());
        UserEntity user = new UserEntity(null, "13800138000", "Ann", "pwd1", "13800138000", "phone", null);
        assertTrue(db.insertUser(user));

        UserEntity byId = db.queryByUserId("13800138000");
        assertEquals(user.getId(), byId.getId());
        assertEquals("Ann", byId.getName());
        // The user was built with "phone" as its sixth constructor argument, and isPhoneAccount
        // must report true for it.
        assertTrue(byId.isPhoneAccount());

        byId.setHeadIcon("/sdcard/head.png");
        db.updateUser(byId);
        assertEquals("/sdcard/head.png", db.queryByPhone("13800138000").getHeadIcon());

        db.deleteUser(byId);
        assertNull(db.queryByUserId("13800138000"));
    }
}
