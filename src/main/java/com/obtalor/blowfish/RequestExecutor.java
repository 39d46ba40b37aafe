/*
 * Runs HTTP requests in order on background threads and hands results back to the requests.
 * startQueue starts one worker thread per queue, which runs each request on a fresh thread and
 * waits on a latch before taking the next; executeRequest, synchronized on the executor, lets only
 * one request run at a time across all queues. Each request gets an HttpURLConnection built and
 * configured from the request's and queue's NetworkConfig, then either a cache hit or the network
 * response, which is cached, with the cache's getStale entry used when the network fails. Results
 * and errors are delivered only while the queue is not stopped.
 */
package com.obtalor.blowfish;

import android.util.Base64;
import android.util.Log;

import com.obtalor.blowfish.auth.Credentials;
import com.obtalor.blowfish.body.BodyPart;
import com.obtalor.blowfish.cache.CacheKeys;
import com.obtalor.blowfish.cache.ResponseCacheEntry;
import com.obtalor.blowfish.exception.BlowFishError;
import com.obtalor.blowfish.exception.CreateConnectionError;
import com.obtalor.blowfish.exception.GenericStatusCodeError;
import com.obtalor.blowfish.exception.InternalServerError;
import com.obtalor.blowfish.exception.MethodNotAllowedError;
import com.obtalor.blowfish.exception.NetworkError;
import com.obtalor.blowfish.exception.NotFoundError;
import com.obtalor.blowfish.exception.ParseErrorResponseError;
import com.obtalor.blowfish.exception.RequestStoppedError;
import com.obtalor.blowfish.exception.StatusCodeError;
import com.obtalor.blowfish.exception.UnauthorizedError;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RequestExecutor {

    protected static final String TAG = RequestExecutor.class.getSimpleName();
    /**
     * Queues started through enqueue, each removed when its worker loop ends; the list's monitor
     * also makes deliveries from different workers happen one at a time.
     */
    protected final List<RequestQueue> queues = new ArrayList<RequestQueue>();

    protected RequestExecutor() {

    }

    public static RequestExecutor create() {
        return new RequestExecutor();
    }

    /**
     * Drops the response silently when the queue has been stopped, for example after a mandatory
     * request failed.
     */
    protected <T> void deliverResponse(RequestQueue queue, final Request<T> request, final T response,
            final boolean fromCache) {
        synchronized (queues) {
            if (!queue.isStopped()) {
                request.dispatch(response, fromCache);
            }
        }
    }

    protected void deliverError(RequestQueue queue, final Request<?> request, final BlowFishError error) {
        synchronized (queues) {
            if (!queue.isStopped()) {
                request.dispatchError(error);
            }
        }
    }

    /**
     * Wraps a single request in its own queue so it runs apart from other queues; the new queue
     * has no listener, so its null handler is never posted to.
     */
    public void enqueue(Request<?> request) {
        RequestQueue queue = RequestQueue.create(null);
        queue.addRequest(request);
        queues.add(queue);
        startQueue(queue);
    }

    public void startQueue(RequestQueue queue) {
        Log.d(TAG, "queue starting");
        final RequestQueue currentQueue = queue;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Emptiness is checked before each request, so requests added while the queue runs
                // are executed too.
                while (!currentQueue.isEmpty()) {
                    if (currentQueue.isStopped()) {
                        break;
                    }
                    // One latch per request: the worker blocks until the request thread counts
                    // down in its finally block, so requests run strictly one after another.
                    final CountDownLatch latch = new CountDownLatch(1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The head is only peeked here and removed in the finally below, so a
                            // stop() during execution still reaches the running request.
                            Request<?> nextRequest = currentQueue.nextRequest();
                            try {
                                executeRequest(currentQueue, nextRequest);
                            } catch (BlowFishError e) {
                                // A failed mandatory request stops the queue after its error is
                                // delivered, so the loop exits before the next request and
                                // onFinish is never posted.
                                deliverError(currentQueue, nextRequest, e);
                                currentQueue.notifyError();
                                if (nextRequest.isMandatory()) {
                                    currentQueue.stop();
                                    currentQueue.notifyStart();
                                }
                            } finally {
                                // also after an unchecked exception, so the queue goes on
                                currentQueue.removeRequest(nextRequest);
                                latch.countDown();
                            }
                        }
                    }).start();
                    Log.d(TAG, "waiting for previous request to finish");
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A stopped queue ends without onFinish.
                if (!currentQueue.isStopped()) {
                    currentQueue.notifyFinish();
                }
                queues.remove(currentQueue);
            }
        }).start();
    }

    /**
     * Connection setup, headers and body are written before the cache is checked; a failure in any
     * of those steps becomes CreateConnectionError.
     */
    protected synchronized <T> void executeRequest(RequestQueue queue, Request<T> request) throws CreateConnectionError,
            GenericStatusCodeError, InternalServerError, MethodNotAllowedError, NetworkError, NotFoundError,
            ParseErrorResponseError, UnauthorizedError {

        Log.d(TAG, "executing request: " + request.toString());
        HttpURLConnection c = openConnection(queue, request);

        try {
            configureConnection(queue, request, c);
            addHeaders(queue, request, c);
            writeBody(request, c);
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new CreateConnectionError();
        }

        Log.d(TAG, "url: " + c.getURL().toString());
        // The key comes from the full URL, so GET requests differing only in parameters are cached
        // apart, while request bodies never affect the key.
        String key = CacheKeys.fromUrl(c.getURL().toString());
        // When the cache's get returns an entry, its bytes are delivered with fromCache true and
        // the connection's response is never read.
        byte[] data = getCachedData(request, key);
        if (data != null) {
            Log.d(TAG, "found in cache before network with key: " + key);
            parseAndDeliver(queue, data, request, true);
        } else {

            boolean cacheFound = false;

            try {

                // The status is checked before the body is read, so for an error reply
                // readResponse never runs and a file download never opens its file.
                checkStatusCode(c.getResponseCode());
                data = request.readResponse(c.getInputStream(), c);

            } catch (StatusCodeError e) {
                // The error body is read as text for the request; if that read fails,
                // ParseErrorResponseError propagates instead of the status error. Status errors
                // never fall back to the cache.
                if (request.isParseBodyOnError()) {
                    String errorBody = readResponse(c.getErrorStream());
                    request.onErrorBody(errorBody, e.getStatusCode());
                }
                throw e;
            } catch (RequestStoppedError stoppedError) {
                // A stopped request ends with neither a result nor an error delivered.
                return;
            } catch (Exception e) {
                // Any other exception, such as an I/O error, falls back to a stale cache entry and
                // otherwise becomes NetworkError.
                e.printStackTrace();
                data = getStaleCachedData(request, key);
                if (data != null) {
                    Log.d(TAG, "found in cache after network with key: " + key);
                    cacheFound = true;
                } else {
                    throw new NetworkError();
                }
            }

            // Only fresh network data is stored; stale data found after a failure is not stored
            // again, so its timestamp stays.
            if (data != null && !cacheFound) {
                putCachedData(request, data, key);
            }

            parseAndDeliver(queue, data, request, false);
        }
    }

    /**
     * Only the request's own config is consulted, so requests without one never use a cache, even
     * if the queue's config has one.
     */
    protected boolean hasCache(Request<?> request) {
        return request.getConfig() != null && request.getConfig().getCache() != null;
    }

    /**
     * Null when there is no cache or no entry for the key; otherwise the entry's bytes as stored.
     */
    protected byte[] getCachedData(Request<?> request, String key) {
        byte[] data = null;
        if (hasCache(request)) {
            ResponseCacheEntry entry = request.getConfig().getCache().get(key);
            if (entry != null) {
                data = entry.mData;
            }
        }
        return data;
    }

    /**
     * Like getCachedData but asks the cache's getStale, and is used only after a network failure.
     */
    protected byte[] getStaleCachedData(Request<?> request, String key) {
        byte[] data = null;
        if (hasCache(request)) {
            ResponseCacheEntry entry = request.getConfig().getCache().getStale(key);
            if (entry != null) {
                data = entry.mData;
            }
        }
        return data;
    }

    protected void putCachedData(Request<?> request, byte[] data, String key) {
        if (hasCache(request) && data != null) {
            ResponseCacheEntry newEntry = new ResponseCacheEntry(data, System.currentTimeMillis());
            request.getConfig().getCache().put(key, newEntry);
        }
    }

    /**
     * Any failure while reading, such as a null error stream, becomes ParseErrorResponseError.
     */
    protected String readResponse(InputStream s) throws ParseErrorResponseError {
        try {
            return readStream(s);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseErrorResponseError();
        }
    }

    /**
     * Parsing and notifyResult both run whether or not the queue is stopped; only the final
     * dispatch is skipped for a stopped queue.
     */
    protected <T> void parseAndDeliver(RequestQueue queue, byte[] data, Request<T> request, boolean fromCache) {
        T response = request.parseResponse(data, fromCache);
        request.notifyResult(response, fromCache);
        deliverResponse(queue, request, response, fromCache);
    }

    /**
     * A request config replaces the queue config entirely here, with none of the field-by-field
     * fallback that buildUrl does.
     */
    protected void configureConnection(RequestQueue queue, Request<?> request, HttpURLConnection c)
            throws UnsupportedEncodingException {

        NetworkConfig conf = null;
        if (request.getConfig() != null) {
            conf = request.getConfig();
        } else {
            conf = queue.getConfig();
        }

        c.setReadTimeout(conf.getReadTimeout());
        c.setConnectTimeout(conf.getConnectionTimeout());

        if (conf.getAuthenticator() != null) {
            // setDefault installs the authenticator for the whole process, affecting later
            // connections, not just this one.
            if (conf.isUseAndroidAuthenticator()) {
                Authenticator.setDefault(conf.getAuthenticator().toAuthenticator());
            } else {
                Credentials credentials = conf.getAuthenticator().getCredentials();
                // The Basic header is added only when username and password are both set; an
                // Authorization header from the config, set later in addHeaders, replaces it.
                if (credentials != null && credentials.getUsername() != null && credentials.getPassword() != null) {
                    String basicAuth = credentials.getUsername() + ':' + credentials.getPassword();
                    // Base64.DEFAULT ends the output with a newline; trim removes it. "user:pass"
                    // gives "dXNlcjpwYXNz".
                    String authBase64 = Base64.encodeToString(basicAuth.getBytes("US-ASCII"), Base64.DEFAULT).trim();
                    c.addRequestProperty("Authorization", "Basic " + authBase64);
                }
            }
        }

        c.setInstanceFollowRedirects(conf.isHandleRedirects());
    }

    /**
     * Empty when there are no parameters; otherwise ? plus the encoded pairs, so {q=a b} gives
     * ?q=a+b. Only GET URLs use it.
     */
    protected String buildQueryString(Request<?> request) {
        String queryString = "";
        if (!request.getParameters().isEmpty()) {
            queryString = "?" + UrlParams.encodeParams(request.getParameters());
        }
        return queryString;
    }

    /**
     * Must run after the headers are set, since getOutputStream connects and request properties
     * cannot change after that. A raw body string wins and is sent as UTF-8 without a Content-Type
     * of its own; otherwise methods other than GET and DELETE send their MIME parts.
     */
    protected void writeBody(Request<?> request, URLConnection c) throws IOException {
        if (request.getRequestBody() != null) {
            c.setDoOutput(true);
            DataOutputStream d = new DataOutputStream(c.getOutputStream());
            d.write(request.getRequestBody().getBytes("UTF-8"));
            d.flush();
            d.close();
        } else if (request.getMethod() != Request.Method.Get && request.getMethod() != Request.Method.Delete) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", request.getContentType());
            DataOutputStream d = new DataOutputStream(c.getOutputStream());
            for (BodyPart part : request.getMimeParameters()) {
                part.writeTo(d);
            }
            d.flush();
            d.close();
        }
    }

    /**
     * With a request config each part falls back to the queue config on its own: scheme and host
     * when null, port when 0, base URL when null. A slash is added before a base URL lacking one,
     * but the path is appended as is, so host h, port 8080, base v1 and path /items give the
     * scheme followed by ://h:8080/v1/items.
     */
    protected String buildUrl(RequestQueue queue, Request<?> request) {
        StringBuilder url = new StringBuilder();
        if (request.getConfig() != null) {

            NetworkConfig conf = request.getConfig();
            NetworkConfig defaultConf = queue.getConfig();

            // Build scheme
            String scheme = null;
            if (conf.getScheme() != null) {
                scheme = conf.getScheme().toString();
            } else {
                scheme = defaultConf.getScheme().toString();
            }
            url.append(scheme).append("://");

            // Build host
            String host = null;
            if (conf.getHost() != null) {
                host = conf.getHost();
            } else {
                host = defaultConf.getHost();
            }
            url.append(host);

            // Build port
            if (conf.getPort() != 0 || (defaultConf != null && defaultConf.getPort() != 0)) {
                // Port 0 means unset; when neither config sets one the URL carries no port and the
                // scheme's default applies.
                int port = 0;
                if (conf.getPort() != 0) {
                    port = conf.getPort();
                } else {
                    port = defaultConf.getPort();
                }

                url.append(":").append(port);
            }

            // Build base url
            if (conf.getBaseUrl() != null || defaultConf != null && defaultConf.getBaseUrl() != null) {
                String baseUrl = null;
                if (conf.getBaseUrl() != null) {
                    baseUrl = conf.getBaseUrl();
                } else {
                    baseUrl = defaultConf.getBaseUrl();
                }

                if (!baseUrl.startsWith("/")) {
                    url.append("/");
                }
                url.append(baseUrl);
            }

            // Add path
            String path = request.getPath();
            url.append(path);

        } else {

            // Without a request config the queue config alone supplies every part.
            NetworkConfig conf = queue.getConfig();

            // Build scheme
            String scheme = conf.getScheme().toString();
            url.append(scheme).append("://");

            // Build host
            String host = conf.getHost();
            url.append(host);

            // Build port
            if (conf.getPort() != 0) {
                int port = conf.getPort();
                url.append(":").append(port);
            }

            // Build base url
            if (conf.getBaseUrl() != null) {
                String baseUrl = conf.getBaseUrl();

                if (!baseUrl.startsWith("/")) {
                    url.append("/");
                }
                url.append(baseUrl);
            }

            // Add path
            String path = request.getPath();
            url.append(path);
        }

        return url.toString();
    }

    /**
     * Only GET puts the parameters into the URL; the connection is created here but not yet
     * connected. Bad URLs and I/O failures become CreateConnectionError.
     */
    protected final HttpURLConnection openConnection(RequestQueue queue, Request<?> request)
            throws CreateConnectionError {
        try {
            String uri = buildUrl(queue, request);
            Log.d(TAG, "request uri: " + uri);
            HttpURLConnection c = null;

            if (Request.Method.Get.equals(request.getMethod())) {
                String query = buildQueryString(request);
                c = (HttpURLConnection) new URL(uri + query).openConnection();
                c.setRequestMethod("GET");
            } else if (Request.Method.Post.equals(request.getMethod())) {
                c = (HttpURLConnection) new URL(uri).openConnection();
                c.setRequestMethod("POST");
            } else if (Request.Method.Put.equals(request.getMethod())) {
                c = (HttpURLConnection) new URL(uri).openConnection();
                c.setRequestMethod("PUT");
            } else if (Request.Method.Delete.equals(request.getMethod())) {
                c = (HttpURLConnection) new URL(uri).openConnection();
                c.setRequestMethod("DELETE");
            } else {
                throw new NoSuchMethodError();
            }

            c.setDoInput(true);
            return c;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CreateConnectionError();
        }
    }

    /**
     * Request headers are set before queue headers, and setRequestProperty replaces an existing
     * value, so when both define the same name the queue's value is sent. Accept-Encoding is
     * forced to identity only when a request config disables gzip.
     */
    protected void addHeaders(RequestQueue queue, Request<?> request, HttpURLConnection c) {
        if (request.getConfig() != null) {
            if (!request.getConfig().isEnableGzipCompression()) {
                c.setRequestProperty("Accept-Encoding", "identity");
            }
            for (Header h : request.getConfig().getHeaders()) {
                Log.d(TAG, "header " + h.getName() + ": " + h.getValue());
                c.setRequestProperty(h.getName(), h.getValue());
            }
        }
        if (queue.getConfig() != null) {
            for (Header h : queue.getConfig().getHeaders()) {
                Log.d(TAG, "header " + h.getName() + ": " + h.getValue());
                c.setRequestProperty(h.getName(), h.getValue());
            }
        }
    }

    /**
     * Only 200 and 206 (partial content) count as success; every other code, other 2xx codes
     * included, throws.
     */
    protected void checkStatusCode(int status) throws GenericStatusCodeError, InternalServerError,
            MethodNotAllowedError, NotFoundError, UnauthorizedError {

        Log.d(TAG, "status code: " + status);

        switch (status) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                throw new UnauthorizedError();
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                throw new InternalServerError();
            case HttpURLConnection.HTTP_BAD_METHOD:
                throw new MethodNotAllowedError();
            case HttpURLConnection.HTTP_NOT_FOUND:
                throw new NotFoundError();
            default:
                // With redirects not followed, a 302 reply lands here as
                // GenericStatusCodeError(302).
                throw new GenericStatusCodeError(status);
        }
    }

    /**
     * Reads to the end of the stream and decodes with the platform default charset; the stream is
     * closed even when reading fails.
     */
    protected String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();

        try {
            byte[] buf = new byte[4096];
            int bytesRead = in.read(buf, 0, buf.length);
            while (bytesRead != -1) {
                b.write(buf, 0, bytesRead);
                bytesRead = in.read(buf, 0, buf.length);
            }
            return b.toString();
        } finally {
            b.flush();
            in.close();
        }

    }
}
