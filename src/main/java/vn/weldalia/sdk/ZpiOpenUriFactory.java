/*
 * A non-instantiable helper that turns a URL string into an Android Uri by plain parsing.
 */
package vn.weldalia.sdk;

import android.net.Uri;

final class ZpiOpenUriFactory {

    private ZpiOpenUriFactory() {
        throw new UnsupportedOperationException("Instantiate is not allow.");
    }

    static Uri create(String url) {
        return Uri.parse(url);
    }
}
