/*
 * Stand-in for the native key store provider that ru.branora.crypto.TransCryptWrap declares:
 * a JNI library (libtranscrypt.so) whose every function hands its arguments to the static method
 * of the same name in transcrypt.TransCrypt (stubs/transcrypt/TransCrypt.java) and returns its result.
 * An exception thrown there stays pending and so reaches the caller as it is.
 */
#include <jni.h>

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, "transcrypt/TransCrypt");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

JNIEXPORT jobjectArray JNICALL
Java_ru_branora_crypto_TransCryptWrap_getAvailableKeyStores(JNIEnv *env, jclass wrap)
{
    jclass cls;
    jmethodID id = find(env, &cls, "getAvailableKeyStores", "()[Ljava/lang/String;");
    return id ? (*env)->CallStaticObjectMethod(env, cls, id) : NULL;
}

JNIEXPORT jlong JNICALL
Java_ru_branora_crypto_TransCryptWrap_loadKeystore(JNIEnv *env, jclass wrap, jstring name, jstring password)
{
    jclass cls;
    jmethodID id = find(env, &cls, "loadKeystore", "(Ljava/lang/String;Ljava/lang/String;)J");
    return id ? (*env)->CallStaticLongMethod(env, cls, id, name, password) : 0;
}

JNIEXPORT void JNICALL
Java_ru_branora_crypto_TransCryptWrap_unloadKeystore(JNIEnv *env, jclass wrap, jlong keystore)
{
    jclass cls;
    jmethodID id = find(env, &cls, "unloadKeystore", "(J)V");
    if (id) (*env)->CallStaticVoidMethod(env, cls, id, keystore);
}

JNIEXPORT jobjectArray JNICALL
Java_ru_branora_crypto_TransCryptWrap_getKeyAliases(JNIEnv *env, jclass wrap, jlong keystore)
{
    jclass cls;
    jmethodID id = find(env, &cls, "getKeyAliases", "(J)[Ljava/lang/String;");
    return id ? (*env)->CallStaticObjectMethod(env, cls, id, keystore) : NULL;
}

JNIEXPORT jbyteArray JNICALL
Java_ru_branora_crypto_TransCryptWrap_getCertificateAsArrayOfByte(JNIEnv *env, jclass wrap, jlong keystore, jstring alias)
{
    jclass cls;
    jmethodID id = find(env, &cls, "getCertificateAsArrayOfByte", "(JLjava/lang/String;)[B");
    return id ? (*env)->CallStaticObjectMethod(env, cls, id, keystore, alias) : NULL;
}

JNIEXPORT void JNICALL
Java_ru_branora_crypto_TransCryptWrap_initSignature(JNIEnv *env, jclass wrap, jlong keystore)
{
    jclass cls;
    jmethodID id = find(env, &cls, "initSignature", "(J)V");
    if (id) (*env)->CallStaticVoidMethod(env, cls, id, keystore);
}

JNIEXPORT void JNICALL
Java_ru_branora_crypto_TransCryptWrap_updateSignature(JNIEnv *env, jclass wrap, jlong keystore, jbyteArray data, jint len)
{
    jclass cls;
    jmethodID id = find(env, &cls, "updateSignature", "(J[BI)V");
    if (id) (*env)->CallStaticVoidMethod(env, cls, id, keystore, data, len);
}

JNIEXPORT jbyteArray JNICALL
Java_ru_branora_crypto_TransCryptWrap_getSignatureValue(JNIEnv *env, jclass wrap, jlong keystore)
{
    jclass cls;
    jmethodID id = find(env, &cls, "getSignatureValue", "(J)[B");
    return id ? (*env)->CallStaticObjectMethod(env, cls, id, keystore) : NULL;
}

JNIEXPORT void JNICALL
Java_ru_branora_crypto_TransCryptWrap_selectPrivateKey(JNIEnv *env, jclass wrap, jlong keystore, jstring alias)
{
    jclass cls;
    jmethodID id = find(env, &cls, "selectPrivateKey", "(JLjava/lang/String;)V");
    if (id) (*env)->CallStaticVoidMethod(env, cls, id, keystore, alias);
}
