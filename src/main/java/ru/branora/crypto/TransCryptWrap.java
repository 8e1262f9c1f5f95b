package ru.branora.crypto;

/**
 * Native interface wrapper
 */
public class TransCryptWrap {

    public static native String[] getAvailableKeyStores();

    public static native long loadKeystore(String name, String password);

    public static native void unloadKeystore(long keystore);

    /**
     * Get all aliases of given keystore.
     * @param keystore keystore pointer
     * @return array of aliases
     */
    public static native String[] getKeyAliases(long keystore);

    public static native byte[] getCertificateAsArrayOfByte(long keystore, String alias);

    public static native void initSignature(long keystore);

    public static native void updateSignature(long keystore, byte[] data, int len);

    public static native byte[] getSignatureValue(long keystore);

    public static native void selectPrivateKey(long keystore, String alias);
}
