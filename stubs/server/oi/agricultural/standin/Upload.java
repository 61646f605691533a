// Stand-in for the app's web service, which can't be had here (see README, stubs/).
package oi.agricultural.standin;

/** A file part of a multipart request, kept in memory and served back at its url. */
public record Upload(String fileName, byte[] bytes, String url) {
}
