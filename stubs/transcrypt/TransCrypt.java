// Stand-in for the native key store provider behind ru.branora.crypto.TransCryptWrap: the JNI library
// built from stubs/transcrypt.c hands every call to the method of the same name here. The key stores are
// the PKCS#12 files in the folder that the system property transcrypt.keystores names.
package transcrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class TransCrypt {
    private static final Map<Long, Session> sessions = new ConcurrentHashMap<Long, Session>();
    private static final AtomicLong lastHandle = new AtomicLong();

    private static final class Session {
        final KeyStore store;
        final char[] password;
        PrivateKey key;
        Signature signature;

        Session(KeyStore store, char[] password) {
            this.store = store;
            this.password = password;
        }
    }

    private static File folder() {
        return new File(System.getProperty("transcrypt.keystores", "."));
    }

    public static String[] getAvailableKeyStores() {
        String[] names = folder().list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".p12");
            }
        });
        return names == null ? new String[0] : names;
    }

    public static long loadKeystore(String name, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] secret = password.toCharArray();
        InputStream in = new FileInputStream(new File(folder(), name));
        try {
            store.load(in, secret);
        } finally {
            in.close();
        }
        long handle = lastHandle.incrementAndGet();
        sessions.put(handle, new Session(store, secret));
        return handle;
    }

    public static void unloadKeystore(long keystore) {
        sessions.remove(keystore);
    }

    public static String[] getKeyAliases(long keystore) throws Exception {
        KeyStore store = sessions.get(keystore).store;
        List<String> aliases = new ArrayList<String>();
        for (String alias : Collections.list(store.aliases())) {
            if (store.isKeyEntry(alias)) aliases.add(alias);
        }
        return aliases.toArray(new String[0]);
    }

    public static byte[] getCertificateAsArrayOfByte(long keystore, String alias) throws Exception {
        return sessions.get(keystore).store.getCertificate(alias).getEncoded();
    }

    public static void selectPrivateKey(long keystore, String alias) throws Exception {
        Session session = sessions.get(keystore);
        session.key = (PrivateKey) session.store.getKey(alias, session.password);
    }

    public static void initSignature(long keystore) throws Exception {
        Session session = sessions.get(keystore);
        session.signature = Signature.getInstance("SHA256withRSA");
        session.signature.initSign(session.key);
    }

    public static void updateSignature(long keystore, byte[] data, int len) throws Exception {
        sessions.get(keystore).signature.update(data, 0, len);
    }

    public static byte[] getSignatureValue(long keystore) throws Exception {
        return sessions.get(keystore).signature.sign();
    }
}
