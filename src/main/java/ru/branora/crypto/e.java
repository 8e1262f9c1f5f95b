/*
 * Copies an input stream to an output stream while passing each chunk to a Digest, with a byte[]
 * from transform written before the copy and a byte[] from finish written after it. Each stream
 * and Digest step in a() goes through a private static helper. On first use, the helper builds a
 * call site by running the bootstrap method with a lookup, a call type and an encoded target
 * string, then calls that site's target with invokeExact. Ex decodes the string with a key taken
 * from its name argument and resolves the static or virtual method the string describes. Each
 * helper caches its linked site, or its linkage failure, in its own slot of the shared
 * Linkage.cells, so later calls reuse the first outcome.
 */
package ru.branora.crypto;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Holds one input and one output stream for its lifetime and keeps no other instance state; all
 * linkage caching is static and shared by every instance.
 */
public final class e {
    private final InputStream input;
    private final OutputStream output;

    public e(InputStream input, OutputStream output) {
        // Both streams are rejected here when null, so a() can use them without further checks;
        // the message comes from e$c.u.
        if (input == null) throw new IllegalArgumentException(e$c.u(""));
        if (output == null) throw new IllegalArgumentException(e$c.u(""));
        this.input  = input;
        this.output = output;
    }

    /**
     * Копирует входной поток в выходной, попутно передавая данные в request,
     * и дописывает в конец результат, полученный от request.
     *
     * @param request объект, обрабатывающий передаваемые данные
     */
    public final void a(Digest request) {
        // The target behind transform must return a byte[], or this cast throws
        // ClassCastException; this value reaches output before anything else.
        final byte[] header = (byte[]) transform(e$c.u(""));
        writeHeader    (output, header);

        // The wrapper sits over the same output, so setVersion's call falls after writeHeader and
        // before the chunk loop; it is never closed here, which leaves output open for the caller.
        final DataOutputStream out = new DataOutputStream(output); 
        setVersion (out, 1);

        // The Digest goes to setRequest's target, along with a second value from e$c.u, before any
        // input is read.
        setRequest (request, e$c.u(""));

        // поток из потока
        final byte[] buf = new byte[8192];
        int  n;
        // The loop ends only when read's target returns -1; a return of 0 just repeats the loop
        // with nothing passed on. If every read fills the buffer, a 20000-byte input gives chunks
        // of 8192, 8192 and 3616.
        while ((n = read     (input, buf, 0, buf.length)) != -1) {
            // update runs before writeChunk for each chunk, and both get only buf[0..n), so stale
            // bytes past n from an earlier pass reach neither.
            update  (request, buf, 0, n);
            writeChunk (output, buf, 0, n);
        }

        // finish's target is called once, after the last chunk, and must return a byte[], which is
        // written after all chunks.
        final byte[] trailer = (byte[]) finish (request);
        writeTrailer   (output, trailer);
    }

    /**
     * Caches one linking outcome per helper: either a value (a CallSite, or the bootstrap
     * MethodHandle in slot 1) or the LinkageError raised while producing it.
     */
    private static final class Linkage {
        /**
         * Slot map: 0 transform, 1 bootstrap handle, 2 writeHeader, 3 setVersion, 4 setRequest, 5
         * read, 6 update, 7 writeChunk, 8 writeTrailer, 9 finish; a new helper needs a new slot
         * and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot. If two threads link the same site at once,
            // both may do the work, but both get back the first stored entry, and a cached error
            // is never replaced by a later success.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }
        Object get() {
            // A cached failure is rethrown on every call, so a site that failed once never tries
            // to link again.
            if (error != null) throw error;
            return value;
        }
        /**
         * Runs the factory with (lookup, name, type, target) and checks that it returned a
         * CallSite whose target type equals arguments[2], the exact type the helper later uses
         * with invokeExact; a mismatch becomes a cached linkage failure instead of failing on each
         * call.
         */
        static Object site(MethodHandle factory, Object... arguments) {
            try {
                Object result = factory.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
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
        static Object constant(MethodHandle factory, Object... arguments) {
            try {
                // Requires a factory with at least two parameters and a Lookup first; its result
                // then goes through an identity handle of the class in arguments[2], which
                // converts it to that type and fails on a mismatch.
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(factory.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become their
         * Error counterparts, and any other kind becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the stack of the failed lookup is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so any Throwable, checked ones included, leaves undeclared;
            // the RuntimeException return type lets callers write throw pass(e), so the compiler
            // sees the catch block end.
            throw (T) thrown;
        }
    }

    // Расшифровывает описание целевого метода (ключ берётся из name) и связывает с ним точку вызова.
    private static Object Ex(
            Object lookup, Object name, Object type, Object target) {
        // All states start at zero on every link, so the same name and target always decode the
        // same way; the states carry over between 8-char blocks instead of being reset.
        int mask = 0;
        int state0 = 0;
        int state1 = 0;
        int state2 = 0;
        int state3 = 0;

        MethodHandle method;
        try {
            int[] key = new int[4];
            char[] b = name instanceof char[] ? (char[]) name : ((String) name).toCharArray();
            // The key packs the first eight chars of name two per int, with the odd-index char in
            // the high half: 'a' at 0 and 'b' at 1 give key[0] = 0x00620061. A name shorter than
            // eight chars throws inside the try and ends as BootstrapMethodError.
            key[0] = (b[1] << 16) | b[0];
            key[1] = (b[3] << 16) | b[2];
            key[2] = (b[5] << 16) | b[4];
            key[3] = (b[7] << 16) | b[6];

            // A char[] target is decoded in place, which changes the caller's array; a String
            // target is copied by toCharArray first.
            b = target instanceof char[] ? (char[]) target : ((String) target).toCharArray();
            int b_idx = 0;
            int b_len = b.length;

            for (int i = b_idx; i < b_len; i++) {
                // периодически добавляем порцию материала шифрования
                if (i % 8 == 0) {
                    // Each of the 48 rounds folds in key[r % 4] + r, so chars 0 to 7 use the
                    // states after one refill, chars 8 to 15 after two, and so on.
                    for (int r = 0; r <= 47; r++) {
                        state1 += state0 + ((state0 << 6) ^ (state0 >> 8)) + (key[r % key.length] + r);
                        state0 += state1 + ((state1 << 6) ^ (state1 >> 8)) + (key[r % key.length] + r);
                        state2 += state3 + ((state3 << 6) ^ (state3 >> 8)) + (key[r % key.length] + r);
                        state3 += state2 + ((state2 << 6) ^ (state2 >> 8)) + (key[r % key.length] + r);
                    }
                }

                // шифруем/расшифровываем очередной символ
                switch (i % 8) {
                    case 0:
                        mask = state0;
                        // The signed shift brings in sign bits, but the char cast keeps only the
                        // low 16 bits of mask, which held the state's high half; even positions
                        // thus use the top halves of state0 and state3.
                        mask >>= 16;
                        b[i] = (char) (b[i] ^ mask);
                        break;
                    case 1:
                        // Odd positions use the low 16 bits of state1 or state2, since the char
                        // cast drops the rest.
                        b[i] = (char) (b[i] ^ state1);
                        break;
                    case 2:
                        mask = state3;
                        mask >>= 16;
                        b[i] = (char) (b[i] ^ mask);
                        break;
                    case 3:
                        b[i] = (char) (b[i] ^ state2);
                        break;
                    case 4:
                        mask = state0;
                        mask >>= 16;
                        b[i] = (char) (b[i] ^ mask);
                        break;
                    case 5:
                        b[i] = (char) (b[i] ^ state1);
                        break;
                    case 6:
                        mask = state3;
                        mask >>= 16;
                        b[i] = (char) (b[i] ^ mask);
                        break;
                    case 7:
                        b[i] = (char) (b[i] ^ state2);
                        break;
                }
            } 
            // In the decoded layout, b[1] is the class-name length L, b[2+L] is the method-name
            // length M, and the descriptor runs from 3+L+M to the end. For L = 3 and M = 2, the
            // class name is b[2..4], M sits at b[5], the method name is b[6..7] and the descriptor
            // starts at b[8].
            Class<?> targetClass = Class.forName(new String(b, 2, b[1]));
            // Only the value 184 selects findStatic; any other value selects findVirtual, whose
            // handle takes the receiver as its first parameter.
            switch(b[0]) {
                case 184:
                    method = ((MethodHandles.Lookup) lookup).findStatic(targetClass,
                        new String(b, 3+b[1], b[2+b[1]]),
                        MethodType.fromMethodDescriptorString(new String(b, 3+b[2+b[1]]+b[1], b.length - (3+b[2+b[1]]+b[1])), e.class.getClassLoader()));
                    break;
                default:
                        method = ((MethodHandles.Lookup) lookup).findVirtual(targetClass,
                        new String(b, 3+b[1], b[2+b[1]]),
                        MethodType.fromMethodDescriptorString(new String(b, 3+b[2+b[1]]+b[1], b.length - (3+b[2+b[1]]+b[1])), e.class.getClassLoader()));
            }
            // asType adapts the found handle to the call type, for example by casting the Object
            // receiver to the target class, and throws WrongMethodTypeException if it cannot.
            method = method.asType((MethodType) type);
        } catch (Exception failed) {
            // Any Exception, from a short key to a missing class or method, becomes a
            // BootstrapMethodError with no cause attached; Errors are not caught here.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite fixes the target, so each helper calls the same method for as long as
        // the class is loaded.
        return new ConstantCallSite(method);
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves once the static method of this class with the four-Object signature from
        // bootstrapType and caches it in slot 1; every helper hands it to Linkage.site as the
        // factory.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                /*caller class*/ e.class,
                                                /*name*/ "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException failed) {
                // Lookup failures are converted and cached, so every later helper link fails with
                // the same error.
                linkage = Linkage.keep(1, null, Linkage.failure(failed));
            } catch (LinkageError problem) {
                linkage = Linkage.keep(1, null, problem);
            }
        }
        // A cached error is rethrown here; since helpers call this inside their own try, they
        // catch it as a LinkageError and cache it in their own slot too.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap signature takes lookup, name, call type and target, all as Object, and
        // returns Object, which matches Ex.
        Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType objectType() {
        // (Object)Object is shared by transform in slot 0 and finish in slot 9.
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object transform(Object t) {
        Linkage site = Linkage.cells.get(0);
        // A null slot means not linked yet; racing threads may both link, but keep hands back the
        // first entry stored.
        if (site == null) {
            try {
                site =
                        Linkage.keep(0,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        objectType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(0, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            // The (Object) cast sets the symbolic return type that invokeExact matches against
            // objectType exactly.
            return (Object) (realSite.getTarget().invokeExact(/*argument*/ t));
        } catch (Throwable e) {
            // Whatever the target throws, checked or not, is rethrown unchanged through pass.
            throw Linkage.pass(e);
        }
    }

    private static MethodType requestType() {
        // (Object, Object)void, used only by setRequest in slot 4.
        return MethodType.methodType(
                void.class,
                new Class<?>[] {Object.class, Object.class});
    }

    private static void setRequest(Object t, Object type) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site =
                        Linkage.keep(4,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        requestType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(4, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            realSite.getTarget().invokeExact(/*argument*/ t, type);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType writeBytesType() {
        // (Object, byte[])void, shared by writeHeader in slot 2 and writeTrailer in slot 8.
        return MethodType.methodType(
                void.class,
                new Class<?>[] {Object.class, byte[].class});
    }

    /**
     * The byte[] parameter type must stay as it is, since invokeExact checks the static argument
     * types against writeBytesType.
     */
    private static void writeHeader(Object t, byte[] iv) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site =
                        Linkage.keep(2,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        writeBytesType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(2, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            realSite.getTarget().invokeExact(/*argument*/ t, iv);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType writeIntType() {
        // (Object, int)void, so the version is passed as a primitive int that matches this type
        // exactly.
        return MethodType.methodType(
                void.class,
                new Class<?>[] {Object.class, int.class});
    }

    private static void setVersion(Object t, int value) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site =
                        Linkage.keep(3,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        writeIntType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(3, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            realSite.getTarget().invokeExact(/*argument*/ t, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType readType() {
        // (Object, byte[], int, int)int for read, whose result drives the loop in a().
        return MethodType.methodType(
                int.class,
                new Class<?>[] {Object.class, byte[].class, int.class, int.class});
    }

    /**
     * The (int) cast gives invokeExact the return type that readType requires, and the value goes
     * back to a() unchanged, -1 included.
     */
    private static int read(Object t, byte[] buffer, int offset, int length) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) {
            try {
                site =
                        Linkage.keep(5,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        readType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(5, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            return (int)
                    (realSite.getTarget().invokeExact(
                            /*argument*/ t,
                            buffer,
                            offset,
                            length));
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType chunkType() {
        // (Object, byte[], int, int)void, shared by update in slot 6 and writeChunk in slot 7.
        return MethodType.methodType(
                void.class,
                new Class<?>[] {Object.class, byte[].class, int.class, int.class});
    }

    private static void update(Object t, byte[] buffer, int offset, int length) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) {
            try {
                site =
                        Linkage.keep(6,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        chunkType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(6, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            realSite.getTarget().invokeExact(/*argument*/ t, buffer, offset, length);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * It has the same call type as update but its own slot, so the two sites link and cache
     * separately and may resolve to different methods.
     */
    private static void writeChunk(Object t, byte[] buffer, int offset, int length) {
        Linkage site = Linkage.cells.get(7);
        if (site == null) {
            try {
                site =
                        Linkage.keep(7,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        chunkType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(7, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            realSite.getTarget().invokeExact(/*argument*/ t, buffer, offset, length);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Slot 8 receives the output stream and the byte[] that finish returned.
     */
    private static void writeTrailer(Object t, byte[] trailer) {
        Linkage site = Linkage.cells.get(8);
        if (site == null) {
            try {
                site =
                        Linkage.keep(8,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        writeBytesType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(8, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            realSite.getTarget().invokeExact(/*argument*/ t, trailer);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Called once per a() with the Digest; a() casts its Object result to byte[].
     */
    private static Object finish(Object t) {
        Linkage site = Linkage.cells.get(9);
        if (site == null) {
            try {
                site =
                        Linkage.keep(9,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        /*name*/ "",
                                        objectType(),
                                        /*target*/ ""),
                                null);
            } catch (LinkageError problem) {
                site = Linkage.keep(9, null, problem);
            }
        }
        try {
            CallSite realSite = (CallSite) site.get();
            return (Object) (realSite.getTarget().invokeExact(/*argument*/ t));
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}
