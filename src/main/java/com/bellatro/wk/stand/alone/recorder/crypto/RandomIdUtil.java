/*
 * Makes a 16-character random hex id: it removes the dashes from a random UUID, leaving 32 hex
 * digits, and keeps the last 16.
 */
package com.bellatro.wk.stand.alone.recorder.crypto;

import java.util.UUID;

public class RandomIdUtil {
    public static String generateShortId() {
        final String IDCode;
        UUID id = UUID.randomUUID();
        IDCode = id.toString();
        return IDCode.replaceAll("-", "").substring(16);
    }
}
