/*
 * A piece of a request body that writes its own bytes to an output stream.
 */
package com.obtalor.blowfish.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a request body, written out in order for POST and PUT.
 */
public interface BodyPart {
    void writeTo(OutputStream out) throws IOException;
}
