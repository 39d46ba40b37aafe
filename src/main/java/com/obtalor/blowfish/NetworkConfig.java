package com.obtalor.blowfish;

import com.obtalor.blowfish.auth.Authenticator2;
import com.obtalor.blowfish.cache.Cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The network configuration of a target server.
 */
public final class NetworkConfig {

    /**
     * The scheme.
     */
    protected Scheme scheme;

    /**
     * The host of the target server.
     */
    protected String host;

    /**
     * The base URL for the target.
     */
    protected String baseUrl;

    /**
     * The port of the target server.
     */
    protected int port = 80;

    /**
     * The connection timeout.
     */
    protected int connectionTimeout = 5000;

    /**
     * The read timeout.
     */
    protected int readTimeout = 15000;

    /**
     * This field holds if the Blowfish lib should handle Redirect responses.
     */
    protected boolean handleRedirects;

    /**
     * This field holds if the Blowfish lib should allow circular Redirects.
     */
    protected boolean allowCircularRedirects;

    /**
     * The maximum redirects value.
     */
    protected int maxRedirects = 1;

    /**
     * This field holds if gzip compression is enabled or not. Enabled by default.
     */
    protected boolean enableGzipCompression = true;

    /**
     * The authenticator instance.
     */
    protected Authenticator2 authenticator;

    /**
     * This field indicates if the authenticator should be the default or should use the one from Android's API.
     */
    protected boolean useAndroidAuthenticator = true;

    /**
     * The Cache implementation.
     */
    protected Cache cache;

    /**
     * The headers configuration.
     */
    protected List<Header> headers = new ArrayList<Header>();

    /**
     * This is internal, don't use it.
     */
    private NetworkConfig() {
    }


    public boolean isHandleRedirects() {
        return handleRedirects;
    }


    public boolean isUseAndroidAuthenticator() {
        return useAndroidAuthenticator;
    }


    public boolean isEnableGzipCompression() {
        return enableGzipCompression;
    }


    public Authenticator2 getAuthenticator() {
        return authenticator;
    }


    public void setAuthenticator(Authenticator2 authenticator) {
        this.authenticator = authenticator;
    }


    /**
     * Headers are appended in order, and duplicates are kept.
     */
    public void addHeader(Header header) {
        headers.add(header);
    }


    /**
     * Returns the backing list itself, so changes made through it alter this configuration.
     */
    public List<Header> getHeaders() {
        return headers;
    }


    public Scheme getScheme() {
        return scheme;
    }


    public String getHost() {
        return host;
    }


    public String getBaseUrl() {
        return baseUrl;
    }


    public int getPort() {
        return port;
    }


    public int getConnectionTimeout() {
        return connectionTimeout;
    }


    public int getReadTimeout() {
        return readTimeout;
    }


    public Cache getCache() {
        return cache;
    }


    public void setCache(Cache cache) {
        this.cache = cache;
    }


    /**
     * Creates a new NetworkConfig using https scheme.
     */
    public static NetworkConfig createHttps(String host, String path) {
        // The private constructor leaves these factories as the only way to build a configuration.
        // The port switches to 443 here.
        NetworkConfig resource = new NetworkConfig();
        resource.scheme = Scheme.https;
        resource.host = host;
        resource.port = 443;
        resource.baseUrl = path;
        return resource;
    }


    /**
     * Creates a new NetworkConfig using http scheme.
     */
    public static NetworkConfig createHttp(String host, String path) {
        // The port keeps the field default of 80.
        NetworkConfig resource = new NetworkConfig();
        resource.scheme = Scheme.http;
        resource.host = host;
        resource.baseUrl = path;
        return resource;
    }


    /**
     * Creates a new NetworkConfig using the scheme parameter.
     */
    public static NetworkConfig create(String host, String path, Scheme scheme) {
        // Any scheme other than http, including null, yields an https configuration.
        if (scheme == Scheme.http) return createHttp(host, path);
        return createHttps(host, path);
    }


    @Override
    public String toString() {
        return "NetworkConfig{" +
                "mScheme=" + scheme +
                ", mHost='" + host + '\'' +
                ", mBaseUrl='" + baseUrl + '\'' +
                ", mPort=" + port +
                ", mConnectionTimeout=" + connectionTimeout +
                ", mReadTimeout=" + readTimeout +
                ", mHandleRedirects=" + handleRedirects +
                ", mAllowCircularRedirects=" + allowCircularRedirects +
                ", mMaxRedirects=" + maxRedirects +
                ", mEnableGzipCompression=" + enableGzipCompression +
                ", mAuthenticator=" + authenticator +
                ", mUseAndroidAuthenticator=" + useAndroidAuthenticator +
                ", mCache=" + cache +
                ", mHeaders=" + headers +
                '}';
    }


    /**
     * The scheme to be used.
     */
    public enum Scheme {
        http,
        https
    }
}
