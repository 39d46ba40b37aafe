package com.obtalor.blowfish;

import android.os.Handler;

import com.obtalor.blowfish.body.BodyPart;
import com.obtalor.blowfish.exception.BlowFishError;
import com.obtalor.blowfish.exception.ConsumeInputStreamError;
import com.obtalor.blowfish.exception.MaxResponseSizeReachedError;
import com.obtalor.blowfish.exception.RequestStoppedError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class holds the request information.
 *
 * @param <T>
 */
public abstract class Request<T> {
    /**
     * The TAG of this class.
     */
    protected static final String TAG = Request.class.getSimpleName();

    /**
     * The default HTTP method to be used.
     */
    public static final Method DEFAULT_METHOD = Method.Get;

    /**
     * The configuration of the server.
     */
    protected NetworkConfig config;

    /**
     * The path to append on when performing the request.
     */
    protected String path;

    /**
     * The method of this request.
     */
    protected Method method = DEFAULT_METHOD;

    /**
     * The maximum amount of bytes that this request handle. The default value is 3MB.
     */
    protected int responseMaxBytesSize = 3 * 1024 * 1024;

    /**
     * The content type to send with this request. By default will be application/x-www-form-urlencoded.
     */
    protected String contentType = "application/x-www-form-urlencoded";

    /**
     * This field holds the content encoded as mime.
     */
    protected final List<BodyPart> mimeParameters = new ArrayList<BodyPart>();

    /**
     * The query parameters, sent with a GET request.
     */
    protected final Map<String, String> parameters = new HashMap<String, String>();

    /**
     * This field defines if the response body should be read even if there was an error. Disabled by default.
     */
    protected boolean parseBodyOnError = false;

    /**
     * This field indicates if the listeners should catch their exceptions or not. Disabled by default.
     */
    protected boolean catchCrashOnListeners = false;

    /**
     * This field indicates if the result should be notified synchronously or not.
     */
    protected boolean listenerSync;

    /**
     * This field indicates if the request is mandatory.
     */
    protected boolean mandatory;

    /**
     * The result listener.
     */
    protected ResponseListener<T> onFinishListener;


    /**
     * The error listener.
     */
    protected ErrorListener onErrorListener;

    /**
     * The stop listener.
     */
    protected CompletionListener onStopListener;

    /**
     * The progress listener.
     */
    protected ProgressListener onProgressListener;

    /**
     * The flag used to indicate if the request was stopped.
     */
    protected AtomicBoolean stopped = new AtomicBoolean();

    /**
     * The handler of the request.
     */
    protected Handler handler = new Handler();

    /**
     * The body text.
     */
    protected String requestBody;


    public NetworkConfig getConfig() {
        return config;
    }


    public void setConfig(NetworkConfig config) {
        this.config = config;
    }


    public Method getMethod() {
        return method;
    }


    public void setMethod(Method method) {
        this.method = method;
    }


    public String getPath() {
        return path;
    }


    /**
     * Value in bytes, compared with the running total in readResponse.
     */
    public void setResponseMaxBytesSize(int responseMaxBytesSize) {
        this.responseMaxBytesSize = responseMaxBytesSize;
    }


    public String getRequestBody() {
        return requestBody;
    }


    public void setPath(String uriPath) {
        this.path = uriPath;
    }


    public String getContentType() {
        return contentType;
    }


    public Map<String, String> getParameters() {
        return parameters;
    }


    /**
     * Stored in a map keyed by name, so a second value for the same parameter replaces the first.
     */
    public void addParameter(String name, String value) {
        this.parameters.put(name, value);
    }


    public List<BodyPart> getMimeParameters() {
        return mimeParameters;
    }


    public boolean isParseBodyOnError() {
        return parseBodyOnError;
    }


    public void setOnFinishListener(ResponseListener<T> onFinishListener) {
        this.onFinishListener = onFinishListener;
    }


    public void setOnErrorListener(ErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }


    public void setOnStopListener(CompletionListener onStopListener) {
        this.onStopListener = onStopListener;
    }


    public void setOnProgressListener(ProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }


    public boolean isListenerSync() {
        return listenerSync;
    }


    public void setListenerSync(boolean listenerSync) {
        this.listenerSync = listenerSync;
    }


    public boolean isMandatory() {
        return mandatory;
    }


    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }


    /**
     * Stops the request. Reading the response stops and the stop listener is notified.
     */
    public void stop() {
        // Set before notifying so readResponse ends at its next chunk.
        stopped.set(true);
        if (onStopListener != null) {
            // handler was created with the Looper of the thread that constructed this request, so
            // every listener runs on that thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onStopListener.onComplete();
                }
            });
        }
    }


    /**
     * Dispatches the result to the listener. This method decides if dispatch the result synchronously or not depending
     * on the setListenerSync() value.
     *
     * @param response the result.
     * @param fromCache indicates if the result came from the cache
     */
    public synchronized void dispatch(final T response, final boolean fromCache) {
        // Both branches hold this request's monitor.
        if (isListenerSync()) dispatchSync(response, fromCache);
        else dispatchAsync(response, fromCache);
    }


    /**
     * Notifies the progress to the listener.
     *
     * @param progress the progress.
     */
    public void notifyProgress(final int progress) {
        // Posted once per read chunk with the cumulative byte count, not a percentage.
        if (onProgressListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressListener.onProgress(progress);
                }
            });
        }
    }


    /**
     * Asynchronous branch for dispatching.
     *
     * @param response the result.
     * @param fromCache the from-cache flag
     */
    protected synchronized void dispatchAsync(final T response, final boolean fromCache) {
        if (onFinishListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // With catchCrashOnListeners, the listener's exception is printed and dropped
                    // instead of propagating on the handler's thread.
                    if (catchCrashOnListeners) {
                        try {
                            onFinishListener.onResponse(response, fromCache);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else onFinishListener.onResponse(response, fromCache);
                }
            });
        }
    }


    /**
     * Synchronous branch for dispatching.
     *
     * @param response the result.
     * @param fromCache the from-cache flag
     */
    protected synchronized void dispatchSync(final T response, final boolean fromCache) {
        if (onFinishListener != null) {
            // Blocks the calling thread until the listener has run on the handler's thread. Must
            // not be called from that thread, since the posted runnable could not run while this
            // waits. The monitor stays held while waiting, so other dispatches from other threads
            // wait as well; stop() takes no lock.
            final CountDownLatch latch = new CountDownLatch(1);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (catchCrashOnListeners) {
                        try {
                            onFinishListener.onResponse(response, fromCache);
                            latch.countDown();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Released on the failure path too, so the waiting caller continues
                            // after a swallowed exception.
                            latch.countDown();
                        }
                    } else {
                        // Released even when the listener throws, so the caller is not left
                        // waiting.
                        try {
                            onFinishListener.onResponse(response, fromCache);
                        } finally {
                            latch.countDown();
                        }
                    }
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Dispatches to the onError() method.
     *
     * @param error the error.
     */
    protected synchronized void dispatchError(final BlowFishError error) {
        if (onErrorListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (catchCrashOnListeners) {
                        try {
                            onErrorListener.onError(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else onErrorListener.onError(error);

                }
            });
        }
    }


    /**
     * Parses the response.
     *
     * @param responseBytes the response bytes.
     * @return the parsed response.
     */
    public abstract T parseResponse(byte[] responseBytes, boolean fromCache);


    /**
     * Notify the response to the listener.
     *
     * @param response the response.
     */
    public abstract void notifyResult(T response, boolean fromCache);


    /**
     * Hook for subclasses, given the error body of a failed status; does nothing by default.
     */
    public void onErrorBody(String body, int statusCode) {
    }


    /**
     * Reads the whole body into memory in 4096-byte chunks and leaves the stream open for the
     * caller to close.
     */
    protected byte[] readResponse(InputStream inputStream, HttpURLConnection connection) throws ConsumeInputStreamError, MaxResponseSizeReachedError, RequestStoppedError {
        ByteArrayOutputStream outputStream;
        try {
            outputStream = new ByteArrayOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConsumeInputStreamError();
        }
        try {

            byte[] buffer = new byte[4096];
            int read;
            try {
                read = inputStream.read(buffer, 0, buffer.length);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ConsumeInputStreamError();
            }
            // stopped is checked before each chunk is kept, so a stop takes effect after at most
            // one more read.
            while ((read != -1) && (!stopped.get())) {
                outputStream.write(buffer, 0, read);
                // Checked after writing, so the buffer can pass the limit by up to one chunk
                // before failing. A body of exactly responseMaxBytesSize is accepted. The default
                // is 3 * 1024 * 1024 = 3145728 bytes.
                if (outputStream.size() > responseMaxBytesSize) {
                    throw new MaxResponseSizeReachedError();
                }
                notifyProgress(outputStream.size());
                try {
                    read = inputStream.read(buffer, 0, buffer.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ConsumeInputStreamError();
                }
            }
            // Any stop seen by now fails the read, even if the stream had already ended.
            if (stopped.get()) throw new RequestStoppedError();
            return outputStream.toByteArray();
        } finally {
            try {
                outputStream.flush();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public String toString() {
        return "Request [mConfiguration=" + config + ", mPath=" + path + ", mMethod=" + method + ", mResponseMaxBytesSize=" + responseMaxBytesSize + ", mContentType=" + contentType
                + ", mMimeParameters=" + mimeParameters + ", mHandler=" + handler + ", mOnFinishListener=" + onFinishListener + ", mOnErrorListener=" + onErrorListener
                + ", mOnStopListener=" + onStopListener + ", mOnProgressListener=" + onProgressListener + ", mListenerSync=" + listenerSync + ", mMandatory=" + mandatory + ", mParseBodyOnError="
                + parseBodyOnError + ", mCatchCrashOnListeners=" + catchCrashOnListeners + ", mRequestBody=" + requestBody + "]";
    }


    /**
     * The HTTP methods available.
     */
    public enum Method {
        Get,
        Post,
        Delete,
        Put
    }
}
