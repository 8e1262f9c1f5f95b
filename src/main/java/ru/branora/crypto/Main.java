/*
 * Runs a fixed sequence in main whose steps go through private callN wrappers, each bound at run
 * time rather than at compile time. On first use, a wrapper passes a lookup, a key, its own
 * MethodType and a data value to the handle from bootstrapHandle. Method rn has the shape that
 * role needs: it decodes the data into an owner class, method name and descriptor, and returns a
 * ConstantCallSite. The nested class Linkage caches each link result, or the LinkageError it
 * raised, in one slot of a shared AtomicReferenceArray, so later calls skip linking. The static
 * digits table is built through call0 while Main initializes, before main can reach toHex. main
 * then hands its CertificateStore to call69, call70 or call68, depending on whether the steps
 * succeeded, failed and were handled, or the handler itself threw.
 */
package ru.branora.crypto;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicReferenceArray;

import sun.misc.BASE64Encoder;

public class Main {
    /**
     * Each step feeds its wrapper results into the next one, so a failure at any point skips every
     * later step and lands in the inner catch.
     */
    public static void main(String[] args) {
        // Declared outside both try blocks and started as null so the cleanup code after each
        // catch can test whether construction got that far; if the constructor throws, it stays
        // null and no cleanup wrapper receives it.
        CertificateStore jCryptoSDK2 = null;
        // The label lets the inner catch jump with break handled past the success path (call69 and
        // return) to the null check at the end, so a caught failure reaches only the call70
        // cleanup and never call69.
        handled: {
            try {
                try {
                    // The value from e$c.u is only kept here; later it goes through call12, whose
                    // result is cast to char[] for call11.
                    String password = e$c.u("");
                    jCryptoSDK2 = new CertificateStore(e$c.u(""));
                    // The long from call1 is stored once and subtracted from the later long
                    // results of call10, call17, call26, call40 and call48, so every printed
                    // figure is a difference from this one value; for example, a later 1500
                    // against 1200 here gives 300.
                    long startTime = call1();
                    call2(System.out, e$c.u(""));
                    // call3 must return a String[] with at least one element: another type raises
                    // ClassCastException and an empty array raises ArrayIndexOutOfBoundsException,
                    // and the inner catch handles both.
                    String token = ((String[]) call3())[0];
                    // Read inside out: a StringBuilder seeded with an e$c.u value goes through
                    // call9 with token, call8 with another e$c.u value, call7 with the long
                    // difference and call6 with a further value. call5 then yields a String from
                    // the builder, and call4 receives it together with System.out.
                    call4(System.out, call5(call6(call7(call8(call9(new StringBuilder(e$c.u("")), token), e$c.u("")), call10() - startTime), e$c.u(""))));
                    // The store, the token and the char[] from call12 go to call11 together; if
                    // call12 does not return a char[], the cast fails before call11 runs.
                    call11(jCryptoSDK2, token, (char[]) call12(password));
                    call13(System.out, call14(call15(call16(new StringBuilder(e$c.u("")), call17() - startTime), e$c.u(""))));
                    // call18 must return a String[] for the store; the loop below passes each
                    // entry, with a fresh builder, through call21, call20 and call19 in array
                    // order.
                    String[] keys = (String[]) call18(jCryptoSDK2);
                    for (String keyId : keys) {
                        call19(System.out, call20(call21(new StringBuilder(e$c.u("")), keyId)));
                    }
                    // Only the first entry is used from here on; an empty array from call18 stops
                    // the run here with ArrayIndexOutOfBoundsException, after the loop has passed
                    // nothing on.
                    String certificateId = keys[0];
                    // certificateId travels as the only element of the Object[] given to call22,
                    // while the builder chain supplies the second argument; the PrintStream that
                    // call22 returns is discarded.
                    call22(System.out, call23(call24(call25(new StringBuilder(e$c.u("")), call26() - startTime), e$c.u(""))), new Object[] { certificateId });
                    // call28 below receives only the store, not the id, so the id reaches the
                    // store solely through this call made just before it.
                    call27(jCryptoSDK2, certificateId);
                    X509Certificate cert = call28(jCryptoSDK2);
                    // call32 gets the certificate as its second argument, and its result is cast
                    // to StringBuilder before call31 continues the chain.
                    call29(System.out, call30(call31((StringBuilder) call32(new StringBuilder(e$c.u("")), cert), e$c.u(""))));
                    call33(System.out, e$c.u(""));
                    // The result of call35 must be a byte[]; call34 gets it along with System.out,
                    // and a failed cast goes to the inner catch.
                    call34(System.out, (byte[]) call35(e$c.u("")));
                    // Starting at 0 with the bound i <= 0 gives exactly one pass, and i is never
                    // read inside the body.
                    for (int i = 0; i <= 0; i++) {
                        call36(System.out, call37(call38(call39(new StringBuilder(e$c.u("")), call40() - startTime), e$c.u(""))), new Object[] { (byte[]) call41(e$c.u("")) });
                        // A fresh e$c.u value is turned into a byte[] by call43 and given with the
                        // store to call42; the Pair it returns supplies both arrays read below.
                        Pair signInfo = call42(jCryptoSDK2, (byte[]) call43(e$c.u("")));
                        call44(System.out, call45(call46(call47(new StringBuilder(e$c.u("")), call48() - startTime), e$c.u(""))));
                        // digest comes from call49 and sign from call50, both taken from the same
                        // Pair; each cast needs a byte[] result.
                        byte[] digest = (byte[]) call49(signInfo);
                        byte[] sign = (byte[]) call50(signInfo);
                        // toHex gives two chars per byte, so a 20-byte digest becomes a 40-char
                        // string.
                        String stringDigest = toHex(digest);
                        call51(System.out, e$c.u(""));
                        call52(System.out, call53(call54(call55(new StringBuilder(e$c.u("")), stringDigest), e$c.u(""))));
                        // call60 yields a primitive int from stringDigest, which call59 accepts as
                        // an int parameter (type12), so no boxing happens between them.
                        call56(System.out, call57(call58(call59(new StringBuilder(e$c.u("")), call60(stringDigest)), e$c.u(""))));
                        // new String(sign) decodes the raw bytes with the platform default
                        // charset, so the text produced depends on that setting and need not map
                        // back to the same bytes.
                        call61(System.out, new String(sign));
                        // A new BASE64Encoder is passed as call62's first argument together with
                        // sign; type14 fixes the result as a String.
                        String sign64 = call62(new BASE64Encoder(), sign);
                        call63(System.out, e$c.u(""));
                        call64(System.out, sign64);
                        // call66 yields an int from sign64, and call65 takes System.out and that
                        // int through the (Object, int) void shape of type15.
                        call65(System.out, call66(sign64));
                    }
                } catch (Throwable th) {
                    // Any Throwable from the steps above, including a LinkageError from a failed
                    // link, goes to call67; if call67 returns normally, the break below leaves the
                    // labelled block.
                    call67(th);
                    // Skips call69 and the return, landing at the null check at the end of main,
                    // where call70 gets the store if construction succeeded.
                    break handled;
                }
            } catch (Throwable th) {
                // Reached only when call67 itself throws; the store, if it was created, goes to
                // call68 and then the same Throwable is rethrown unchanged.
                if (jCryptoSDK2 != null) {
                    call68(jCryptoSDK2);
                }
                throw th;
            }
            // This cleanup sits outside both try blocks, so a throw from call69 leaves main
            // without running call68 or call70.
            call69(jCryptoSDK2);
            return;
        }
        // jCryptoSDK2 is still null here when the CertificateStore constructor or an earlier e$c.u
        // call threw, and then no cleanup wrapper runs.
        if (jCryptoSDK2 != null) {
            call70(jCryptoSDK2);
        }
    }

    /**
     * Runs while Main is initialized, before main starts. If h$e.N or call0 throws an Error, such
     * as a cached LinkageError, it propagates as itself; any other exception arrives wrapped in
     * ExceptionInInitializerError. toHex indexes 0 through 15, so this array needs at least 16
     * entries.
     */
    private static final char[] digits = (char[]) call0(h$e.N(""));

    /**
     * Holds the pattern every callN repeats: read its cell, link on the first call, store the
     * outcome with keep, then call the site's target through invokeExact with the wrapper's exact
     * shape.
     */
    private static Object call0(Object obj) {
        Object target;
        // Cell 0 belongs to call0 and cell 1 to bootstrapHandle, and each callN uses cell N+1; two
        // wrappers sharing a cell would run one wrapper's target for the other.
        Linkage linkage = Linkage.cells.get(0);
        // null means no thread has stored an outcome yet. Once keep has run, the slot is never
        // null again. Threads that arrive together on the first call may each link, but only the
        // first stored result is kept.
        if (linkage == null) {
            try {
                // The arguments go in the order lookup, key, expected MethodType, data. The lookup
                // comes from Main, so resolution has Main's access. Linkage.callSite rejects a
                // site whose target type differs from type1().
                linkage = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError err) {
                // Failures are stored as well, so every later call to call0 rethrows the same
                // LinkageError from Linkage.get without linking again.
                linkage = Linkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the static shape here, one Object in and Object out, to equal the
            // target type. Changing type1 without changing this cast and argument list would make
            // the call throw WrongMethodTypeException.
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            // pass rethrows the Throwable unchanged, checked exceptions included, although the
            // wrapper declares none; the throw keyword only tells the compiler the path ends here.
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Supplies the single bootstrap handle used by every wrapper's first link, cached in cell 1
     * after the first lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic on Main with type0, so the handle takes four Object arguments and
                // returns Object, the same shape as rn; Linkage.callSite always passes it four
                // arguments.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Main.class, "", type0()), null);
            } catch (ReflectiveOperationException failed) {
                // failure converts the reflective exception into a matching LinkageError subtype,
                // so one cached error type covers both catch paths.
                linkage = Linkage.keep(1, null, Linkage.failure(failed));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        // Returns the handle or rethrows the cached error. A failed lookup therefore makes the
        // first link of every wrapper fail with that same error, which each wrapper then caches in
        // its own cell as well.
        return (MethodHandle) linkage.get();
    }

    /**
     * Four Object parameters and an Object result; invokeWithArguments adapts the Lookup, the key
     * strings and the MethodType to these Object slots.
     */
    private static MethodType type0() {
        return MethodType.methodType(Object.class, new Class[] { Object.class, Object.class, Object.class, Object.class });
    }

    /**
     * The (Object)Object shape, shared by call0, call12, call18, call35, call41, call43, call49
     * and call50.
     */
    private static MethodType type1() {
        return MethodType.methodType(Object.class, new Class[] { Object.class });
    }

    private static String toHex(byte[] in) {
        // Shifting in.length left by one doubles it. An empty array gives an empty String, and a
        // null array throws NullPointerException when its length is read.
        char[] chars = new char[in.length << 1];
        for (int i = 0; i < in.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255; without it a negative byte
            // such as -1 would shift to a negative index and throw.
            int octet = in[i] & 0xFF;
            // For example, byte 0xA7 gives octet 167: 167 >>> 4 is 10 for the even slot and 167 &
            // 0x0F is 7 for the odd slot, so the high nibble is written first.
            chars[i << 1] = digits[octet >>> 4];
            chars[(i << 1) + 1] = digits[octet & 0x0F];
        }
        return new String(chars);
    }

    // Decodes the owner, name and descriptor of the target from the call-site data and links it
    private static Object rn(Object lookup, Object key, Object type, Object data) {
        int i = 0;
        char[] chars = null;
        // bootstrapped is set true at the top of the body, so the body runs once: success returns
        // a call site, and an exception clears chars and ends the loop, reaching the
        // BootstrapMethodError below.
        for (boolean bootstrapped = false; !bootstrapped;) {
            try {
                bootstrapped = true;
                // a, b, c and d start at zero for each link and carry over from one eight-char
                // block to the next, so decoding any char depends on every block before it.
                int a = 0, b = 0, c = 0, d = 0;
                int[] keys = new int[4];
                // The cast throws ClassCastException when key is a String, and the catch converts
                // it with toCharArray. A null key casts without error and then fails at chars[1]
                // with NullPointerException, which the outer catch turns into the final
                // BootstrapMethodError.
                try {
                    chars = (char[]) key;
                } catch (Exception exception) {
                    chars = ((String) key).toCharArray();
                }
                // Each int packs two consecutive chars, the later one in the high 16 bits; for
                // example, chars 0x0041 then 0x0042 give keys[0] = 0x00420041. A key shorter than
                // eight chars throws ArrayIndexOutOfBoundsException and linking fails.
                keys[0] = chars[1] << 16 | chars[0];
                keys[1] = chars[3] << 16 | chars[2];
                keys[2] = chars[5] << 16 | chars[4];
                keys[3] = chars[7] << 16 | chars[6];
                chars = null;
                try {
                    // When data is a char[], the cast keeps the caller's own array and the loop
                    // below rewrites it in place; a String goes through toCharArray, which returns
                    // a fresh copy.
                    chars = (char[]) data;
                } catch (Exception exception) {
                    chars = ((String) data).toCharArray();
                }
                for (; i < chars.length; i++) {
                    // The mixing state advances at the start of each block of eight chars, that is
                    // at i = 0, 8, 16 and so on.
                    if (i % 8 == 0) {
                        // Runs 48 rounds of add, shift and xor. Each round mixes keys[j % 4] and j
                        // into the a/b pair and, separately, into the c/d pair, with int
                        // arithmetic wrapping on overflow.
                        for (int j = 0; j <= 47; j++) {
                            b += a + ((a << 6) ^ (a >> 8)) + keys[j % 4] + j;
                            a += b + ((b << 6) ^ (b >> 8)) + keys[j % 4] + j;
                            d += c + ((c << 6) ^ (c >> 8)) + keys[j % 4] + j;
                            c += d + ((d << 6) ^ (d >> 8)) + keys[j % 4] + j;
                        }
                    }
                    // Positions 0 and 4 of a block take the high 16 bits of a, 1 and 5 the low 16
                    // bits of b, 2 and 6 the high bits of c, and 3 and 7 the low bits of d. The
                    // char cast keeps only 16 bits of each xor.
                    switch (i % 8) {
                    case 0:
                        chars[i] = (char) (a >> 16 ^ chars[i]);
                        break;
                    case 1:
                        chars[i] = (char) (b ^ chars[i]);
                        break;
                    case 2:
                        chars[i] = (char) (c >> 16 ^ chars[i]);
                        break;
                    case 3:
                        chars[i] = (char) (d ^ chars[i]);
                        break;
                    case 4:
                        chars[i] = (char) (a >> 16 ^ chars[i]);
                        break;
                    case 5:
                        chars[i] = (char) (b ^ chars[i]);
                        break;
                    case 6:
                        chars[i] = (char) (c >> 16 ^ chars[i]);
                        break;
                    case 7:
                        chars[i] = (char) (d ^ chars[i]);
                        break;
                    }
                }
                // In the decoded layout, chars[0] selects the lookup kind, chars[1] is the
                // owner-name length n, and the owner name fills indexes 2 through n+1.
                // Class.forName loads and initializes that class.
                Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle method;
                // The value 184 selects findStatic; any other value uses findVirtual, whose handle
                // takes the receiver as an extra leading parameter.
                switch (chars[0]) {
                case 184:
                    // With n = chars[1] and m = chars[n+2], the method name starts at n+3 and is m
                    // chars long, and the descriptor runs from n+m+3 to the end. For example, n =
                    // 5 and m = 3 put the name at 8 to 10 and the descriptor from 11 on. Classes
                    // in the descriptor are resolved through Main's class loader.
                    method = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 2 + 1, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 2 + 1, chars.length - (chars[1] + chars[chars[1] + 2] + 2 + 1)), Main.class.getClassLoader()));
                    break;
                default:
                    // Slices the name and descriptor exactly as the static branch does; only the
                    // lookup kind differs.
                    method = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 2 + 1, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 2 + 1, chars.length - (chars[1] + chars[chars[1] + 2] + 2 + 1)), Main.class.getClassLoader()));
                    break;
                }
                // asType adapts the found handle to the wrapper's requested type, for instance
                // casting its result to Object, so that Linkage.callSite's type check passes; the
                // ConstantCallSite then keeps that target for good.
                return new ConstantCallSite(method.asType((MethodType) type));
            } catch (Exception exception) {
                // Any Exception ends the single pass: a bad slice index, a missing class, a failed
                // lookup or an asType that cannot adapt. Errors are not caught here and escape as
                // they are.
                chars = null;
            }
        }
        // Thrown without a cause. Linkage.callSite passes Errors through unchanged, and the
        // calling wrapper caches this one as its LinkageError.
        throw new BootstrapMethodError();
    }

    /**
     * Same lazy-link pattern as call0, in cell 2, with the ()long shape of type2; the primitive
     * long return means invokeExact does no boxing.
     */
    private static long call1() {
        long l;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(2, null, err);
            }
        }
        try {
            l = (long) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return l;
    }

    /**
     * No parameters and a long result; shared by call1, call10, call17, call26, call40 and call48,
     * whose results main subtracts.
     */
    private static MethodType type2() {
        return MethodType.methodType(long.class, new Class[0]);
    }

    /**
     * Void two-argument wrapper in cell 3; main calls it with System.out and an e$c.u value.
     */
    private static void call2(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(3, null, err);
            }
        }
        // invokeExact stands as a statement with no cast, which makes the call's return type void
        // and so matches type3; assigning the result would require a different linked type.
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters and no result; every void wrapper that takes two Object arguments
     * links with this shape.
     */
    private static MethodType type3() {
        return MethodType.methodType(void.class, new Class[] { Object.class, Object.class });
    }

    /**
     * Cell 4; the Object it returns is cast to String[] by main.
     */
    private static Object call3() {
        Object target;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(4, null, err);
            }
        }
        try {
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * The ()Object shape; only call3 uses it.
     */
    private static MethodType type4() {
        return MethodType.methodType(Object.class, new Class[0]);
    }

    /**
     * Same shape as call2 but its own cell 5, so it links a separate call site from its own data
     * even though the types match.
     */
    private static void call4(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(5, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6; the String result is what call4 receives in main.
     */
    private static String call5(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(6, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Object in and String out; used by call5, call14, call20, call23, call30, call37, call45,
     * call53 and call57, which end the builder chains in main.
     */
    private static MethodType type5() {
        return MethodType.methodType(String.class, new Class[] { Object.class });
    }

    /**
     * Cell 7; its StringBuilder result is what call5 receives as its one argument.
     */
    private static StringBuilder call6(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(7, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Object and Object in, StringBuilder out; the shape that lets main nest builder steps one
     * inside another.
     */
    private static MethodType type6() {
        return MethodType.methodType(StringBuilder.class, new Class[] { Object.class, Object.class });
    }

    /**
     * The long second parameter stays primitive through the link, so main's time differences pass
     * without boxing.
     */
    private static StringBuilder call7(Object obj, long l) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(8, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Object and long in, StringBuilder out; used by call7, call16, call25, call39 and call47.
     */
    private static MethodType type7() {
        return MethodType.methodType(StringBuilder.class, new Class[] { Object.class, long.class });
    }

    /**
     * Cell 9; receives the builder from call9 and an e$c.u value.
     */
    private static StringBuilder call8(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(9, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Cell 10; the innermost step of its chain, taking the seeded builder and the token.
     */
    private static StringBuilder call9(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(10, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Cell 11; its long minus startTime is what call7 receives.
     */
    private static long call10() {
        long l;
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(11, null, err);
            }
        }
        try {
            l = (long) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return l;
    }

    /**
     * The char[] third parameter keeps the password chars as a typed array all the way to the
     * target.
     */
    private static void call11(Object obj0, Object obj1, char[] ch) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type8(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(12, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, ch);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters plus char[] and no result; only call11 uses it.
     */
    private static MethodType type8() {
        return MethodType.methodType(void.class, new Class[] { Object.class, Object.class, char[].class });
    }

    /**
     * Listed out of numeric order but still in cell 36 by the N+1 rule; only the cell index
     * matters, not the position in the file.
     */
    private static Object call35(Object obj) {
        Object target;
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(36, null, err);
            }
        }
        try {
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Cell 13; main casts its result to char[] before call11.
     */
    private static Object call12(Object obj) {
        Object target;
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(13, null, err);
            }
        }
        try {
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Cell 14; passes System.out and the String from call14.
     */
    private static void call13(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(14, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String call14(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(15, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call15(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(16, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call16(Object obj, long l) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(17, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Cell 18; the second of the long readings subtracted from startTime.
     */
    private static long call17() {
        long l;
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(18, null, err);
            }
        }
        try {
            l = (long) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return l;
    }

    /**
     * Cell 19; main casts its result to String[] and reads entry 0 after looping over all entries.
     */
    private static Object call18(Object obj) {
        Object target;
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(19, null, err);
            }
        }
        try {
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static void call19(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(20, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 21; runs once per entry of the array from call18, reusing the link made on the first
     * pass.
     */
    private static String call20(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(21, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call21(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(22, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Returns a PrintStream, which main discards; type9 fixes that result type.
     */
    private static PrintStream call22(Object obj0, Object obj1, Object[] objs) {
        PrintStream target;
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(23, null, err);
            }
        }
        try {
            target = (PrintStream) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, objs);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * The Object[] third parameter is passed as one array argument, so certificateId reaches the
     * target inside that array, not as a separate argument.
     */
    private static MethodType type9() {
        return MethodType.methodType(PrintStream.class, new Class[] { Object.class, Object.class, Object[].class });
    }

    private static String call23(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(24, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call24(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(25, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call25(Object obj, long l) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(26, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static long call26() {
        long l;
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(27, null, err);
            }
        }
        try {
            l = (long) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return l;
    }

    /**
     * Cell 28; receives the store and the chosen certificateId.
     */
    private static void call27(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(28, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Typed to return X509Certificate, so rn's asType must be able to cast the target's result to
     * that class or linking fails.
     */
    private static X509Certificate call28(Object obj) {
        X509Certificate target;
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type10(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(29, null, err);
            }
        }
        try {
            target = (X509Certificate) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Object in and X509Certificate out; only call28 uses it.
     */
    private static MethodType type10() {
        return MethodType.methodType(X509Certificate.class, new Class[] { Object.class });
    }

    private static void call29(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(30, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String call30(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(31, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call31(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(32, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Cell 33; the certificate is its second argument, and main casts its result to StringBuilder.
     */
    private static StringBuilder call32(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(33, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static void call33(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(34, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static void call34(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(35, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 37; same shape as call22 but linked separately; its Object[] carries the byte[] from
     * call41.
     */
    private static PrintStream call36(Object obj0, Object obj1, Object[] objs) {
        PrintStream target;
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(37, null, err);
            }
        }
        try {
            target = (PrintStream) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, objs);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static String call37(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(38, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call38(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(39, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call39(Object obj, long l) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(40, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Cell 41; read once inside main's single-pass loop.
     */
    private static long call40() {
        long l;
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(41, null, err);
            }
        }
        try {
            l = (long) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return l;
    }

    private static Object call41(Object obj) {
        Object target;
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(42, null, err);
            }
        }
        try {
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Takes the store and a byte[] and returns a Pair; main reads both of main's arrays from it.
     */
    private static Pair call42(Object obj1, byte[] bs) {
        Pair target;
        Linkage linkage = Linkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(43, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type11(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(43, null, err);
            }
        }
        try {
            target = (Pair) ((CallSite) linkage.get()).getTarget().invokeExact(obj1, bs);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Object and byte[] in, Pair out; only call42 uses it.
     */
    private static MethodType type11() {
        return MethodType.methodType(Pair.class, new Class[] { Object.class, byte[].class });
    }

    private static Object call43(Object obj) {
        Object target;
        Linkage linkage = Linkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(44, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(44, null, err);
            }
        }
        try {
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static void call44(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(45, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(45, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String call45(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(46, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(46, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call46(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(47, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(47, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call47(Object obj, long l) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(48, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(48, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static long call48() {
        long l;
        Linkage linkage = Linkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(49, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(49, null, err);
            }
        }
        try {
            l = (long) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return l;
    }

    /**
     * Cell 50; main casts its result to byte[] as digest.
     */
    private static Object call49(Object obj) {
        Object target;
        Linkage linkage = Linkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(50, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(50, null, err);
            }
        }
        try {
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Cell 51; main casts its result to byte[] as sign.
     */
    private static Object call50(Object obj) {
        Object target;
        Linkage linkage = Linkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(51, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(51, null, err);
            }
        }
        try {
            target = (Object) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static void call51(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(52, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(52, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static void call52(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(53, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(53, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String call53(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(54, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(54, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call54(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(55, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(55, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call55(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(56, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(56, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static void call56(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(57, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(57, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String call57(Object obj) {
        String target;
        Linkage linkage = Linkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(58, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(58, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    private static StringBuilder call58(Object obj0, Object obj1) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(59, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(59, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * The int parameter takes call60's primitive result directly.
     */
    private static StringBuilder call59(Object obj, int i) {
        StringBuilder target;
        Linkage linkage = Linkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(60, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type12(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(60, null, err);
            }
        }
        try {
            target = (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(obj, i);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Object and int in, StringBuilder out; only call59 uses it.
     */
    private static MethodType type12() {
        return MethodType.methodType(StringBuilder.class, new Class[] { Object.class, int.class });
    }

    /**
     * Returns a primitive int; main uses it for call59.
     */
    private static int call60(Object obj) {
        int i;
        Linkage linkage = Linkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(61, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type13(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(61, null, err);
            }
        }
        try {
            i = (int) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return i;
    }

    /**
     * Object in and int out; shared by call60 and call66.
     */
    private static MethodType type13() {
        return MethodType.methodType(int.class, new Class[] { Object.class });
    }

    private static void call61(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(62, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(62, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Takes an Object and a byte[] and returns a String; main calls it with a BASE64Encoder and
     * sign.
     */
    private static String call62(Object obj, byte[] bs) {
        String target;
        Linkage linkage = Linkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(63, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type14(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(63, null, err);
            }
        }
        try {
            target = (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj, bs);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return target;
    }

    /**
     * Object and byte[] in, String out; only call62 uses it.
     */
    private static MethodType type14() {
        return MethodType.methodType(String.class, new Class[] { Object.class, byte[].class });
    }

    private static void call63(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(64, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(64, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static void call64(Object obj0, Object obj1) {
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(65, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(65, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Void wrapper taking an Object and an int; main calls it with System.out and call66's result.
     */
    private static void call65(Object obj, int i) {
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(66, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type15(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(66, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj, i);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Object and int in, no result; only call65 uses it.
     */
    private static MethodType type15() {
        return MethodType.methodType(void.class, new Class[] { Object.class, int.class });
    }

    private static int call66(Object obj) {
        int i;
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(67, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type13(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(67, null, err);
            }
        }
        try {
            i = (int) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return i;
    }

    /**
     * Receives the Throwable caught in main; if this wrapper throws, main goes on to call68 and
     * rethrows.
     */
    private static void call67(Object obj) {
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(68, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type16(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(68, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * One Object parameter and no result; shared by call67 through call70, the wrappers main runs
     * when it finishes.
     */
    private static MethodType type16() {
        return MethodType.methodType(void.class, new Class[] { Object.class });
    }

    /**
     * Cell 69; called only from main's outer catch.
     */
    private static void call68(Object obj) {
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(69, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type16(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(69, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 70; called only on main's success path.
     */
    private static void call69(Object obj) {
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(70, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type16(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(70, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 71, the last index of the 72-slot array.
     */
    private static void call70(Object obj) {
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(71, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", type16(), ""), null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(71, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Lazily linked call sites, one cell per site, remembering either the result or the linkage failure
    private static final class Linkage {

        /**
         * One slot per link target. The 72 slots cover cell 0 for call0, cell 1 for
         * bootstrapHandle and cells 2 to 71 for call1 to call70; an index of 72 or more would
         * throw IndexOutOfBoundsException.
         */
        final static AtomicReferenceArray<Linkage> cells;

        static {
            // Runs when Linkage is first used, which is the call0 made while Main's digits field
            // is initialized.
            cells = new AtomicReferenceArray<>(72);
        }

        /**
         * Holds a CallSite for the wrappers or a MethodHandle for bootstrapHandle, and is null
         * whenever error is set.
         */
        final Object value;

        /**
         * A non-null error marks a failed link; get rethrows it on every call.
         */
        final LinkageError error;

        /**
         * Stores the outcome for a cell unless another thread stored one first, and returns
         * whatever the cell holds afterwards.
         */
        static Linkage keep(int cell, Object value, LinkageError err) {
            // compareAndSet installs the new object only if the slot is still empty, so when
            // threads race, the losing object is dropped.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, err));
            // Reads the slot again after the CAS so every caller works with the same winning
            // object.
            return Linkage.cells.get(cell);
        }

        Linkage(Object value, LinkageError err) {
            this.value = value;
            error = err;
        }

        /**
         * Gives the value or rethrows the stored error; callers cast the value to CallSite or
         * MethodHandle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args arrive in the order lookup, key, MethodType, data, as every wrapper builds them.
         */
        static Object callSite(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments spreads the four args over the bootstrap's parameters and
                // adapts their types.
                Object made = bootstrap.invokeWithArguments(args);
                // A null result or one that is not a CallSite is rejected here; the
                // ClassCastException is then wrapped below as BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the wrapper's MethodType; a mismatch is rejected at link time, so a
                // wrapper's invokeExact never meets a target of the wrong shape at call time.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                // Errors, including a BootstrapMethodError from rn, pass through unwrapped.
                throw err;
            } catch (Throwable any) {
                // Everything else is wrapped in a LinkageError subtype, so the wrappers' catch
                // (LinkageError) can cache it.
                throw new BootstrapMethodError(any);
            }
        }

        /**
         * Invokes the bootstrap only when its first parameter is a Lookup, and returns its result
         * converted to the class given in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Goes ahead only when the bootstrap takes at least two parameters and the first
                // is MethodHandles.Lookup; for example, (Lookup, Object, Object) passes and
                // (Object, Object) does not.
                if (!(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    // identity of args[2] cast to Class, called with invoke, converts the
                    // bootstrap's result to that class or throws.
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error err) {
                throw err;
            } catch (Throwable any) {
                throw new BootstrapMethodError(any);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError that can be stored with keep.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is, without a new wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Starts from IncompatibleClassChangeError; the three checks below replace it for
            // their exception types, and since those types are distinct classes, at most one of
            // them matches.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is e's own cause when present, otherwise e itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Lets wrappers rethrow any Throwable, checked or not, without declaring it; the
         * RuntimeException return type is never produced and only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The cast to T is erased and does no run-time check, so t is thrown exactly as given.
            throw (T) t;
        }
    }
}
