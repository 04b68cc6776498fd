/*
 * Declares the Java side of a JNI binding. A single instance, created only after the native
 * library has loaded, exposes native methods grouped by prefix for core objects, key and cert
 * stores, keys, certificates, CRLs, digests, MACs, signatures, symmetric ciphers, CMS data and
 * device units. Native objects never reach Java as objects. Each is named by a long handle that a
 * create, getInstance or getter call returns and that later calls take as their first argument.
 * Only the loader and the accessor have Java bodies, so every argument, including each array's
 * separate length, reaches native code without any Java-side check.
 */
package com.my.topesa;

/**
 * JNI bridge to the native "topnesa" library.
 */
public class BCNativeBridge {

    static {
        // Runs once, during class initialization, before any method of this class can be called.
        // If the library cannot be found or linked, System.loadLibrary throws UnsatisfiedLinkError
        // and class initialization fails. Later uses of the class then throw NoClassDefFoundError
        // instead of reaching getInstance.
        System.loadLibrary("topnesa");
        // Assigns the INSTANCE field declared just below, which Java allows for a plain assignment
        // by simple name. Static initializers run in textual order, so giving that declaration an
        // initializer such as = null would overwrite the instance right after it is set. Nothing
        // else in the class writes the field.
        INSTANCE = new BCNativeBridge();
    }

    // Misc
    private static BCNativeBridge INSTANCE;
    /**
     * Private, so within this class the static block is the only place an instance is created. All
     * the native methods are instance methods, so callers reach them through getInstance.
     */
    private BCNativeBridge() {

    }
    /**
     * Class initialization finishes before any static method can run. The reference returned here
     * is therefore the one built after the library loaded, and is never null once this method is
     * reached.
     */
    public synchronized static BCNativeBridge getInstance() {
        return INSTANCE;
    }

    // class CoreObject
    public native int CO_getErrorCode(long hCoreObject);
    /**
     * Together with CO_getErrorCode, these read the error state of the native object behind
     * hCoreObject. The three values correspond by name to the fields of ESACodeObject, whose
     * m_errCode is a long, so an int code widens into it without a cast.
     */
    public native String CO_getErrorMessage(long hCoreObject);
    public native String CO_getErrorTraceCallChain(long hCoreObject);

    // class GlobalCoreObjectProvider
    public native long GCS_getGlobalHandle();
    /**
     * Takes the handle returned by GCS_getGlobalHandle, which has no parameters. The GCK_ methods
     * further down form a parallel set with the same shape around GCK_getGlobalHandle.
     */
    public native int GCS_setDefaultProviderType(long hCoreObjectProvider, int dProviderType);
    public native int GCS_setLicense(long hCoreObjectProvider, String licenseData);
    public native int GCS_initialize(long hCoreObjectProvider);
    public native int GCS_finialize(long hCoreObjectProvider);
    public native int GCS_getDefaultProviderType(long hCoreObjectProvider);
    /**
     * Returns void, so unlike the other GCS_ calls no status comes back to Java from this one.
     */
    public native void GCS_releaseObject(long hCoreObjectProvider);

    // class KeyStore
    public native long KS_create();
    /**
     * Takes the handle from KS_create. The four initInstance variants differ only in whether a key
     * store type string, an index, or both are added to the name. They are numbered rather than
     * overloaded, so each binds to its own short JNI symbol, and renaming one breaks that binding
     * at its first call.
     */
    public native int KS_initInstance(long hKeyStore, String csName);
    public native int KS_initInstance1(long hKeyStore, String csName, int dCsIndex);
    public native int KS_initInstance2(long hKeyStore, String csName, String ksType);
    public native int KS_initInstance3(long hKeyStore, String csName, String ksType, int dCsIndex);
    public native int KS_getProviderType(long hKeyStore);
    /**
     * Returns a long handle; the PAC_ login, PIN change, reset and logout calls below take such a
     * handle as hAccessControl, and PRIK_getAccessControl also returns one.
     */
    public native long KS_getAccessControl(long hKeyStore);
    public native String KS_getName(long hKeyStore);
    public native int KS_changeProperty(long hKeyStore, String propName, String propValue);
    public native String KS_getProperty(long hKeyStore, String propName);
    public native int KS_release(long hKeyStore);
    // Authentication
    public native int PAC_login(long hAccessControl, String userPIN);
    /**
     * The extra dUserType int is forwarded to native code as is. PAC_resetUserPin takes a service
     * key in place of the old PIN.
     */
    public native int PAC_changePin(long hAccessControl, String oldPIN, String newPIN, int dUserType);
    public native int PAC_resetUserPin(long hAccessControl, String serviceKey, String newUserPIN);
    public native int PAC_checkPermission(long hAccessControl);
    public native int PAC_logout(long hAccessControl);
    // Key operation
    public native String[] KS_getKeyAliasList(long hKeyStore);
    /**
     * Returns an alias as a String rather than a key handle. KS_getPrivateKey takes an alias and
     * returns the long handle the PRIK_ methods expect.
     */
    public native String KS_genPrivateKey(long hKeyStore, String keyAlg, boolean bExportable);
    public native long KS_getPrivateKey(long hKeyStore, String keyAlias);
    public native int KS_delPrivateKey(long hKeyStore, String keyAlias);
    /**
     * Each byte array is followed by its own int length, and native code receives both. For a
     * 32-byte encPriKey the caller passes 32 as encPriKeyLength, since Java never derives it from
     * the array. svsCertBase64EncodedString arrives as text while svsCertId is raw bytes. The
     * native symbol must match the method name exactly as spelled.
     */
    public native String KS_importPrivteKey(long hKeyStore
                                         , String priKeyAlg
                                         , String tempPassword
                                         , byte[] encPriKey, int encPriKeyLength
                                         , byte[] encRandom, int encRandomLength
                                         , byte[] encSignCert, int encSignCertLength
                                         , String svsCertBase64EncodedString
                                         , byte[] svsCertId, int svsCertIdLength
                                         , boolean bExportable);
    /**
     * Finds an alias from a certificate handle here, or in KS_getMatchedAlias1 from raw id bytes
     * with an explicit length.
     */
    public native String KS_getMatchedAlias(long hKeyStore, long hX509Certificate);
    public native String KS_getMatchedAlias1(long hKeyStore, byte[] id, int dIdLength);

    // class PrivateKey
    public native byte[] PRIK_sign(long hPrivateKey, String signAlg, byte[] inData, int dInDataLength);
    /**
     * PRIK_sign takes the data itself, while PRIK_signHash takes an already computed hash. Both
     * return the signature as a byte array from native code.
     */
    public native byte[] PRIK_signHash(long hPrivateKey, String signAlg, byte[] hashData, int dHashDataLength);
    public native byte[] PRIK_decrypt(long hPrivateKey, byte[] encData, int dEncDataLength);
    /**
     * The numbered sdecrypt and ssign variants share one argument shape, apart from the extra
     * additionParam bytes of PRIK_sdecrypt3 and the signAlg string of PRIK_ssign1 and
     * PRIK_ssignHash1. Swapping one suffix for another therefore still compiles.
     */
    public native byte[] PRIK_sdecrypt1(long hPrivateKey, byte[] inData, int dInDataLength);
    public native byte[] PRIK_sdecrypt2(long hPrivateKey, byte[] inData, int dInDataLength);
    public native byte[] PRIK_sdecrypt3(long hPrivateKey, byte[] inData, int dInDataLength, byte[] additionParam, int additionLength);
    public native byte[] PRIK_ssign1(long hPrivateKey, String signAlg, byte[] inData, int dInDataLength);
    public native byte[] PRIK_ssign2(long hPrivateKey, byte[] inData, int dInDataLength);
    public native byte[] PRIK_ssign3(long hPrivateKey, byte[] inData, int dInDataLength);
    public native byte[] PRIK_ssignHash1(long hPrivateKey, String signAlg, byte[] hashData, int dHashDataLength);
    public native byte[] PRIK_exportP8(long hPrivateKey, String password);
    /**
     * Takes the private key handle together with a secret key handle. This mirrors
     * PRIK_unwrapSecretKey, which takes hPrivateKey and returns a secret key as a long.
     */
    public native int PRIK_releaseSecretKey(long hPrivateKey, long hSecretKey);
    /**
     * Reports exportability as an int, whereas KS_genPrivateKey and KS_importPrivteKey take it as
     * a boolean.
     */
    public native int PRIK_exportable(long hPrivateKey);
    public native long PRIK_unwrapSecretKey(long hPrivateKey, String dataAlg, byte[] wrappedKey, int dWrappedKeyLength, byte[] paramData, int dParamDataLength);
    public native long PRIK_getPublicKey(long hPrivateKey);
    public native long PRIK_getAccessControl(long hPrivateKey);
    public native String PRIK_getAlg(long hPrivateKey);
    public native byte[] PRIK_getEncoded(long hPrivateKey);

    // class PublicKey
    public native byte[] PUBK_encrypt(long hPublicKey, byte[] inData, int dInDataLength);
    /**
     * The verification result comes back as an int rather than a boolean or an exception, so
     * callers compare the value themselves. PUBK_verifyHash takes a hash in place of orgData.
     */
    public native int PUBK_verify(long hPublicKey, String signAlg, byte[] orgData, int orgDataLength, byte[] signData, int signDataLength);
    public native int PUBK_verifyHash(long hPublicKey, String signAlg, byte[] hashData, int hashDataLength, byte[] signData, int signDataLength);
    public native String PUBK_getAlg(long hPublicKey);
    public native byte[] PUBK_getEncoded(long hPublicKey);

    // class X509Certs
    public native int CERTS_getSize(long hX509Certs);
    /**
     * The index reaches native code with no Java bounds check. CERTS_getSize gives the count to
     * iterate against.
     */
    public native long CERTS_get(long hX509Certs, int dIndex);
    public native int CERTS_addRef(long hX509Certs, long hX509Cert);

    // class ExtensionCDPs
    public native int EXT_CDPS_getCount(long hExtCdps);
    /**
     * Follows the same count-then-index pattern as the certificate list, with EXT_CDPS_getCount in
     * place of getSize.
     */
    public native long EXT_CDPS_get(long hExtCdps, int dIndex);

    // class ExtensionCDP
    public native int EXT_CDP_getType(long hExtCdp);
    public native int EXT_CDP_getNameCount(long hExtCdp);
    public native String EXT_CDP_getName(long hExtCdp, int dIndex);
    public native int EXT_CDP_getReasons(long hExtCdp);
    public native String EXT_CDP_getCrlIssuer(long hExtCdp);

    // class Extensions
    public native int EXTS_getSize(long hExtensions);
    public native long EXTS_get(long hExtensions, int dIndex);
    /**
     * Looks an extension up by OID string instead of by position. Both lookups return a long
     * handle for the EXT_ accessors.
     */
    public native long EXTS_get1(long hExtensions, String oidString);

    // class Extension
    public native String EXT_getOid(long hExtension);
    public native byte[] EXT_getValue(long hExtension);
    /**
     * Criticality comes back as an int, not a boolean.
     */
    public native int EXT_getCritical(long hExtension);

    // class ExtensionKU
    public native int EXT_KU_getKeyUsage(long hExtKeyUsage);

    // class CoreObjectProvider
    public native long CP_getInstance();
    /**
     * CP_add takes a long bnHandle while CP_exist takes an int dBnHandle, so a long value needs an
     * explicit cast to reach CP_exist. KP_add and KP_exist below split the same way.
     */
    public native int CP_add(long hCoreObjectProvider, long bnHandle);
    public native int CP_exist(long hCoreObjectProvider, int dBnHandle);

    // Key provider
    public native long KP_getInstance();
    public native int KP_add(long hKeyProvider, long bnHandle);
    public native int KP_exist(long hKeyProvider, int dBnHandle);

    // class CertFilter
    public native int CF_clear(long hCertFilter);
    /**
     * Each setter takes the filter handle, such as one from CS_getCertFilter, and sets one
     * criterion. CF_clear takes the same handle.
     */
    public native int CF_setSubject(long hCertFilter, String subject);
    public native int CF_setIssuer(long hCertFilter, String issuer);
    public native int CF_setSerialNumber(long hCertFilter, String serialNumber);
    public native int CF_setKeyUsage(long hCertFilter, int dKeyUsage);
    public native int CF_setRegexFlag(long hCertFilter, int dRegexFlag);
    public native int CF_setReferenceTime(long hCertFilter, long dReferenceTime);

    // class HMAC
    public native long HMAC_create();
    /**
     * Key bytes and their length are passed separately. HMAC_initInstance1 adds one int that is
     * forwarded as is.
     */
    public native int HMAC_initInstance(long hHmac, String hMacAlg, byte[] key, int dKeyLength);
    public native int HMAC_initInstance1(long hHmac, String hMacAlg, byte[] key, int dKeyLength, int dAdditionParam);
    public native int HMAC_getResultSize(long hHmac);
    public native int HMAC_release(long hHmac);
    public native int HMAC_init(long hHmac);
    public native int HMAC_update(long hHmac, byte[] inBuffer, int dInBufferLength);
    /**
     * Takes no input, so any data it covers can only have arrived through HMAC_update calls on the
     * same handle. HMAC_hmac instead takes a whole buffer in one call, and HMAC_getResultSize
     * gives the size of the result.
     */
    public native byte[] HMAC_final(long hHmac);
    public native byte[] HMAC_hmac(long hHmac, byte[] inBuffer, int dInBufferLength);

    // class CSR
    public native long CSR_create();
    /**
     * Loads a request from bytes with their length. CSR_initInstance1 loads it from a file path
     * instead, and the encoded and subject getters then read the same handle.
     */
    public native int CSR_initInstance(long hCsr, byte[] csrData, int dCsrDataLength);
    public native int CSR_initInstance1(long hCsr, String csrPath);
    public native int CSR_release(long hCsr);
    public native byte[] CSR_getEncoded(long hCsr);
    public native String CSR_getB64Encoded(long hCsr);
    public native String CSR_getSubject(long hCsr);

    // CSR generator
    public native int CSRG_create();
    /**
     * CSRG_create returns an int, which widens without a cast to the long hCsrGen taken here.
     * genCsr returns a long handle for the generated request.
     */
    public native long CSRG_genCsr(long hCsrGen, long hKeyPair, String subjectDN, String providerName);
    public native void CSRG_release(long hCsrGen);

    // class X509Certificate
    public native long CERT_create();
    /**
     * There are four loaders: from bytes or from a path, each with or without a dCertType int.
     * Numbering keeps each one a distinct native symbol.
     */
    public native int CERT_initInstance(long hCert, byte[] certData, int dCertDataLength, int dCertType);
    public native int CERT_initInstance1(long hCert, String certPath, int dCertType);
    public native int CERT_initInstance2(long hCert, byte[] certData, int dCertDataLength);
    public native int CERT_initInstance3(long hCert, String certPath);
    public native int CERT_release(long hCert);
    public native byte[] CERT_getEncoded(long hCert);
    public native String CERT_getB64tEncoded(long hCert);
    public native long CERT_getVersion(long hCert);
    public native String CERT_getSerialNumber(long hCert);
    public native String CERT_getSubject(long hCert);
    public native String CERT_getIssuer(long hCert);
    public native long CERT_getNotBefore(long hCert);
    public native long CERT_getNotAfter(long hCert);
    public native String CERT_getSignAlg(long hCert);
    /**
     * CERT_getPublicKey and CERT_getPrivateKey return long handles. They are named for the PUBK_
     * and PRIK_ families.
     */
    public native long CERT_getPublicKey(long hCert);
    public native long CERT_getPrivateKey(long hCert);
    public native long CERT_getExttions(long hCert);

    /**
     * Checks this certificate against an issuer certificate handle and returns an int result.
     */
    public native int CERT_verify(long hCert, long hIssuerCert);
    public native byte[] CERT_exportP12(long hCert, String password);

    // class CRL
    public native long CRL_create();
    public native int CRL_initInstance(long hCrl, byte[] crlData, int dCrlDataLength);
    public native int CRL_initInstance1(long hCrl, String crlPath);
    public native int CRL_release(long hCrl);
    public native String CRL_getIssuer(long hCrl);
    public native long CRL_getThisUpdate(long hCrl);
    public native long CRL_getNextUpdate(long hCrl);
    public native String CRL_getSignAlg(long hCrl);
    public native int CRL_verify(long hCrl, long hIssuerCert);
    /**
     * Checks a certificate handle against this CRL. CRL_checkCertStatus1 also passes the issuer
     * certificate handle.
     */
    public native int CRL_checkCertStatus(long hCrl, long hCert);
    public native int CRL_checkCertStatus1(long hCrl, long hCert, long hIssureCert);

    // class Signature
    public native long SIGN_create();
    /**
     * Prepares a signature handle for signing with a private key handle.
     * SIGN_initInstanceForVerify prepares one with a public key handle instead. SIGN_sign takes no
     * data, so what it signs can only have arrived through SIGN_update on the same handle.
     */
    public native int SIGN_initInstanceForSign(long hSignature,String signAlg,long hPrivateKey);
    public native int SIGN_initInstanceForSign1(long hSignature,String signAlg,long hPrivateKey,int signData);
    public native int SIGN_initInstanceForVerify(long hSignature,String signAlg,long hPublicKey);
    public native int SIGN_initInstanceForVerify1(long hSignature,String signAlg,long hPublicKey, int signData);
    public native int SIGN_release(long hSignature);
    public native int SIGN_init(long hSignature);
    public native int SIGN_update(long hSignature, byte[] inBuffer, int dInBufferLength);
    public native byte[] SIGN_sign(long hSignature);
    /**
     * The signature bytes to check are passed with their length, and the outcome is an int.
     */
    public native int SIGN_verify(long hSignature, byte[] signatureData, int dSignatureDataLength);

    // class CertStore
    public native int CS_initInstance(long hCertStore, String csName);
    /**
     * Takes the handle from CS_create, which is declared further down under the Global heading.
     */
    public native int CS_initInstance1(long hCertStore, String csName, int dCsIndex);
    public native long CS_getCerts(long hCertStore);
    public native long CS_getCert(long hCertStore, String hash);
    public native int CS_delCert(long hCertStore, String hash);
    public native int CS_delCert1(long hCertStore, long hX509Cert);
    /**
     * Returns a long handle that CS_releaseCsr takes back as hBufferCsr, together with the cert
     * store handle. CS_genCsr1 starts from an existing certificate handle and takes no key
     * algorithm.
     */
    public native long CS_genCsr(long hCertStore, String subjectDN, String keyAlg, String hashAlg, int csrSignType);
    public native long CS_genCsr1(long hCertStore, long hX509Cert, String subjectDN, String hashAlg);
    public native String CS_installCert(long hCertStore, byte[] encCert, int dEncCertLength);
    /**
     * Each byte array is followed by its own length. For digitalEnvelope, the length parameter is
     * named dDigitalEnvelopeHashLength and is followed by a separate dDigitalEnvelopeHashLocation.
     */
    public native String CS_installEncCert(long hCertStore
                                            ,byte[] encSignCert, int dEncSignCertLength
                                            ,byte[] encEncCert, int dEncEncCertLength
                                            ,byte[] encEncKey, int dEncEncKeyLength, byte[] wrappedEncKey, int dWrappedEncKeyLength
                                            ,String tempPassword
                                            ,byte[] digitalEnvelope, int dDigitalEnvelopeHashLength
                                            ,int dDigitalEnvelopeHashLocation);
    /**
     * Takes the sign cert, enc cert and key envelope as Base64 strings, so no length parameters
     * are needed, plus an int location.
     */
    public native String CS_installEncCert1(long hCertStore
                                            ,String signCertB64
                                            ,String encCertB64
                                            ,String encKeyEnvelopeB64
                                            ,int dLocation);
    public native long CS_getDefaultKeyStore(long hCerStore);
    public native long CS_getCertFilter(long hCerStore);
    public native int CS_releaseCsr(long hCertStore, long hBufferCsr);
    public native int CS_getProviderType(long hCerStore);
    public native String CS_getMatchedAlias(long hCerStore, byte[] hash, int dHashLength);
    public native String CS_getMatchedAlias1(long hCerStore, long hX509Cert);

    public native int CS_release(long hCertStore);

    // Global
    public native long CS_create();

    // class MD
    public native long MD_create();
    /**
     * Uses the same pattern as HMAC without a key. MD_final takes no input, so data reaches it
     * only through MD_update, while MD_digest takes a whole buffer.
     */
    public native int MD_initInstance(long hMd, String hMdAlg);
    public native int MD_initInstance1(long hMd, String hMdAlg,int dAdditionParameter);
    public native int MD_getResultSize(long hMd);
    public native int MD_release(long hMd);
    public native int MD_init(long hMd);
    public native int MD_update(long hMd, byte[] inBuffer, int dInBufferLength);
    public native byte[] MD_final(long hMd);
    public native byte[] MD_digest(long hMd, byte[] inBuffer, int dInBufferLength);
    public native String MD_getAlg(long hMd);

    // SM3 digest with Z value
    public native long ZSM3MD_create();
    /**
     * Every initializer takes the public key bytes with their length. ZSM3MD_initInstance2 and
     * ZSM3MD_initInstance3 add a user id, and ZSM3MD_initInstance1 and ZSM3MD_initInstance3 add an
     * extra int.
     */
    public native int ZSM3MD_initInstance(long hMd, byte[] publicKey, int dPublicKeyLength);
    public native int ZSM3MD_initInstance1(long hMd, byte[] publicKey, int dPublicKeyLength, int dAdditionParameter);
    public native int ZSM3MD_initInstance2(long hMd, byte[] publicKey, int dPublicKeyLength, byte[] userId, int dUserIdLength);
    public native int ZSM3MD_initInstance3(long hMd, byte[] publicKey, int dPublicKeyLength, byte[] userId, int dUserIdLength, int dAdditionParameter);
    public native int ZSM3MD_getResultSize(long hMd);
    /**
     * Returns void, unlike MD_release, which returns an int.
     */
    public native void ZSM3MD_release(long hMd);
    public native int ZSM3MD_init(long hMd);
    public native int ZSM3MD_update(long hMd, byte[] inBuffer, int dInBufferLength);
    public native byte[] ZSM3MD_final(long hMd);
    public native byte[] ZSM3MD_digest(long hMd, byte[] inBuffer, int dInBufferLength);
    public native String ZSM3MD_getAlg(long hMd);

    // class SymmetricDecrypt
    public native int SD_init(long hSd);
    /**
     * Both SD_update and SD_final return byte arrays, so a caller keeping only the last array
     * would drop what earlier calls returned.
     */
    public native byte[] SD_update(long hSd, byte[] inBuffer, int dInBufferLength);
    public native byte[] SD_final(long hSd);
    public native String SD_getAlg(long hSd);

    // class SymmetricEncrypt
    public native int SE_init(long hSe);
    /**
     * Has the same shape as the decrypt side: every SE_update and the final SE_final call each
     * return a byte array.
     */
    public native byte[] SE_update(long hSe, byte[] inBuffer, int dInBufferLength);
    public native byte[] SE_final(long hSe);
    public native String SE_getAlg(long hSe);

    // class SymmetricKey
    public native byte[] SK_getEncoded(long hSk);
    public native String SK_getAlg(long hSk);
    public native byte[] SK_getIV(long hSk);
    public native byte[] SK_encrypt(long hSk,byte[] data, int dLen);
    public native byte[] SK_decrypt(long hSk,byte[] data, int dLen);
    /**
     * SK_getEncryptor and SK_getDecryptor return long handles. No create method is declared for
     * the SE_ or SD_ families.
     */
    public native long SK_getEncryptor(long hSk);
    public native long SK_getDecryptor(long hSk);

    // class KeyGenerator
    public native long KG_create();
    public native int KG_initInstance(long hKg);
    /**
     * Takes the key algorithm as an int, whereas the KG_generate calls take it as a String.
     */
    public native int KG_initInstance1(long hKg, int keyAlg);
    public native long KG_generateSecretKey(long hKg, String dataAlg);
    public native long KG_generateSecretKey1(long hKg, String dataAlg, byte[] dataAlgParameter, int dataAlgParameterLength, byte[] dataAlgIV, int ivLength);
    public native long KG_generatePrivateKey(long hKg, String keyAlg);
    public native long KG_generatePrivateKey1(long hKg, String keyAlg, byte[] keyAlgParameter, int dataAlgParameterLength);
    public native long KG_generatePrivateKey2(long hKg, String keyAlg, byte[] keyAlgParameter, int dataAlgParameterLength, byte[] extParameter, int extParameterLength);
    public native long KG_generatePublicKey(long hKg, String keyAlg, byte[] keyAlgParameter, int keyAlgParameterLength);
    public native int KG_release(long hKg);

    /**
     * Each release takes the generator handle along with the handle that a KG_generate call
     * returned.
     */
    public native int KG_releaseSecretKey(long hKg, long hSecretKey);
    public native int KG_releasePrivateKey(long hKg, long hPrivateKey);
    public native int KG_releasePublicKey(long hKg, long hPublicKey);

    // class Global
    public native long CGC_getInstance();
    public native void CGC_setDefaultDBPath(long hGlobal, String defaultDBPath);

    // Online configuration
    public native long OLGC_getInstance();
    /**
     * Takes tryTimes last, whereas OLGC_setOnlineConfig2 takes it before the two timeouts and has
     * no authenToken. Calling the wrong variant with the same ints silently shifts the values, for
     * example 3, 5000, 5000 meaning tries here but the connect timeout there.
     */
    public native int OLGC_setOnlineConfig(long hOnlineGlobal, String serverUrl, String appId, String appSecret, String authenToken, int dConnTimeout, int dReadTimeout, int dTryTimes);
    public native int OLGC_setOnlineConfig2(long hOnlineGlobal, String serverUrl, String appId, String appSecret, int dTryTimes, int dConnTimeout, int dReadTimeout);
    /**
     * Replaces only the token on the handle from OLGC_getInstance.
     */
    public native int OLGC_updateAuthenToken(long hOnlineGlobal, String authenToken);

    // class KeyStoreDeviceUnitManager use to manager the stores
    public native long KDUM_create();

    /**
     * Takes the handle from KDUM_create. The initInstance variants follow the same numbering as
     * the KDU and CDUM ones.
     */
    public native int KDUM_initInstance(long hmKDUM);
    public native int KDUM_initInstance1(long hmKDUM, int csIndex);
    public native int KDUM_initInstance2(long hmKDUM, String hashAlg);
    public native int KDUM_initInstance3(long hmKDUM, String hashAlg, int dAdditionParameters);
    /**
     * Passes a long bufferHandle where CDUM_getDeviceUnitInfo takes a String.
     */
    public native int KDUM_getDeviceUnitInfo(long hmKDUM, String deviceUnitPath, long bufferHandle);
    public native int KDUM_getProviderType(long hmKDUM);
    public native String[] KDUM_getDeviceUnitNameList(long hmKDUM);
    public native int KDUM_exist(long hmKDUM, String deviceUnitPath);
    public native void KDUM_release(long hmKDUM);

    // class KeyStoreDeviceUnit
    public native long KDU_create();
    public native int KDU_initInstance(long hDev);
    public native int KDU_initInstance1(long hDev, int csIndex);
    public native int KDU_initInstance2(long hDev, String hashAlg);
    public native int KDU_initInstance3(long hDev, String hashAlg, int dAdditionParameters);
    public native String KDU_getName(long hDev);
    public native int KDU_getProviderType(long hDev);
    /**
     * Returns a long key store handle for the given id.
     */
    public native long KDU_getKeyStore(long hDev, String id);
    public native int KDU_exist(long hDev, String id);
    public native String[] KDU_getKeyStoreNameList(long hDev);
    public native int KDU_createKeyStore(long hDev, String keyStoreName, String keyStoreType, String adminPin);
    /**
     * Key store parameters arrive as two separate arrays of keys and values, with no Java-side
     * check of their lengths.
     */
    public native int KDU_createKeyStore1(long hDev,String keyStoreName,int keyStoreIndex, String[] keyStoreParamKeys, String[] keyStoreParamValues);
    public native void KDU_release(long hDev);

    // Cert store device unit manager
    public native long CDUM_create();
    public native int CDUM_initInstance(long hmCDUM);
    public native int CDUM_initInstance1(long hmCDUM, int csIndex);
    public native int CDUM_initInstance2(long hmCDUM, String hashAlg);
    public native int CDUM_initInstance3(long hmCDUM, String hashAlg, int dAdditionParameters);
    public native int CDUM_getDeviceUnitInfo(long hmCDUM, String deviceUnitPath, String deviceUnitInfo);
    public native int CDUM_getProviderType(long hmCDUM);
    public native String[] CDUM_getDeviceUnitNameList(long hmCDUM);
    public native int CDUM_exist(long hmCDUM, String deviceUnitPath);
    public native void CDUM_release(long hmCDUM);

    // Cert store device unit
    public native long CDU_create();
    public native int CDU_initInstance(long hDev);
    public native int CDU_initInstance1(long hDev, int csIndex);
    /**
     * Here the 2 variant takes a deviceUnitName, while KDU_initInstance2 and CDUM_initInstance2
     * take a hashAlg in the same position.
     */
    public native int CDU_initInstance2(long hDev, String deviceUnitName);
    public native int CDU_initInstance3(long hDev, String deviceUnitName, int dAdditionParameters);
    public native String CDU_getName(long hDev);
    public native int CDU_getProviderType(long hDev);
    public native long CDU_getCertStore(long hDev, String id);
    public native String[] CDU_getCertStoreNameList(long hDev);
    public native int CDU_createCertStore(long hDev, String certStoreName, String adminPin, String userPin);
    public native int CDU_createCertStore1(long hDev, String certStoreName, int certStoreIndex, String[] certStoreParamKeys, String[] certStoreParamValues);
    /**
     * Creates a cert store tied to an existing key store handle, instead of PINs or parameter
     * arrays.
     */
    public native int CDU_createCertStore2(long hDev, String certStoreName, long hKeyStore);
    public native void CDU_release(long hDev);

    // class SKFGlobal
    public native long SKFGC_getInstance();
    public native int SKFGC_getDriverCount(long hSkfgc);
    /**
     * The driver bytes come with their length and a flag. SKFGC_getDriverName reads names by
     * index, with SKFGC_getDriverCount giving the count.
     */
    public native int SKFGC_registerDriver(long hSkfgc, String driverName, String driverPath, byte[] driverData, int driverDataLength, int flag);
    public native String SKFGC_getDriverName(long hSkfgc, int index);

    // class GlobalObjectProvider is used to manager all GlobalCoreObjectProvider
    public native void GCK_releaseObject(long hObjectProvider);
    public native int GCK_getDefaultProviderType(long hObjectProvider);
    /**
     * Has the same shape as GCS_setDefaultProviderType, keyed on the handle from
     * GCK_getGlobalHandle.
     */
    public native int GCK_setDefaultProviderType(long hObjectProvider, int provideType);
    public native int GCK_initialize(long hObjectProvider);
    public native int GCK_finialize(long hObjectProvider);
    public native long GCK_getGlobalHandle();

    // HTTP
    public native long HTTP_create(String url, String userName, int password, int timeout);
    /**
     * Takes an authorizeUrl separately from the url given to HTTP_create, and returns the response
     * as bytes.
     */
    public native byte[] HTTP_post(long httpHandle, String authorizeUrl, String postData);
    public native void HTTP_release(long httpHandle);

    // class EnvelopedInfo
    public native long CMSENVELOPED_create();
    public native byte[] CMSENVELOPED_getContent(long cmsEnvelopHandle);
    public native byte[] CMSENVELOPED_getEncoded(long cmsEnvelopHandle);
    /**
     * The 1 variants of the getEncoded and getB64Encoded calls add a dType int that is forwarded
     * as is.
     */
    public native byte[] CMSENVELOPED_getEncoded1(long cmsEnvelopHandle, int dType);
    public native String CMSENVELOPED_getB64Encoded(long cmsEnvelopHandle);
    public native String CMSENVELOPED_getB64Encoded1(long cmsEnvelopHandle, int dType);
    /**
     * The enveloped data is passed together with a cert store handle, while the other init
     * variants take only the enveloped data.
     */
    public native int CMSENVELOPED_initInstance(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, long hCertStore);
    /**
     * Although named dEnvelopedData, the third parameter sits in the length position used by the
     * other variants.
     */
    public native int CMSENVELOPED_initInstance1(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedData);
    public native int CMSENVELOPED_initInstance2(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, int dEnvelopedDataType);
    public native int CMSENVELOPED_release(long cmsEnvelopHandle);
    /**
     * Returns long handles for the recipient certificate and cert store.
     */
    public native long CMSENVELOPED_getRecipCert(long cmsEnvelopHandle);
    public native long CMSENVELOPED_getRecipCertStore(long cmsEnvelopHandle);

    // CMS ENVELOPED
    public native long CMS2ENVELOPED_create();
    /**
     * Mirrors the CMSENVELOPED_ methods one for one under its own prefix and native symbols.
     */
    public native byte[] CMS2ENVELOPED_getContent(long cmsEnvelopHandle);
    public native byte[] CMS2ENVELOPED_getEncoded(long cmsEnvelopHandle);
    public native byte[] CMS2ENVELOPED_getEncoded1(long cmsEnvelopHandle, int dType);
    public native String CMS2ENVELOPED_getB64Encoded(long cmsEnvelopHandle);
    public native String CMS2ENVELOPED_getB64Encoded1(long cmsEnvelopHandle, int dType);
    public native int CMS2ENVELOPED_initInstance(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, long hCertStore);
    public native int CMS2ENVELOPED_initInstance1(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedData);
    public native int CMS2ENVELOPED_initInstance2(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, int dEnvelopedDataType);
    public native int CMS2ENVELOPED_release(long cmsEnvelopHandle);
    public native long CMS2ENVELOPED_getRecipCert(long cmsEnvelopHandle);
    public native long CMS2ENVELOPED_getRecipCertStore(long cmsEnvelopHandle);

    // class EnvelopedInfoGenerator
    public native long CMSENVELOPEDGEN_create();
    /**
     * The generated result is a handle; content is passed with its length.
     */
    public native long CMSENVELOPEDGEN_generate(long cmsEnvelopedGenHandle, long hRecipientCert, String dataAlg, byte[] content, int dContentLength);
    /**
     * Prepares the generator from CMSENVELOPEDGEN_create, whose generate call returns a long
     * handle.
     */
    public native int CMSENVELOPEDGEN_initInstance(long hCsg);
    public native int CMSENVELOPEDGEN_initInstance1(long cmsEnvelopedGenHandle, int dAdditionParameter);
    public native int CMSENVELOPEDGEN_release(long cmsEnvelopedGenHandle);

    // CMS SENVELOPEDGENERATOR
    public native long CMS2ENVELOPEDGEN_create();
    /**
     * Mirrors CMSENVELOPEDGEN_generate under the CMS2 prefix.
     */
    public native long CMS2ENVELOPEDGEN_generate(long cmsEnvelopedGenHandle, long hRecipientCert, String dataAlg, byte[] content, int dContentLength);
    public native int CMS2ENVELOPEDGEN_initInstance(long hCsg);
    public native int CMS2ENVELOPEDGEN_initInstance1(long cmsEnvelopedGenHandle, int dAdditionParameter);
    public native int CMS2ENVELOPEDGEN_release(long cmsEnvelopedGenHandle);

    // class SignedInfo
    public native long CMSSIGN_create();
    public native byte[] CMSSIGN_getEncoded(long cmsSignHandle);
    public native String CMSSIGN_getB64Encoded(long cmsSignHandle);
    public native int CMSSIGN_initInstance(long cmsSignHandle, byte[] signedData, int dSignedData);
    /**
     * Adds a dSignedDataParsingControl int to the plain loader's bytes and length.
     */
    public native int CMSSIGN_initInstance1(long cmsSignHandle, byte[] signedData, int dSignedData, int dSignedDataParsingControl);
    public native int CMSSIGN_release(long cmsSignHandle);
    public native byte[] CMSSIGN_getEncoded1(long cmsSignHandle, int dType);
    public native String CMSSIGN_getB64Encoded1(long cmsSignHandle, int dType);
    public native byte[] CMSSIGN_getContent(long cmsSignHandle);
    /**
     * Takes separately supplied content bytes with their length and returns an int result.
     */
    public native int CMSSIGN_verify(long cmsSignHandle, byte[] pkcs7DetachContent, int dPkcs7DetachContentLength);
    public native int CMSSIGN_encapsulated(long cmsSignHandle);
    /**
     * Returns a long handle for the signer certificates.
     */
    public native long CMSSIGN_getSignerCerts(long cmsSignHandle);

    // class SignedInfoGenerator
    public native long CMSSIGNGEN_create();
    /**
     * Takes a signer certificate handle and the content with its length, plus a dDataAlgMode int,
     * and returns a long handle.
     */
    public native long CMSSIGNGEN_generate(long cmsSignGenHandle, long hSignerCert, String signAlg, byte[] content, int dContentLength, int dDataAlgMode);
    /**
     * Unlike CMSSIGNGEN_generate, this takes a key pair handle rather than a signer cert handle, and
     * adds signingTime and dEncapsulated as ints.
     */
    public native long CMSSIGNGEN_generate1(long cmsSignGenHandle, long hKeyPair, String signAlg, byte[] userCert, int dUserCertLength, int dDataAlgMode, int signingTime, int dEncapsulated);
    public native int CMSSIGNGEN_initInstance(long hcsgGen);
    public native int CMSSIGNGEN_initInstance1(long cmsSignGenHandle, int dAdditionParameter);
    public native int CMSSIGNGEN_release(long cmsSignGenHandle);

}
