/*
 * Expects the e constructor to reject a null input or output stream with IllegalArgumentException.
 */
package ru.branora.crypto;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class ETest {

    @Test
    void refusesMissingStreams() {
        assertThrows(IllegalArgumentException.class, () -> new e(null, new ByteArrayOutputStream()));
        // An empty input stream still counts as given, so only the null output can cause this
        // throw.
        assertThrows(IllegalArgumentException.class, () -> new e(new ByteArrayInputStream(new byte[0]), null));
    }
}
