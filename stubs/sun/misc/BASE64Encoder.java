// Stand-in for sun.misc.BASE64Encoder, which Java 9 removed: the class alone, as Main only constructs it
// (its encode is reached through a hidden call site).
package sun.misc;

/**
 * Has no encode method, unlike the real sun.misc.BASE64Encoder.
 */
public class BASE64Encoder {
}
