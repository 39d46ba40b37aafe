/*
 * Contract for handing credentials to a request configuration in the two forms it can use.
 */
package com.obtalor.blowfish.auth;

import java.net.Authenticator;

/**
 * Gives a configuration its credentials, either as a Basic header or as the JDK's Authenticator.
 */
public interface Authenticator2 {

    /**
     * Null when the credentials are not known in advance.
     */
    Credentials getCredentials();

    Authenticator toAuthenticator();
}
