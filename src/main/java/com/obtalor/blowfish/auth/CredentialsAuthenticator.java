/*
 * Supplies one fixed set of credentials, both directly and through a JDK Authenticator that is
 * built on each call.
 */
package com.obtalor.blowfish.auth;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every challenge with the given credentials.
 */
public class CredentialsAuthenticator implements Authenticator2 {

    private final Credentials credentials;

    public CredentialsAuthenticator(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public Authenticator toAuthenticator() {
        return new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // A new char array is built from the stored password at every challenge, so the
                // password must not be null.
                return new PasswordAuthentication(credentials.getUsername(), credentials.getPassword().toCharArray());
            }
        };
    }
}
