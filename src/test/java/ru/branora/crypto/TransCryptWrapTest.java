/*
 * Drives TransCryptWrap through the transcrypt native library: one test lists stores, loads one,
 * signs with a chosen key and checks the result with the standard SHA256withRSA verifier; the
 * other expects a wrong password to fail.
 */
package ru.branora.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TransCryptWrapTest {

    @BeforeAll
    static void loadProvider() {
        // Loading once before all tests lets the static native methods of TransCryptWrap resolve;
        // the library must be on java.library.path.
        System.loadLibrary("transcrypt");
    }

    @Test
    void signsWithAStoredKey() throws Exception {
        // The key store folder must hold exactly one .p12 file, demo.p12.
        assertArrayEquals(new String[] {"demo.p12"}, TransCryptWrap.getAvailableKeyStores());
        long store = TransCryptWrap.loadKeystore("demo.p12", "demo-pass");
        assertNotEquals(0L, store);
        String[] aliases = TransCryptWrap.getKeyAliases(store);
        // Sorted because the alias order is not fixed; only key entries are listed.
        Arrays.sort(aliases);
        assertArrayEquals(new String[] {"first", "second"}, aliases);

        byte[] der = TransCryptWrap.getCertificateAsArrayOfByte(store, "second");
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        // The key is selected before initSignature, which signs with the session's current key,
        // and for the same alias as the certificate so the public key matches.
        TransCryptWrap.selectPrivateKey(store, "second");
        TransCryptWrap.initSignature(store);
        TransCryptWrap.updateSignature(store, "hello ".getBytes("UTF-8"), 6);
        // Only the first len bytes count: 6 from "hello " and 5 from this array give "world", so
        // the signed message is "hello world".
        TransCryptWrap.updateSignature(store, "world, unsigned tail".getBytes("UTF-8"), 5);
        byte[] value = TransCryptWrap.getSignatureValue(store);
        // The value is taken before unloading, since the handle is dropped afterwards.
        TransCryptWrap.unloadKeystore(store);

        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert.getPublicKey());
        verifier.update("hello world".getBytes("UTF-8"));
        assertTrue(verifier.verify(value));
    }

    @Test
    void refusesAWrongPassword() {
        IOException refused = assertThrows(IOException.class, () -> TransCryptWrap.loadKeystore("demo.p12", "wrong"));
        // A PKCS#12 load with a wrong password fails as an IOException wrapping
        // UnrecoverableKeyException, which must pass through unchanged.
        assertTrue(refused.getCause() instanceof UnrecoverableKeyException);
    }
}
