/*
 * Contract for an endpoint that exposes its URL and resolves an object by tag.
 */
package app.http.api;

public interface ServiceEndpoint {
    String getUrl();

    Object resolve(String tag);
}
