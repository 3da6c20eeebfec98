/*
 * Plain JUnit checks on the PhoneUtils validators, with no Robolectric runner. A phone number must
 * be eleven digits starting with 1, and the rejects show that a second digit of 2 fails. A
 * password must be six to sixteen letters or digits.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneUtilsTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(PhoneUtils.isPhoneNumber("13800138000"));
        assertTrue(PhoneUtils.isPhoneNumber("19912345678"));
        // Each reject probes one rule: null, empty, ten and twelve digits, a first digit of 2, a
        // second digit of 2, and a letter. The failing value is used as the assertion message.
        for (String bad : new String[]{null, "", "1380013800", "138001380001", "23800138000", "12800138000", "1380013800a"}) {
            assertFalse(bad, PhoneUtils.isPhoneNumber(bad));
        }
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(PhoneUtils.isPasswordValid("abc123"));
        assertTrue(PhoneUtils.isPasswordValid("Abcdef1234567890"));
        // Five and seventeen characters fail while six and sixteen pass; a space or an underscore
        // fails.
        for (String bad : new String[]{null, "", "abc12", "Abcdef12345678901", "abc 123", "abc_123"}) {
            assertFalse(bad, PhoneUtils.isPasswordValid(bad));
        }
    }
}
