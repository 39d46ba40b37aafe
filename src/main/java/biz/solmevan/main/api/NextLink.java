/*
 * Holds the next-page URL read from a response's "Links" object.
 */
package biz.solmevan.main.api;

public class NextLink {
    protected String nextUrl;

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }
}
