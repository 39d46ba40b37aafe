/*
 * An Authenticator2 without credentials: it offers no Basic header and hands the JDK a plain
 * Authenticator, whose default getPasswordAuthentication returns null.
 */
package com.obtalor.blowfish.auth;

import java.net.Authenticator;

/**
 * For public resources: it holds no credentials, so a challenge is left unanswered.
 */
public class AndroidAuthenticator implements Authenticator2 {

    @Override
    public Credentials getCredentials() {
        return null;
    }

    @Override
    public Authenticator toAuthenticator() {
        return new Authenticator() {
        };
    }
}
