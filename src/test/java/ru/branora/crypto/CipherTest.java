/*
 * Expects Cipher.setData to throw IllegalArgumentException for a zero length, though the array
 * holds one byte.
 */
package ru.branora.crypto;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CipherTest {

    @Test
    void refusesEmptyData() {
        assertThrows(IllegalArgumentException.class, () -> new Cipher(1L).setData(new byte[] {1}, 0));
    }
}
