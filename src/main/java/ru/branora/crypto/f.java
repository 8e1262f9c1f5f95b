/*
 * Pairs an input stream with an output stream, both set once at construction and kept final.
 */
package ru.branora.crypto;

import java.io.InputStream;
import java.io.OutputStream;

public final class f {
    private final InputStream input;
    private final OutputStream output;

    public f(InputStream input, OutputStream output) {
        this.input  = input;
        this.output = output;
    }
}
