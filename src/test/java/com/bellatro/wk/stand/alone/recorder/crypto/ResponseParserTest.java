/*
 * Checks ResponseParser's null rules. encodeRequest gives a two-element array whose second element
 * is null for null or empty data, and both elements are null when its first argument is null.
 * parseResponse gives two nulls for a reply it cannot open.
 */
package com.bellatro.wk.stand.alone.recorder.crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The RSA+AES envelope: a part that is missing or can't be opened comes back as null. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void encodeRequestLeavesOutAMissingPart() {
        String[] noData = ResponseParser.encodeRequest("0123456789abcdef", null);
        assertNotNull(noData[0]);
        assertNull(noData[1]);
        assertNull(ResponseParser.encodeRequest("0123456789abcdef", "")[1]);
        assertArrayEquals(new String[2], ResponseParser.encodeRequest(null, "{\"number\":\"13900000008\"}"));
    }

    @Test
    public void parseResponseGivesNothingForAReplyItCannotOpen() {
        assertArrayEquals(new String[2], ResponseParser.parseResponse("{\"uuid\":\"AAAA\",\"data\":\"AAAA\"}"));
    }
}
