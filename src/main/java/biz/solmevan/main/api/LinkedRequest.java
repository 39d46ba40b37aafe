/*
 * Base for JSON requests sent with the download configuration from JecoApplication. parseJson
 * records a next-page URL when the response has a "Links" object, then leaves item parsing to the
 * subclass's parseItems. A JSONException from either step is rethrown unchecked through
 * sneakyThrow so it fits parseJson's signature.
 */
package biz.solmevan.main.api;

import biz.solmevan.main.JecoApplication;

import com.obtalor.blowfish.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LinkedRequest<T> extends JsonRequest<T> {
    protected static final String TAG = LinkedRequest.class.getSimpleName();

    private NextLink link;

    public LinkedRequest() {
        // add the configuration
        setConfig(JecoApplication.getDownloadConfig());
    }

    @Override
    public T parseJson(JSONObject json, boolean fromCache) {
        try {
            if (json.has("Links")) {
                link = new NextLink();
                // A "Links" object without "Next" throws here too, and a response without "Links"
                // leaves any earlier link in place.
                String nextUrl = json.getJSONObject("Links").getString("Next");
                link.setNextUrl(nextUrl);
            }
            return parseItems(json);
        } catch (JSONException ex) {
            throw LinkedRequest.<RuntimeException>sneakyThrow(ex);
        }
    }

    public abstract T parseItems(JSONObject json) throws JSONException;

    // rethrows the checked exception unchanged without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
