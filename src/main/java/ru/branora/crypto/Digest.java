/*
 * Wraps one MessageDigest that the constructor creates, and every public method forwards to a
 * private static helper. Each helper links a CallSite once, through the bootstrap DF, and calls
 * its target with invokeExact. DF derives a key from the call site name and XORs a keystream over
 * the static argument. It reads the result as an opcode, an owner class, a method name and a
 * descriptor, then resolves a static or virtual handle. Linkage caches each helper's CallSite, or
 * its LinkageError, in a shared seven-slot array where the first stored result wins, so linking
 * happens at most once per slot across threads.
 */
package ru.branora.crypto;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class Digest
{
    /**
     * Set once in the constructor and passed as the receiver to the linked targets. All calls on
     * one instance therefore share one digest state, and this class adds no synchronization.
     */
    private final MessageDigest messageDigest;

    /**
     * The slice is passed on as given; offset and length are not checked here, so out-of-range
     * values fail only if the linked target rejects them.
     */
    public final void update(byte[] input, int offset, int length) {
        feedUpdate(this.messageDigest, input, offset, length);
    }

    public final byte[] digest() {
        // The linked target's result is cast to byte[]; any other result type ends in
        // ClassCastException.
        return (byte[]) finish(this.messageDigest);
    }

    public final void update(String input) {
        // Input is rejected whenever isEmpty's linked target returns true, before any bytes reach
        // the digest.
        if (isEmpty(input)) {
            throw new IllegalArgumentException(e$c.u(""));
        }
        // Whatever encode's target returns must be a byte[], or this cast throws before the digest
        // is touched.
        final byte[] bytes = (byte[])encode(input);
        feed(this.messageDigest, bytes);
    }

    public Digest() {
        // Any error from linking the call site or from its target propagates out of the
        // constructor. Checked throwables also pass through, rethrown unwrapped by Linkage.pass.
        this.messageDigest = newDigest(h$e.N(""));
    }

    /**
     * Bootstrap for the call sites below: decodes the target description
     * from the static argument using the call site name as key.
     */
    private static Object DF(final Object lookup, final Object name, final Object type, final Object info) {
        MethodHandle target;
        try {
            char[] keyChars;
            // The name may arrive as a char[] or a String; the cast is tried first, and its
            // ClassCastException falls through to toCharArray.
            try {
                keyChars = (char[]) name;
            }
            catch (Exception ex) {
                keyChars = ((String) name).toCharArray();
            }
            // Packs the first eight name chars into four ints, two chars each with the odd-index
            // char in the high half. For example, chars 0x0041 at index 0 and 0x0042 at index 1
            // give key[0] = 0x00420041. A shorter name throws, and that ends in
            // BootstrapMethodError below.
            final int[] key = new int[4];
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                chars = (char[]) info;
            }
            catch (Exception ex) {
                chars = ((String) info).toCharArray();
            }
            // All four states start at zero on each call, so the same name and info always decode
            // to the same chars.
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            final int length = chars.length;
            for (int index = 0; index < length; index++) {
                // At the start of every block of eight chars, 48 rounds advance the states in
                // pairs (state0/state1, state2/state3). Each round adds a shifted and XORed form
                // of one state plus key[k % 4] + k into its partner, with int overflow wrapping.
                if (index % 8 == 0) {
                    for (int k = 0; k <= 47; ++k) {
                        state1 += (state0 + ((state0 << 6) ^ (state0 >> 8)) + (key[k % 4] + k));
                        state0 += (state1 + ((state1 << 6) ^ (state1 >> 8)) + (key[k % 4] + k));
                        state3 += (state2 + ((state2 << 6) ^ (state2 >> 8)) + (key[k % 4] + k));
                        state2 += (state3 + ((state3 << 6) ^ (state3 >> 8)) + (key[k % 4] + k));
                    }
                }
                // The states change only at block starts, so positions 4 to 7 reuse the words of
                // positions 0 to 3. Even positions take bits 16 to 31 of state0 or state2, odd
                // positions the low 16 bits of state1 or state3. The char cast keeps 16 bits.
                switch (index % 8) {
                    case 0: {
                        chars[index] = (char)(state0 >> 16 ^ chars[index]);
                        break;
                    }
                    case 1: {
                        chars[index] = (char)(state1 ^ chars[index]);
                        break;
                    }
                    case 2: {
                        chars[index] = (char)(state2 >> 16 ^ chars[index]);
                        break;
                    }
                    case 3: {
                        chars[index] = (char)(state3 ^ chars[index]);
                        break;
                    }
                    case 4: {
                        chars[index] = (char)(state0 >> 16 ^ chars[index]);
                        break;
                    }
                    case 5: {
                        chars[index] = (char)(state1 ^ chars[index]);
                        break;
                    }
                    case 6: {
                        chars[index] = (char)(state2 >> 16 ^ chars[index]);
                        break;
                    }
                    case 7: {
                        chars[index] = (char)(state3 ^ chars[index]);
                        break;
                    }
                    // Unreachable, since index is never negative and index % 8 is always 0 to 7.
                    default:
                        break;
                }
            }
            // layout: invoke opcode, owner name length, owner name, method name length, method name, descriptor
            final Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle handle;
            // With owner length n = chars[1], the name length sits at n + 2, the name starts at n
            // + 3 and the descriptor fills the rest. For example, n = 5 and chars[7] = 3 give the
            // owner at 2..6, the name at 8..10 and the descriptor from 11.
            switch (chars[0]) {
                // Opcode 184 resolves with findStatic and any other value with findVirtual;
                // descriptor classes load through Digest's class loader.
                case 184: {
                    handle = ((MethodHandles.Lookup)lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), Digest.class.getClassLoader()));
                    break;
                }
                default: {
                    handle = ((MethodHandles.Lookup)lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), Digest.class.getClassLoader()));
                    break;
                }
            }
            // Adapts the resolved handle to the call-site type, for example an Object receiver
            // cast to the owner class. An impossible adaptation throws and is caught below.
            target = handle.asType((MethodType) type);
        }
        catch (Exception ex) {
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite fixes the target, so each helper's linked behaviour cannot change
        // after first use.
        return new ConstantCallSite(target);
    }

    private static MessageDigest newDigest(final Object algorithm) {
        // Slot 0. On first use this links through the bootstrap handle with this helper's own
        // method type. A LinkageError is cached instead, so later calls rethrow that same error
        // without retrying.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", newDigestType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the symbolic type (Object)MessageDigest, which the cast and the
            // Object parameter supply to match newDigestType.
            return (MessageDigest)((CallSite)linkage.get()).getTarget().invokeExact(algorithm);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that all helpers share. A ReflectiveOperationException
        // is converted by failure before caching, so it is rethrown as a LinkageError.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Digest.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }
    
    /**
     * Four Object parameters and an Object result, matching DF's declared signature.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class<?>[4];
        array[0] = Object.class;
        array[1] = Object.class;
        array[2] = Object.class;
        array[3] = Object.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType newDigestType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(MessageDigest.class, array);
    }

    private static void feedUpdate(final Object digest, final byte[] input, final int offset, final int length) {
        // Slot 2. Its call-site type is (Object, byte[], int, int)void, which must stay identical
        // to the invokeExact arguments below.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", updateType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(digest, input, offset, length);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType updateType() {
        final Class<?>[] array = new Class<?>[4];
        array[0] = Object.class;
        array[1] = byte[].class;
        array[2] = Integer.TYPE;
        array[3] = Integer.TYPE;
        return MethodType.methodType(Void.TYPE, array);
    }
    
    private static boolean isEmpty(final Object value) {
        // Slot 3. The (boolean) cast makes the invokeExact return type match isEmptyType's
        // Boolean.TYPE.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", isEmptyType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(value);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType isEmptyType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(Boolean.TYPE, array);
    }
    
    private static Object encode(final Object input) {
        // Slot 4. It shares unaryObjectType with finish but keeps its own slot, so the two call
        // sites link separately.
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryObjectType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(input);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType unaryObjectType() {
        final Class<?>[] array = new Class<?>[1];
        array[0] = Object.class;
        return MethodType.methodType(Object.class, array);
    }

    private static void feed(final Object digest, final byte[] input) {
        // Slot 5, typed (Object, byte[])void by feedType.
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", feedType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite)linkage.get()).getTarget().invokeExact(digest, input);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType feedType() {
        final Class<?>[] array = new Class<?>[2];
        array[0] = Object.class;
        array[1] = byte[].class;
        return MethodType.methodType(Void.TYPE, array);
    }

    private static Object finish(final Object digest) {
        // Slot 6, the last of the seven slots.
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryObjectType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(digest);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage
    {
        /**
         * One cell per call-site helper or cached handle, indexed 0 to 6.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet writes only into an empty slot, so the first result wins. Re-reading the
         * slot gives a losing thread the winner's value, which may be a success where it had an
         * error, or the reverse.
         */
        static Linkage keep(final int index, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }
        
        /**
         * A stored error takes precedence, so a failed slot throws on every later get.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * paramList[2] is the expected MethodType. The result must be a CallSite whose target type
         * equals it exactly; other Throwables are wrapped in BootstrapMethodError, while Errors
         * pass unchanged.
         */
        static Object site(final MethodHandle methodHandle, final Object... paramList) {
            try {
                final Object made = methodHandle.invokeWithArguments(paramList);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(paramList[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... paramList) {
            try {
                // Requires a handle whose first of at least two parameters is a Lookup. The result
                // goes through identity of the class in paramList[2], which checks its type.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)paramList[2]).invoke(methodHandle.invokeWithArguments(paramList));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned as is. Otherwise the exception type picks
            // the error, and the cause is set to the exception's own cause or, if it has none, the
            // exception itself.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Seven slots, matching indexes 0 to 6 used by the helpers.
            cells = new AtomicReferenceArray<Linkage>(7);
        }
    }
}
