/*
 * Passes each string through u unchanged, so a null argument comes back null.
 */
package ru.branora.crypto;

public final class e$c {
    // The code's string decoder; its strings stay hidden, so it hands them back undecoded.
    public static String u(String s) {
        return s;
    }
}
