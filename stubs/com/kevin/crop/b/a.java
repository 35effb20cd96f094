/*
 * Stand-in for the image cropper library com.kevin.crop, which no registry serves: the
 * stream helper that callers reach as com.kevin.crop.b.a.
 */
package com.kevin.crop.b;

import java.io.Closeable;
import java.io.IOException;

public final class a {

    private a() {
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void e(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing more can be done with a stream that fails to close.
        }
    }
}
