/*
 * Checks that pressing save after initViews, before a recorder exists, sets statusCode to 3 and
 * shows the confirm dialog.
 */
package com.bellatro.wk.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordClickListenerTest {

    @Test
    public void saveBeforeAnyRecorderExistsAsksToConfirm() {
        // Only create() runs, so the activity is never started or resumed, and initViews is called
        // by the test.
        WKTestBaseRecordActivity activity = Robolectric.buildActivity(WKTestBaseRecordActivity.class).create().get();
        // the board is up, the recorder not yet made
        activity.initViews();
        activity.findViewById(R.id.wk_record_save_btn).performClick();

        assertEquals(3, activity.statusCode);
        assertTrue(activity.confirmDialog.isShowing());
    }
}
