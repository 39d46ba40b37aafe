/*
 * Follows the same flow as LinkedRequest but uses the backend configuration. parseJson saves the
 * "Links" "Next" URL into a NextLink when present, then delegates to parseItems, and rethrows any
 * JSONException unchecked via sneakyThrow.
 */
package biz.solmevan.main.api;

import biz.solmevan.main.JecoApplication;

import com.obtalor.blowfish.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PagedRequest<T> extends JsonRequest<T> {
    protected static final String TAG = PagedRequest.class.getSimpleName();

    private NextLink link;

    public PagedRequest() {
        // add the configuration
        setConfig(JecoApplication.getBackendConfig());
    }

    @Override
    public T parseJson(JSONObject json, boolean fromCache) {
        try {
            if (json.has("Links")) {
                link = new NextLink();
                String nextUrl = json.getJSONObject("Links").getString("Next");
                link.setNextUrl(nextUrl);
            }
            return parseItems(json);
        } catch (JSONException ex) {
            // The call never returns; the throw keyword only satisfies Java's flow rules, and the
            // original JSONException reaches the caller unwrapped.
            throw PagedRequest.<RuntimeException>sneakyThrow(ex);
        }
    }

    public abstract T parseItems(JSONObject json) throws JSONException;

    // rethrows the checked exception unchanged without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
