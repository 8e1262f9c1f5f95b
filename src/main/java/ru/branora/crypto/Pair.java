/*
 * Immutable holder for two byte arrays, which are stored and returned as given, without copying.
 */
package ru.branora.crypto;

public class Pair {
    private final byte[] first;
    private final byte[] second;

    public byte[] first() {
        return first;
    }

    public byte[] second() {
        return second;
    }

    public Pair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

}
