package topnesa;

/**
 * Part of the stand-in for the native library topnesa (see ShadowBCNativeBridge): message digests,
 * SM3 with the SM2 Z value, HMAC, symmetric keys, CMS signed and enveloped data, on BouncyCastle.
 */
public final class CryptoNatives {

    public static long CMS2ENVELOPEDGEN_create() {
        throw new UnsupportedOperationException("CMS2ENVELOPEDGEN_create");
    }

    public static long CMS2ENVELOPEDGEN_generate(long cmsEnvelopedGenHandle, long hCoreObjectProvider, String dataAlg, byte[] dataAlgParameter, int dataAlgParameterLength) {
        throw new UnsupportedOperationException("CMS2ENVELOPEDGEN_generate");
    }

    public static int CMS2ENVELOPEDGEN_initInstance(long hCsg) {
        throw new UnsupportedOperationException("CMS2ENVELOPEDGEN_initInstance");
    }

    public static long CMS2ENVELOPED_create() {
        throw new UnsupportedOperationException("CMS2ENVELOPED_create");
    }

    public static byte[] CMS2ENVELOPED_getContent(long cmsEnvelopHandle) {
        throw new UnsupportedOperationException("CMS2ENVELOPED_getContent");
    }

    public static byte[] CMS2ENVELOPED_getEncoded1(long cmsEnvelopHandle, int dType) {
        throw new UnsupportedOperationException("CMS2ENVELOPED_getEncoded1");
    }

    public static long CMS2ENVELOPED_getRecipCertStore(long cmsEnvelopHandle) {
        throw new UnsupportedOperationException("CMS2ENVELOPED_getRecipCertStore");
    }

    public static int CMS2ENVELOPED_initInstance(long cmsEnvelopHandle, byte[] certContent, int dCertContentLength, long hCoreObjectProvider) {
        throw new UnsupportedOperationException("CMS2ENVELOPED_initInstance");
    }

    public static int CMS2ENVELOPED_initInstance1(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedData) {
        throw new UnsupportedOperationException("CMS2ENVELOPED_initInstance1");
    }

    public static int CMS2ENVELOPED_initInstance2(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, int dEnvelopedDataType) {
        throw new UnsupportedOperationException("CMS2ENVELOPED_initInstance2");
    }

    public static long CMSENVELOPEDGEN_create() {
        throw new UnsupportedOperationException("CMSENVELOPEDGEN_create");
    }

    public static long CMSENVELOPEDGEN_generate(long cmsEnvelopedGenHandle, long hCoreObjectProvider, String dataAlg, byte[] dataAlgParameter, int dataAlgParameterLength) {
        throw new UnsupportedOperationException("CMSENVELOPEDGEN_generate");
    }

    public static int CMSENVELOPEDGEN_initInstance(long hCsg) {
        throw new UnsupportedOperationException("CMSENVELOPEDGEN_initInstance");
    }

    public static long CMSENVELOPED_create() {
        throw new UnsupportedOperationException("CMSENVELOPED_create");
    }

    public static byte[] CMSENVELOPED_getContent(long cmsEnvelopHandle) {
        throw new UnsupportedOperationException("CMSENVELOPED_getContent");
    }

    public static byte[] CMSENVELOPED_getEncoded(long cmsEnvelopHandle) {
        throw new UnsupportedOperationException("CMSENVELOPED_getEncoded");
    }

    public static byte[] CMSENVELOPED_getEncoded1(long cmsEnvelopHandle, int dType) {
        throw new UnsupportedOperationException("CMSENVELOPED_getEncoded1");
    }

    public static long CMSENVELOPED_getRecipCertStore(long cmsEnvelopHandle) {
        throw new UnsupportedOperationException("CMSENVELOPED_getRecipCertStore");
    }

    public static int CMSENVELOPED_initInstance(long cmsEnvelopHandle, byte[] certContent, int dCertContentLength, long hCoreObjectProvider) {
        throw new UnsupportedOperationException("CMSENVELOPED_initInstance");
    }

    public static int CMSENVELOPED_initInstance1(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedData) {
        throw new UnsupportedOperationException("CMSENVELOPED_initInstance1");
    }

    public static int CMSENVELOPED_initInstance2(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, int dEnvelopedDataType) {
        throw new UnsupportedOperationException("CMSENVELOPED_initInstance2");
    }

    public static long CMSSIGNGEN_create() {
        throw new UnsupportedOperationException("CMSSIGNGEN_create");
    }

    public static long CMSSIGNGEN_generate(long cmsSignGenHandle, long hCoreObjectProvider, String signAlg, byte[] userCert, int dUserCertLength, int dDataAlgMode) {
        throw new UnsupportedOperationException("CMSSIGNGEN_generate");
    }

    public static int CMSSIGNGEN_initInstance(long hcsgGen) {
        throw new UnsupportedOperationException("CMSSIGNGEN_initInstance");
    }

    public static long CMSSIGN_create() {
        throw new UnsupportedOperationException("CMSSIGN_create");
    }

    public static int CMSSIGN_encapsulated(long cmsSignHandle) {
        throw new UnsupportedOperationException("CMSSIGN_encapsulated");
    }

    public static byte[] CMSSIGN_getContent(long cmsSignHandle) {
        throw new UnsupportedOperationException("CMSSIGN_getContent");
    }

    public static byte[] CMSSIGN_getEncoded(long cmsSignHandle) {
        throw new UnsupportedOperationException("CMSSIGN_getEncoded");
    }

    public static byte[] CMSSIGN_getEncoded1(long cmsSignHandle, int dType) {
        throw new UnsupportedOperationException("CMSSIGN_getEncoded1");
    }

    public static long CMSSIGN_getSignerCerts(long cmsSignHandle) {
        throw new UnsupportedOperationException("CMSSIGN_getSignerCerts");
    }

    public static int CMSSIGN_initInstance(long cmsSignHandle, byte[] signedData, int dSignedData) {
        throw new UnsupportedOperationException("CMSSIGN_initInstance");
    }

    public static int CMSSIGN_initInstance1(long cmsSignHandle, byte[] signedData, int dSignedData, int dSignedDataParsingControl) {
        throw new UnsupportedOperationException("CMSSIGN_initInstance1");
    }

    public static int CMSSIGN_verify(long cmsSignHandle, byte[] pkcs7DetachContent, int dPkcs7DetachContentLength) {
        throw new UnsupportedOperationException("CMSSIGN_verify");
    }

    public static long HMAC_create() {
        throw new UnsupportedOperationException("HMAC_create");
    }

    public static byte[] HMAC_final(long hHmac) {
        throw new UnsupportedOperationException("HMAC_final");
    }

    public static byte[] HMAC_hmac(long hHmac, byte[] inBuffer, int dInBufferLength) {
        throw new UnsupportedOperationException("HMAC_hmac");
    }

    public static int HMAC_init(long hHmac) {
        throw new UnsupportedOperationException("HMAC_init");
    }

    public static int HMAC_initInstance(long hHmac, String hMacAlg, byte[] key, int dKeyLength) {
        throw new UnsupportedOperationException("HMAC_initInstance");
    }

    public static int HMAC_initInstance1(long hHmac, String hMacAlg, byte[] key, int dKeyLength, int dAdditionParam) {
        throw new UnsupportedOperationException("HMAC_initInstance1");
    }

    public static int HMAC_update(long hHmac, byte[] inBuffer, int dInBufferLength) {
        throw new UnsupportedOperationException("HMAC_update");
    }

    public static long KG_create() {
        throw new UnsupportedOperationException("KG_create");
    }

    public static long KG_generateSecretKey(long hKg, String dataAlg) {
        throw new UnsupportedOperationException("KG_generateSecretKey");
    }

    public static long KG_generateSecretKey1(long hKg, String dataAlg, byte[] dataAlgParameter, int dataAlgParameterLength, byte[] dataAlgIV, int ivLength) {
        throw new UnsupportedOperationException("KG_generateSecretKey1");
    }

    public static int KG_initInstance(long hKg) {
        throw new UnsupportedOperationException("KG_initInstance");
    }

    public static long MD_create() {
        throw new UnsupportedOperationException("MD_create");
    }

    public static byte[] MD_digest(long hMd, byte[] inBuffer, int dInBufferLength) {
        throw new UnsupportedOperationException("MD_digest");
    }

    public static byte[] MD_final(long hMd) {
        throw new UnsupportedOperationException("MD_final");
    }

    public static int MD_getResultSize(long hMd) {
        throw new UnsupportedOperationException("MD_getResultSize");
    }

    public static int MD_init(long hMd) {
        throw new UnsupportedOperationException("MD_init");
    }

    public static int MD_initInstance(long hMd, String hMdAlg) {
        throw new UnsupportedOperationException("MD_initInstance");
    }

    public static int MD_initInstance1(long hMd, String hMdAlg,int dAdditionParameter) {
        throw new UnsupportedOperationException("MD_initInstance1");
    }

    public static int MD_update(long hMd, byte[] inBuffer, int dInBufferLength) {
        throw new UnsupportedOperationException("MD_update");
    }

    public static byte[] SK_decrypt(long hSk,byte[] data, int dLen) {
        throw new UnsupportedOperationException("SK_decrypt");
    }

    public static byte[] SK_encrypt(long hSk,byte[] data, int dLen) {
        throw new UnsupportedOperationException("SK_encrypt");
    }

    public static String SK_getAlg(long hSk) {
        throw new UnsupportedOperationException("SK_getAlg");
    }

    public static byte[] SK_getEncoded(long hSk) {
        throw new UnsupportedOperationException("SK_getEncoded");
    }

    public static byte[] SK_getIV(long hSk) {
        throw new UnsupportedOperationException("SK_getIV");
    }

    public static long ZSM3MD_create() {
        throw new UnsupportedOperationException("ZSM3MD_create");
    }

    public static byte[] ZSM3MD_digest(long hMd, byte[] inBuffer, int dInBufferLength) {
        throw new UnsupportedOperationException("ZSM3MD_digest");
    }

    public static byte[] ZSM3MD_final(long hMd) {
        throw new UnsupportedOperationException("ZSM3MD_final");
    }

    public static int ZSM3MD_init(long hMd) {
        throw new UnsupportedOperationException("ZSM3MD_init");
    }

    public static int ZSM3MD_initInstance(long hMd, byte[] publicKey, int dPublicKeyLength) {
        throw new UnsupportedOperationException("ZSM3MD_initInstance");
    }

    public static int ZSM3MD_initInstance1(long hMd, byte[] publicKey, int dPublicKeyLength, int dAdditionParameter) {
        throw new UnsupportedOperationException("ZSM3MD_initInstance1");
    }

    public static int ZSM3MD_update(long hMd, byte[] inBuffer, int dInBufferLength) {
        throw new UnsupportedOperationException("ZSM3MD_update");
    }
}
