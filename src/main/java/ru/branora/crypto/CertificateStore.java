/*
 * Manages a certificate store addressed by a long handle, where zero means no store is open: open
 * and close manage the handle, setAlias picks an entry, encode runs input through two buffered
 * stream passes, and getCertificate parses the selected entry's bytes as an X.509 certificate.
 * Nearly every operation goes through a private static helper that links a call site on first use,
 * keeps it in its own numbered Linkage slot, and then calls its target with invokeExact. Linking
 * runs the bootstrap Wt through bootstrapHandle; Wt decodes a descriptor into an owner class, a
 * method name and a method type. encode needs open and then setAlias to have run first.
 */
package ru.branora.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class CertificateStore {

    /**
     * Zero means closed. Within this class only open assigns a nonzero value, taken from
     * openHandle, and close sets it back to zero. Every public operation except isOpen and close
     * checks it first.
     */
    private long handle;
    /**
     * Written by setAlias before the linked selectAlias call, so it keeps the new value even if
     * that call throws. encode rejects null or blank values here, while getCertificate returns
     * null when it is null.
     */
    private String alias;
    /**
     * Set inside encrypt from finishStream's result and handed back by encode in its Pair. It is
     * instance state, so it holds the value from the most recent encode on this object.
     */
    private byte[] trailer;

    /**
     * Rejects text that isBlank flags with IllegalArgumentException before anything is linked for
     * the store itself.
     */
    public CertificateStore(String pem) {
        if (isBlank(pem))
            throw new IllegalArgumentException(h$e.N(""));

        handle = 0L;

        // openStore is static and receives only the text, never this instance, so it cannot set
        // handle; isOpen stays false after this constructor until open succeeds.
        openStore(pem);
    }

    /**
     * Like the other constructor, this leaves handle at zero: createStore receives only a value
     * from e$c.u and no reference to this object.
     */
    public CertificateStore() {
        handle = 0L;

        createStore(e$c.u(""));
    }

    /**
     * The result is boxed through the linked wrapBoolean target rather than by autoboxing, so the
     * Boolean comes from whatever that target returns.
     */
    public Boolean isOpen() {
        return wrapBoolean(handle != 0L);
    }

    /**
     * Preconditions: path must pass isEmptyText, pass must be non-null (reading pass.length on
     * null throws NullPointerException) and must hold at least one char. Both argument failures
     * throw IllegalArgumentException.
     */
    public void open(String path, char[] pass) {
        if (isEmptyText(path))
            throw new IllegalArgumentException(h$e.N(""));

        if (pass.length == 0)
            throw new IllegalArgumentException(h$e.N(""));

        // The String constructor copies the chars; this method does not clear the caller's array
        // afterwards.
        String password = new String(pass);
        // Releasing the previous store first means that if openHandle throws, handle is already
        // zero and the object reports closed instead of keeping a stale handle.
        close();
        handle = openHandle(path, password);
    }

    /**
     * Calling it twice is harmless: the zero check keeps 0 from ever reaching closeHandle. If
     * closeHandle throws, handle keeps its value, so a later close tries again.
     */
    public void close() {
        if (handle != 0L) {
            closeHandle(handle);
            handle = 0L;
        }
    }

    /**
     * The linked target returns Object and the cast to String[] throws ClassCastException if it
     * yields another type.
     */
    public String[] getAliases() {
        if (handle == 0L)
            throw new IllegalStateException(e$c.u(""));

        return (String[]) listAliases(handle);
    }

    /**
     * Needs an open store but does not check the alias itself; a null or blank alias is accepted
     * here and only rejected later by encode.
     */
    public void setAlias(String alias) {
        if (handle == 0L)
            throw new IllegalStateException(h$e.N(""));

        this.alias = alias;
        selectAlias(handle, this.alias);
    }

    /**
     * Checks run in this order: null input gives NullPointerException, then a closed store, a null
     * alias and a blank alias each give IllegalStateException, so the first unmet condition
     * decides the message.
     */
    public Pair encode(byte[] input) {
        if (input == null)
            throw new NullPointerException(e$c.u(""));

        if (this.handle == 0L)
            throw new IllegalStateException(e$c.u(""));

        if (this.alias == null)
            throw new IllegalStateException(e$c.u(""));

        if (isAliasBlank(this.alias))
            throw new IllegalStateException(e$c.u(""));

        // encrypt must run before the Pair is built because it is what writes this.trailer;
        // swapping these steps would hand back the trailer of an earlier call.
        byte[] encrypted = encrypt(input);
        byte[] encoded = transform(encrypted);
        return new Pair(this.trailer, encoded);
    }

    /**
     * The nested blocks spell out a try-with-resources over two buffers: the input is opened first
     * and closed last, the sink is closed before it, and a failure while closing is attached as
     * suppressed to a failure in the body. Any Throwable, checked or not, leaves through rethrow
     * unchanged.
     */
    private byte[] encrypt(byte[] input) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(input);
            Throwable inError = null;
            byte[] body;
            try {
                try {
                    ByteArrayOutputStream sink = new ByteArrayOutputStream();
                    Throwable sinkError = null;
                    try {
                        try {
                            // initStream gets enc, the Cipher built from the current handle, and
                            // the alias. finishStream runs before the sink is read, so anything
                            // the finish step writes into the sink is included in body.
                            f enc = new f(in, sink);
                            Cipher cp = new Cipher(this.handle);
                            initStream(enc, cp, this.alias);
                            this.trailer = (byte[]) finishStream(enc);
                            body = (byte[]) toByteArray(sink);
                        } catch (Throwable t) {
                            // Recording the body's failure tells the close path below to suppress
                            // close errors instead of letting them replace this one.
                            sinkError = t;
                            throw t;
                        }
                    } catch (Throwable t) {
                        // With a recorded body failure, a close failure is added to it as
                        // suppressed, so the original stays the thrown exception.
                        if (sinkError != null) {
                            try {
                                closeBufferQuietly(sink);
                            } catch (Throwable suppressed) {
                                addSuppressedBuffer(sinkError, suppressed);
                            }
                        } else {
                            closeBuffer(sink);
                        }
                        throw t;
                    }
                    // Normal path: the sink is closed here, before the input, which is the reverse
                    // of the order they were opened.
                    closeBufferNormally(sink);
                } catch (Throwable t) {
                    // Recorded so the outer close of the input knows whether to suppress its own
                    // failure.
                    inError = t;
                    throw t;
                }
            } catch (Throwable t) {
                // Same rule as for the sink: close errors on the input are suppressed into an
                // earlier failure rather than hiding it.
                if (inError != null) {
                    try {
                        closeInputQuietly(in);
                    } catch (Throwable suppressed) {
                        addSuppressedInput(inError, suppressed);
                    }
                } else {
                    closeInput(in);
                }
                throw t;
            }
            // The input is closed last, and body is returned only after both buffers closed
            // without error.
            closeInputNormally(in);
            return body;
        } catch (Throwable t) {
            // Through rethrow, checked exceptions from the stream steps leave this method without
            // being declared or wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Uses the same two-buffer close and suppression layout as encrypt, but is static and touches
     * no instance state: it builds e over the two buffers, hands it a new Digest through
     * copyStream, and returns what reached the sink.
     */
    private static byte[] transform(byte[] input) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(input);
            Throwable inError = null;
            byte[] out;
            try {
                try {
                    ByteArrayOutputStream sink = new ByteArrayOutputStream();
                    Throwable sinkError = null;
                    try {
                        try {
                            e copier = new e(in, sink);
                            Digest codec = new Digest();
                            copyStream(copier, codec);
                            // The sink is read only after copyStream has returned, so the result
                            // holds all output of that pass.
                            out = (byte[]) toByteArrayResult(sink);
                        } catch (Throwable t) {
                            sinkError = t;
                            throw t;
                        }
                    } catch (Throwable t) {
                        if (sinkError != null) {
                            try {
                                closeResultQuietly(sink);
                            } catch (Throwable suppressed) {
                                addSuppressedResult(sinkError, suppressed);
                            }
                        } else {
                            closeResult(sink);
                        }
                        throw t;
                    }
                    closeResultNormally(sink);
                } catch (Throwable t) {
                    inError = t;
                    throw t;
                }
            } catch (Throwable t) {
                if (inError != null) {
                    try {
                        closeSourceQuietly(in);
                    } catch (Throwable suppressed) {
                        addSuppressedSource(inError, suppressed);
                    }
                } else {
                    closeSource(in);
                }
                throw t;
            }
            closeSourceNormally(in);
            return out;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Needs an open store, but unlike encode it returns null when no alias is set and does not
     * check for a blank alias.
     */
    public X509Certificate getCertificate() {
        if (handle == 0L)
            throw new IllegalStateException(e$c.u(""));

        if (alias == null) {
            return null;
        }
        // The bytes are fetched again on each call; nothing is cached between calls.
        byte[] data = (byte[]) readCertificateBytes(handle, alias);
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        CertificateFactory factory = getCertificateFactory(e$c.u(""));
        // generateCertificate is typed to return Certificate; the cast throws ClassCastException
        // if the factory produces another kind.
        return (X509Certificate) generateCertificate(factory, in);
    }

    // Bootstrap for the call sites: decrypts the encoded target descriptor and resolves the method handle.
    private static Object Wt(Object lookup, Object keyData, Object type, Object descriptor) {
        int opcode = 0;
        MethodHandle method = null;
        int r = 0;
        // r becomes 2 at the start of the try, so after any caught failure the continue re-tests
        // r, finds it nonzero and leaves the loop for BootstrapMethodError: there is exactly one
        // attempt.
        while (r == 0) {
            try {
                r = 2;
                // The four mix values start at zero on each call and carry across all blocks of
                // the descriptor; they are never reset between blocks.
                int mixA = 0, mixB = 0, mixC = 0, mixD = 0, n, i, round;
                int[] keyWords = new int[4];
                int keyTries = 0;
                char[] keyChars;
                // First pass tries keyData as a char[]; a String makes that cast throw, the catch
                // continues with keyTries already 2, and the second pass takes String.toCharArray.
                // A value of any other type fails that second cast, reaching the outer catch and
                // ending in BootstrapMethodError.
                for (; ; ) {
                    if (keyTries != 0) {
                        keyChars = ((String) keyData).toCharArray();
                        break;
                    } else {
                        try {
                            keyTries += 2;
                            keyChars = (char[]) keyData;
                        } catch (Exception e) {
                            continue;
                        }
                        break;
                    }
                }
                // Packs the first eight key chars into four 32-bit words, odd index in the high
                // half and even index in the low half; chars 1 and 2 at indexes 1 and 0 give
                // 0x00020001. Chars past index 7 are ignored, and a key shorter than eight chars
                // throws ArrayIndexOutOfBoundsException, caught below.
                keyWords[0] = (keyChars[1] << 16) | keyChars[0];
                keyWords[1] = (keyChars[3] << 16) | keyChars[2];
                keyWords[2] = (keyChars[5] << 16) | keyChars[4];
                keyWords[3] = (keyChars[7] << 16) | keyChars[6];
                int dataTries = 0;
                char[] data;
                // Same two-pass cast as for the key. A char[] descriptor is decoded in place, so
                // the caller's array is changed; a String yields a fresh copy.
                for (; ; ) {
                    if (dataTries != 0) {
                        data = ((String) descriptor).toCharArray();
                        break;
                    } else {
                        try {
                            dataTries += 2;
                            data = (char[]) descriptor;
                        } catch (Exception e) {
                            continue;
                        }
                        break;
                    }
                }
                n = data.length;
                for (i = 0; i < n; i++) {
                    // At the start of each eight-char block, rounds 0 through 47 stir the mix
                    // values with key word round % 4 plus the round number. int overflow wraps and
                    // >> keeps the sign, so each block depends on every earlier round.
                    if (i % 8 == 0) {
                        for (round = 0; round <= 47; round++) {
                            mixB += mixA + ((mixA << 6) ^ (mixA >> 8)) + (keyWords[round % 4] + round);
                            mixA += mixB + ((mixB << 6) ^ (mixB >> 8)) + (keyWords[round % 4] + round);
                            mixD += mixC + ((mixC << 6) ^ (mixC >> 8)) + (keyWords[round % 4] + round);
                            mixC += mixD + ((mixD << 6) ^ (mixD >> 8)) + (keyWords[round % 4] + round);
                        }
                    }
                    // The compound XOR narrows to char: positions using mixA or mixC take their
                    // upper 16 bits through >> 16, those using mixB or mixD take the lower 16.
                    // Positions 4 to 7 repeat the values of 0 to 3, because no mixing happens
                    // inside a block; i = 5 uses the same low half of mixB as i = 1.
                    switch (i % 8) {
                        case 0:
                            data[i] ^= mixA >> 16;
                            break;
                        case 1:
                            data[i] ^= mixB;
                            break;
                        case 2:
                            data[i] ^= mixC >> 16;
                            break;
                        case 3:
                            data[i] ^= mixD;
                            break;
                        case 4:
                            data[i] ^= mixA >> 16;
                            break;
                        case 5:
                            data[i] ^= mixB;
                            break;
                        case 6:
                            data[i] ^= mixC >> 16;
                            break;
                        case 7:
                            data[i] ^= mixD;
                            break;
                    }
                }
                // Decoded layout: data[0] is the opcode, data[1] the owner-name length L, the
                // owner name fills [2, 2 + L), data[L + 2] is the method-name length M, the name
                // fills [L + 3, L + 3 + M), and the rest is the method descriptor. With L = 16 and
                // M = 4 the name starts at 19 and the descriptor at 23.
                opcode = data[0];
                // Class.forName here resolves and initializes the owner through CertificateStore's
                // own class loader.
                Class<?> owner = Class.forName(new String(data, 2, data[1]));
                // 184 is the JVM invokestatic opcode and selects findStatic; every other value
                // selects findVirtual, whose handle takes the receiver as its first parameter.
                switch (opcode) {
                    case 184:
                        method = ((MethodHandles.Lookup) lookup).findStatic(
                                owner,
                                new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), CertificateStore.class.getClassLoader())
                        );
                        break;
                    default:
                        method = ((MethodHandles.Lookup) lookup).findVirtual(
                                owner,
                                new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), CertificateStore.class.getClassLoader())
                        );
                        break;
                }
                // asType adapts the found handle to the call site type, for example widening
                // concrete parameter types to Object; a mismatch throws WrongMethodTypeException,
                // which the catch turns into BootstrapMethodError.
                method = method.asType((MethodType) type);
            } catch (Exception ex) {
                // Only Exception is caught; an Error raised while resolving, such as
                // NoClassDefFoundError, escapes directly instead of becoming BootstrapMethodError.
                continue;
            }
            // A ConstantCallSite never changes its target, so each slot is bound to one method for
            // the life of the class.
            return new ConstantCallSite(method);
        }
        throw new BootstrapMethodError();
    }
    /**
     * T is inferred as RuntimeException where this is called, so the compiler accepts an
     * undeclared throw, while the erased cast lets the original Throwable, checked or not, be
     * thrown unchanged. It never returns; the RuntimeException return type only lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses slot 0. Every helper below follows this shape: read its slot, link on a miss, then
     * invoke the stored call site's target. A LinkageError while linking, including the
     * BootstrapMethodError that bind raises, is kept in the slot, so later calls rethrow that same
     * error instead of trying again.
     */
    private static boolean isBlank(Object a0) {
        Linkage l = Linkage.cells.get(0);

        if (null == l) {
            try {
                // bind passes these four values to Wt in order: the lookup, the second value as
                // Wt's key, the call site type, and the last value as the encoded descriptor. The
                // type must be the one used by invokeExact below, because bind compares the linked
                // target against it.
                l = Linkage.keep(0, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.booleanOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types at this call, an Object argument and a boolean
            // result, to match the target type (Object)boolean exactly; the cast is part of that
            // match.
            return (boolean) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 1 holds a MethodHandle rather than a CallSite: the static method of CertificateStore
     * with bootstrapType's four-Object shape, which is Wt's signature. A
     * ReflectiveOperationException is turned into a LinkageError by failure and kept. Each helper
     * calls this inside its own try, so a kept error is also kept in that helper's slot.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try {
                l = Linkage.keep(1, MethodHandles.lookup().findStatic(CertificateStore.class, "", CertificateStore.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                l = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                l = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * Four Object parameters, because bind always supplies exactly four arguments through
     * invokeWithArguments.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{
                        Object.class,
                        Object.class,
                        Object.class,
                        Object.class,
                });
    }

    /**
     * Shared by slots 0, 5 and 10; each slot still links on its own, so the three helpers can
     * reach different methods.
     */
    private static MethodType booleanOfObject() {
        return MethodType.methodType(
                boolean.class,
                new Class<?>[]{
                        Object.class,
                });
    }

    /**
     * Slot 2, with type (Object)void, so the call returns nothing.
     */
    private static void openStore(Object a0) {
        Linkage l = Linkage.cells.get(2);

        if (null == l) {
            try {
                l = Linkage.keep(2, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(2, null, error);
            }
        }
        // The target runs only after the slot holds a linked call site; if it holds an error, get
        // throws that error first.
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Shared by every single-argument void helper: slots 2, 3, 14, 16, 17, 18, 20, 21, 24, 26, 27,
     * 28, 30 and 31.
     */
    private static MethodType voidOfObject() {
        return MethodType.methodType(
                void.class,
                new Class<?>[]{
                        Object.class,
                });
    }

    /**
     * Slot 3; only the no-argument constructor calls it.
     */
    private static void createStore(Object a0) {
        Linkage l = Linkage.cells.get(3);

        if (null == l) {
            try {
                l = Linkage.keep(3, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 4. The parameter is a primitive boolean, so the target type is (boolean)Boolean and the
     * argument is passed without boxing.
     */
    private static Boolean wrapBoolean(boolean a0) {
        Linkage l = Linkage.cells.get(4);

        if (null == l) {
            try {
                l = Linkage.keep(4, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.boxedBooleanType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType boxedBooleanType() {
        return MethodType.methodType(
                Boolean.class,
                new Class<?>[]{
                        boolean.class,
                });
    }

    /**
     * Slot 5; same type as isBlank but a separate slot, so it is linked independently.
     */
    private static boolean isEmptyText(Object a0) {
        Linkage l = Linkage.cells.get(5);

        if (null == l) {
            try {
                l = Linkage.keep(5, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.booleanOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(5, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 6. The returned long becomes the new handle in open; the password reaches the target as
     * an Object.
     */
    private static long openHandle(Object a0, Object a1) {
        Linkage l = Linkage.cells.get(6);

        if (null == l) {
            try {
                l = Linkage.keep(6, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.openType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(6, null, error);
            }
        }
        try {
            return (long) ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType openType() {
        return MethodType.methodType(
                long.class,
                new Class<?>[]{
                        Object.class,
                        Object.class,
                });
    }

    /**
     * Slot 7; close only calls it with a nonzero handle.
     */
    private static void closeHandle(long a0) {
        Linkage l = Linkage.cells.get(7);

        if (null == l) {
            try {
                l = Linkage.keep(7, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.closeType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType closeType() {
        return MethodType.methodType(
                void.class,
                new Class<?>[]{
                        long.class,
                });
    }

    /**
     * Slot 8; typed to return Object, which getAliases then casts to String[].
     */
    private static Object listAliases(long a0) {
        Linkage l = Linkage.cells.get(8);

        if (null == l) {
            try {
                l = Linkage.keep(8, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.listType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Object) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType listType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{
                        long.class,
                });
    }

    /**
     * Slot 9; takes the handle and the alias exactly as setAlias received it.
     */
    private static void selectAlias(long a0, Object a1) {
        Linkage l = Linkage.cells.get(9);

        if (null == l) {
            try {
                l = Linkage.keep(9, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.selectType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType selectType() {
        return MethodType.methodType(
                void.class,
                new Class<?>[]{
                        long.class,
                        Object.class,
                });
    }

    /**
     * Slot 10; encode calls it only after ruling out a null alias.
     */
    private static boolean isAliasBlank(Object a0) {
        Linkage l = Linkage.cells.get(10);

        if (null == l) {
            try {
                l = Linkage.keep(10, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.booleanOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 11; the only three-argument helper, receiving enc, the Cipher and the alias from
     * encrypt.
     */
    private static void initStream(Object a0, Object a1, Object a2) {
        Linkage l = Linkage.cells.get(11);

        if (null == l) {
            try {
                l = Linkage.keep(11, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.initType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType initType() {
        return MethodType.methodType(
                void.class,
                new Class<?>[]{
                        Object.class,
                        Object.class,
                        Object.class,
                });
    }

    /**
     * Slot 12; its result is cast to byte[] and stored as the trailer.
     */
    private static Object finishStream(Object a0) {
        Linkage l = Linkage.cells.get(12);

        if (null == l) {
            try {
                l = Linkage.keep(12, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.objectOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Object) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Shared by slots 12, 13 and 23, each returning an Object that its caller casts.
     */
    private static MethodType objectOfObject() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{
                        Object.class,
                });
    }

    /**
     * Slot 13; encrypt reads the sink through it after the finish step.
     */
    private static Object toByteArray(Object a0) {
        Linkage l = Linkage.cells.get(13);

        if (null == l) {
            try {
                l = Linkage.keep(13, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.objectOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Object) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 14; encrypt calls it only on the failure path, when a body failure was recorded.
     */
    private static void closeBufferQuietly(Object a0) {
        Linkage l = Linkage.cells.get(14);

        if (null == l) {
            try {
                l = Linkage.keep(14, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(14, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 15; receives the recorded body failure first and the close failure second.
     */
    private static void addSuppressedBuffer(Object a0, Object a1) {
        Linkage l = Linkage.cells.get(15);

        if (null == l) {
            try {
                l = Linkage.keep(15, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfTwoObjects(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(15, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Shared by slots 15, 19, 22, 25 and 29.
     */
    private static MethodType voidOfTwoObjects() {
        return MethodType.methodType(
                void.class,
                new Class<?>[]{
                        Object.class,
                        Object.class,
                });
    }

    /**
     * Slot 16; the failure-path close used when no body failure was recorded.
     */
    private static void closeBuffer(Object a0) {
        Linkage l = Linkage.cells.get(16);

        if (null == l) {
            try {
                l = Linkage.keep(16, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 17; closes the sink on encrypt's normal path.
     */
    private static void closeBufferNormally(Object a0) {
        Linkage l = Linkage.cells.get(17);

        if (null == l) {
            try {
                l = Linkage.keep(17, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(17, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 18; closes encrypt's input after a recorded failure.
     */
    private static void closeInputQuietly(Object a0) {
        Linkage l = Linkage.cells.get(18);

        if (null == l) {
            try {
                l = Linkage.keep(18, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(18, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 19; attaches an input-close failure to the earlier failure from encrypt.
     */
    private static void addSuppressedInput(Object a0, Object a1) {
        Linkage l = Linkage.cells.get(19);

        if (null == l) {
            try {
                l = Linkage.keep(19, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfTwoObjects(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(19, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 20; input close on the failure path without a recorded failure.
     */
    private static void closeInput(Object a0) {
        Linkage l = Linkage.cells.get(20);

        if (null == l) {
            try {
                l = Linkage.keep(20, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(20, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 21; closes the input last on encrypt's normal path.
     */
    private static void closeInputNormally(Object a0) {
        Linkage l = Linkage.cells.get(21);

        if (null == l) {
            try {
                l = Linkage.keep(21, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(21, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 22; transform's single pass, taking e and the Digest.
     */
    private static void copyStream(Object a0, Object a1) {
        Linkage l = Linkage.cells.get(22);

        if (null == l) {
            try {
                l = Linkage.keep(22, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfTwoObjects(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(22, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 23; transform reads its sink through this, separate from slot 13.
     */
    private static Object toByteArrayResult(Object a0) {
        Linkage l = Linkage.cells.get(23);

        if (null == l) {
            try {
                l = Linkage.keep(23, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.objectOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(23, null, error);
            }
        }
        try {
            return (Object) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 24; transform's failure-path sink close.
     */
    private static void closeResultQuietly(Object a0) {
        Linkage l = Linkage.cells.get(24);

        if (null == l) {
            try {
                l = Linkage.keep(24, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(24, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 25; suppression for transform's sink, mirroring slot 15.
     */
    private static void addSuppressedResult(Object a0, Object a1) {
        Linkage l = Linkage.cells.get(25);

        if (null == l) {
            try {
                l = Linkage.keep(25, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfTwoObjects(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(25, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 26; mirrors slot 16 for transform.
     */
    private static void closeResult(Object a0) {
        Linkage l = Linkage.cells.get(26);

        if (null == l) {
            try {
                l = Linkage.keep(26, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(26, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 27; closes transform's sink on the normal path.
     */
    private static void closeResultNormally(Object a0) {
        Linkage l = Linkage.cells.get(27);

        if (null == l) {
            try {
                l = Linkage.keep(27, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(27, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 28; closes transform's input after a recorded failure.
     */
    private static void closeSourceQuietly(Object a0) {
        Linkage l = Linkage.cells.get(28);

        if (null == l) {
            try {
                l = Linkage.keep(28, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(28, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 29; suppression for transform's input.
     */
    private static void addSuppressedSource(Object a0, Object a1) {
        Linkage l = Linkage.cells.get(29);

        if (null == l) {
            try {
                l = Linkage.keep(29, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfTwoObjects(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(29, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 30; mirrors slot 20 for transform.
     */
    private static void closeSource(Object a0) {
        Linkage l = Linkage.cells.get(30);

        if (null == l) {
            try {
                l = Linkage.keep(30, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(30, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 31; closes transform's input last on the normal path.
     */
    private static void closeSourceNormally(Object a0) {
        Linkage l = Linkage.cells.get(31);

        if (null == l) {
            try {
                l = Linkage.keep(31, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.voidOfObject(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(31, null, error);
            }
        }
        try {
            ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 32; takes the handle and alias, and getCertificate casts the result to byte[].
     */
    private static Object readCertificateBytes(long a0, Object a1) {
        Linkage l = Linkage.cells.get(32);

        if (null == l) {
            try {
                l = Linkage.keep(32, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.certBytesType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Object) ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType certBytesType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{
                        long.class,
                        Object.class,
                });
    }

    /**
     * Slot 33; its type already returns Certificate, so only the X509Certificate cast remains for
     * the caller.
     */
    private static Certificate generateCertificate(Object a0, Object a1) {
        Linkage l = Linkage.cells.get(33);

        if (null == l) {
            try {
                l = Linkage.keep(33, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.certificateType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(33, null, error);
            }
        }
        try {
            return (Certificate) ((CallSite) l.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType certificateType() {
        return MethodType.methodType(
                Certificate.class,
                new Class<?>[]{
                        Object.class,
                        Object.class,
                });
    }

    /**
     * Slot 34, the highest slot in use.
     */
    private static CertificateFactory getCertificateFactory(Object a0) {
        Linkage l = Linkage.cells.get(34);

        if (null == l) {
            try {
                l = Linkage.keep(34, Linkage.bind(CertificateStore.bootstrapHandle(), MethodHandles.lookup(), "", CertificateStore.factoryType(), "")
                        , null
                );
            } catch (LinkageError error) {
                l = Linkage.keep(34, null, error);
            }
        }
        try {
            return (CertificateFactory) ((CallSite) l.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodType factoryType() {
        return MethodType.methodType(
                CertificateFactory.class,
                new Class<?>[]{
                        Object.class,
                });
    }

    // Lazily linked call sites, one cell per site; a linkage failure is cached and rethrown on every use.
    private static final class Linkage {

        /**
         * 35 cells for indexes 0 to 34, each used by exactly one method of the outer class. Adding
         * a helper needs a new index and a longer array, or get throws IndexOutOfBoundsException.
         * The atomic array makes a stored cell visible to every thread.
         */
        static final AtomicReferenceArray<CertificateStore.Linkage> cells = new AtomicReferenceArray<>(35);

        /**
         * Holds a CallSite, or for slot 1 the bootstrap MethodHandle; when error is set, value is
         * null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set from null lets the first stored cell win; a thread that loses the
         * race drops its own cell and returns the winner's, so every caller of a slot uses the
         * same link. A kept error is never replaced, so that slot never links again.
         */
        static CertificateStore.Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CertificateStore.Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the same kept error instance on every call, so each rethrow carries the stack
         * trace of the first failure.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the call site type. Errors pass unchanged, while everything else, including the
         * ClassCastException and WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError, a LinkageError the helpers keep in their slot.
         */
        static Object bind(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup; its
         * result goes through identity for the class in arguments[2], and invoke casts or unboxes
         * it to that type. Other failures are wrapped like in bind.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is, keeping the original error.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below replace it. The
            // three exception classes are unrelated siblings, so at most one of them matches.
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
            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the reflective failure stays reachable from the error.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class: the erased cast throws t unchanged
         * and the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
