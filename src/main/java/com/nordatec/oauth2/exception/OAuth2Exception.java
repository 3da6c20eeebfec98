/*
 * Error type for authorization failures; it extends Throwable directly, so a catch of Exception
 * does not catch it.
 */
package com.nordatec.oauth2.exception;

public class OAuth2Exception extends Throwable {

    public OAuth2Exception(String msg) {
        super(msg);
    }

}
