/*
 * Wraps a long handle and sends each public operation through a call site that is linked lazily,
 * with its target method found at run time from an encoded descriptor. The helpers isInvalid,
 * store, write, read and fetch each read a slot of Linkage.cells, link it through bootstrap and
 * findTarget on first use, then call the target with exact types. Linkage caches either the call
 * site or the LinkageError raised while linking, so later calls reuse the first outcome. resolve
 * passes the current name, which stays null until setName succeeds.
 */
package ru.branora.crypto;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Cipher {
    /**
     * First argument of every linked target; fixed by the constructor.
     */
    private final long key;
    private String name;

    public void setName(String name) {
        // The check runs through the slot-0 call site before any state changes, so a rejected
        // value leaves name unset and store uncalled.
        if (isInvalid(name)) throw new IllegalArgumentException(e$c.u(""));
        this.name = name;
        // Only the key reaches the slot-2 target; the name itself stays in this object.
        store(key);
    }

    public void setData(byte[] data, int length) {
        // Only a zero length is rejected here; a negative length, or one larger than data, goes
        // straight to the slot-3 target.
        if (length == 0)
            throw new IllegalArgumentException(h$e.N(""));
        write(key, data, length);
    }

    public byte[] data() {
        // The slot-4 result is cast to byte[], so a target that returns another type causes a
        // ClassCastException here.
        return (byte[]) read(key);
    }

    public byte[] resolve() {
        return (byte[]) fetch(key, name);
    }

    public Cipher(long key) {
        this.key = key;
    }

    /**
     * Receives lookup, name, type and descriptor as plain Objects and turns a String name or
     * descriptor into a char array. Any Exception while resolving becomes a BootstrapMethodError
     * without a cause, and the ConstantCallSite fixes the target once linked.
     */
    private static Object bootstrap(Object lookup, Object name, Object type, Object descriptor) {
        MethodHandle handle;
        try {
            handle = findTarget(
                    (MethodHandles.Lookup) lookup,
                    (name instanceof String ? ((String) name).toCharArray() : (char[]) name),
                    (descriptor instanceof String ? ((String) descriptor).toCharArray() : (char[]) descriptor),
                    (MethodType) type
            );
        } catch (Exception ex) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    /**
     * Decodes the target descriptor with a key taken from the call-site name
     * and resolves the static or virtual method it names.
     */
    private static MethodHandle findTarget(MethodHandles.Lookup lookup, char[] keyChars, char[] arg, MethodType type) {
        // Four running states feed the keystream; they are not reset between blocks, so each
        // 8-char block gets new key material.
        int h0 = 0;
        int h1 = 0;
        int h2 = 0;
        int h3 = 0;
        int[] keys = new int[4];
        // Each key word packs an odd-index char into the high 16 bits above the char before it,
        // for example 'a' (97) at 0 and 'b' (98) at 1 give 98 << 16 | 97 = 6422625; fewer than
        // eight key chars throws, and bootstrap turns that into BootstrapMethodError.
        keys[0] = keyChars[1] << 16 | keyChars[0];
        keys[1] = keyChars[3] << 16 | keyChars[2];
        keys[2] = keyChars[5] << 16 | keyChars[4];
        keys[3] = keyChars[7] << 16 | keyChars[6];

        int length = arg.length;
        // arg is decoded in place, so when bootstrap receives a char[] rather than a String, that
        // array itself is overwritten.
        for (int i = 0; i < length; i++) {

            // At the start of every 8-char block the states are mixed over 48 rounds, each adding
            // a shifted copy of its partner plus key word t % 4 plus t; int overflow wraps as Java
            // defines it.
            if (i % 8 == 0)
                for (int t = 0; t <= 47; t++) {
                    h1 += h0 + (h0 << 6 ^ h0 >> 8) + (keys[t % 4] + t);
                    h0 += h1 + (h1 << 6 ^ h1 >> 8) + (keys[t % 4] + t);
                    h3 += h2 + (h2 << 6 ^ h2 >> 8) + (keys[t % 4] + t);
                    h2 += h3 + (h3 << 6 ^ h3 >> 8) + (keys[t % 4] + t);
                }
            // Each char is XORed with the low 16 bits of one state, which for the >> 16 cases
            // (positions 0, 2, 4, 6) are that state's top half; the compound assignment narrows
            // the result back to char.
            switch (i % 8) {
                case 0:
                    arg[i] ^= h0 >> 16;
                    break;
                case 1:
                    arg[i] ^= h1;
                    break;
                case 2:
                    arg[i] ^= h2 >> 16;
                    break;
                case 3:
                    arg[i] ^= h3;
                    break;
                case 4:
                    arg[i] ^= h0 >> 16;
                    break;
                case 5:
                    arg[i] ^= h1;
                    break;
                case 6:
                    arg[i] ^= h2 >> 16;
                    break;
                default:
                    arg[i] ^= h3;
                    break;
            }
        }
        try {
            // Decoded layout: arg[1] is the class-name length, with the name starting at 2;
            // arg[arg[1] + 2] is the method-name length, then the name, then the method
            // descriptor. With arg[1] = 5 and arg[7] = 3, the class is chars 2..6, the method
            // chars 8..10, and the descriptor starts at 11.
            Class clazz = Class.forName(new String(arg, 2, arg[1]));
            MethodHandle mh;
            // Only 184 in arg[0] selects findStatic; any other value selects findVirtual, whose
            // handle takes the receiver as its first parameter.
            switch (arg[0]) {
                case 184:
                    mh = lookup.findStatic(clazz, new String(arg, arg[1] + 3, arg[arg[1] + 2]), MethodType.fromMethodDescriptorString(new String(arg, arg[1] + arg[arg[1] + 2] + 3, arg.length - (arg[1] + arg[arg[1] + 2] + 3)), Cipher.class.getClassLoader()));
                    break;
                default:
                    mh = lookup.findVirtual(clazz, new String(arg, arg[1] + 3, arg[arg[1] + 2]), MethodType.fromMethodDescriptorString(new String(arg, arg[1] + arg[arg[1] + 2] + 3, arg.length - (arg[1] + arg[arg[1] + 2] + 3)), Cipher.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the call-site type; if it cannot, the exception
            // becomes a BootstrapMethodError.
            return mh.asType(type);
        } catch (Exception ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * The boolean cast on invokeExact makes the call type (Object)boolean, which must match
     * checkType exactly.
     */
    private static boolean isInvalid(Object value) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep retains only the first stored result and both
                // use it.
                linked = Linkage.keep(0, Linkage.callSite(Linkage.bootstrapHandle(), MethodHandles.lookup(), "", Linkage.checkType(), ""), null);
            } catch (LinkageError error) {
                // The failure is cached as well, so every later call rethrows the same error
                // instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked ones included, with no
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static void store(long handle) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.callSite(Linkage.bootstrapHandle(), MethodHandles.lookup(), "", Linkage.storeType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void write(long handle, byte[] data, int length) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.callSite(Linkage.bootstrapHandle(), MethodHandles.lookup(), "", Linkage.writeType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(handle, data, length);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object read(long handle) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.callSite(Linkage.bootstrapHandle(), MethodHandles.lookup(), "", Linkage.readType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            // Without the (Object) cast invokeExact would see a different return type and throw
            // WrongMethodTypeException.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object fetch(long handle, Object value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.callSite(Linkage.bootstrapHandle(), MethodHandles.lookup(), "", Linkage.resolveType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            // The call type (long, Object)Object must equal resolveType.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(handle, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one linking outcome, either a value or the error raised while producing it. Slots of
     * cells: 0 check, 1 bootstrap handle, 2 store, 3 write, 4 read, 5 resolve.
     */
    private final static class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(6);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, and the slot is then read again, so the
            // caller gets whichever entry was stored first, possibly not its own.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached error is rethrown on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object callSite(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // args[2] must be the expected MethodType; equals requires an exact match, not
                // just a compatible type.
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; its result
                // is passed through identity for the class in args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the matching error type is
            // chosen, defaulting to IncompatibleClassChangeError, with the cause attached.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            // The cast to T is unchecked under erasure, so any throwable escapes as it is; the
            // RuntimeException return type only lets callers write throw pass(...).
            throw (T) ex;
        }

        static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(1);
            if (linked == null) {
                try {
                    linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Cipher.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    // Reflective failures are turned into a LinkageError before caching, so get
                    // only ever throws a LinkageError here.
                    linked = Linkage.keep(1, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(1, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        static MethodType bootstrapType() {
            // Four Object parameters let bootstrap accept a Lookup, a String or char[] name, a
            // MethodType and a descriptor without adaptation.
            return MethodType.methodType(Object.class, new Class<?>[]{Object.class, Object.class, Object.class, Object.class});
        }

        static MethodType checkType() {
            // This and the types below give each helper's exact invokeExact call type, which
            // callSite compares with the linked target.
            return MethodType.methodType(boolean.class, new Class<?>[]{Object.class});
        }

        static MethodType storeType() {
            return MethodType.methodType(void.class, new Class<?>[]{long.class});
        }

        static MethodType writeType() {
            return MethodType.methodType(void.class, new Class<?>[]{long.class, byte[].class, int.class});
        }

        static MethodType readType() {
            return MethodType.methodType(Object.class, new Class<?>[]{long.class});
        }

        static MethodType resolveType() {
            return MethodType.methodType(Object.class, new Class<?>[]{long.class, Object.class});
        }
    }
}
