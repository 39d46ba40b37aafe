/*
 * Turns raw response bytes into a typed result: they are decoded as UTF-8, parsed as a JSON object
 * and passed to the subclass's parseJson. Undecodable or invalid text, and a JSONException from
 * parseJson, both become ConsumeRawResponseError.
 */
package com.obtalor.blowfish;

import com.obtalor.blowfish.exception.ConsumeRawResponseError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest<T> extends Request<T> {

    @Override
    public T parseResponse(byte[] data, boolean fromCache) {
        try {
            String json = null;
            JSONObject jsonToParse;
            try {
                json = new String(data, "UTF-8");
                // The body must be a JSON object at top level; an array body fails here.
                jsonToParse = new JSONObject(json);
            } catch (Exception e) {
                throw new ConsumeRawResponseError();
            }

            try {
                return parseJson(jsonToParse, fromCache);
            } catch (JSONException e1) {
                e1.printStackTrace();
                throw new ConsumeRawResponseError();
            }
        } catch (Throwable t) {
            // Whatever was thrown, including unchecked errors from parseJson, leaves unchanged;
            // rethrow never actually returns.
            throw JsonRequest.<RuntimeException>rethrow(t);
        }
    }

    public abstract T parseJson(JSONObject json, boolean fromCache) throws JSONException;

    // Throws the parse errors unchanged, although this override cannot declare them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
