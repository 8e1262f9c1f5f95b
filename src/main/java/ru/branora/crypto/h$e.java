/*
 * N gives back its argument as it came, so a null stays null.
 */
package ru.branora.crypto;

public final class h$e {
    // The code's string decoder; its strings stay hidden, so it hands them back undecoded.
    public static String N(String s) {
        return s;
    }
}
