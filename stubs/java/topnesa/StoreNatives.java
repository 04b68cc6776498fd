package topnesa;

/**
 * Part of the stand-in for the native library topnesa (see ShadowBCNativeBridge): global config,
 * licence (always refused), online config, SKF driver registry, device units, cert stores with
 * admin and user PINs, key pairs, CSRs, certificates, filters and lists, public and private keys.
 */
public final class StoreNatives {

    /**
     * The certificates of the logged-in cert store behind storeHandle, each with its private key
     * (for CryptoNatives' envelopes); empty when the store is not logged in.
     */
    public static java.util.List<Handles.Cert> certsWithKeys(long storeHandle) {
        throw new UnsupportedOperationException("certsWithKeys");
    }

    public static long CDUM_create() {
        throw new UnsupportedOperationException("CDUM_create");
    }

    public static int CDUM_exist(long hmCDUM, String deviceUnitPath) {
        throw new UnsupportedOperationException("CDUM_exist");
    }

    public static String[] CDUM_getDeviceUnitNameList(long hmCDUM) {
        throw new UnsupportedOperationException("CDUM_getDeviceUnitNameList");
    }

    public static int CDUM_getProviderType(long hmCDUM) {
        throw new UnsupportedOperationException("CDUM_getProviderType");
    }

    public static int CDUM_initInstance(long hmCDUM) {
        throw new UnsupportedOperationException("CDUM_initInstance");
    }

    public static int CDUM_initInstance1(long hmCDUM, int csIndex) {
        throw new UnsupportedOperationException("CDUM_initInstance1");
    }

    public static long CDU_create() {
        throw new UnsupportedOperationException("CDU_create");
    }

    public static int CDU_createCertStore(long hDev, String certStoreName, String certStoreType, String adminPin) {
        throw new UnsupportedOperationException("CDU_createCertStore");
    }

    public static long CDU_getCertStore(long hDev, String id) {
        throw new UnsupportedOperationException("CDU_getCertStore");
    }

    public static String[] CDU_getCertStoreNameList(long hDev) {
        throw new UnsupportedOperationException("CDU_getCertStoreNameList");
    }

    public static String CDU_getName(long hDev) {
        throw new UnsupportedOperationException("CDU_getName");
    }

    public static int CDU_getProviderType(long hDev) {
        throw new UnsupportedOperationException("CDU_getProviderType");
    }

    public static int CDU_initInstance(long hDev) {
        throw new UnsupportedOperationException("CDU_initInstance");
    }

    public static int CDU_initInstance1(long hDev, int csIndex) {
        throw new UnsupportedOperationException("CDU_initInstance1");
    }

    public static int CDU_initInstance2(long hDev, String hashAlg) {
        throw new UnsupportedOperationException("CDU_initInstance2");
    }

    public static int CDU_initInstance3(long hDev, String hashAlg, int dAdditionParameters) {
        throw new UnsupportedOperationException("CDU_initInstance3");
    }

    public static long CERTS_get(long hX509Certs, int dIndex) {
        throw new UnsupportedOperationException("CERTS_get");
    }

    public static int CERTS_getSize(long hX509Certs) {
        throw new UnsupportedOperationException("CERTS_getSize");
    }

    public static long CERT_create() {
        throw new UnsupportedOperationException("CERT_create");
    }

    public static byte[] CERT_exportP12(long hCert, String password) {
        throw new UnsupportedOperationException("CERT_exportP12");
    }

    public static String CERT_getB64tEncoded(long hCert) {
        throw new UnsupportedOperationException("CERT_getB64tEncoded");
    }

    public static String CERT_getIssuer(long hCert) {
        throw new UnsupportedOperationException("CERT_getIssuer");
    }

    public static long CERT_getNotAfter(long hCert) {
        throw new UnsupportedOperationException("CERT_getNotAfter");
    }

    public static long CERT_getNotBefore(long hCert) {
        throw new UnsupportedOperationException("CERT_getNotBefore");
    }

    public static long CERT_getPrivateKey(long hCert) {
        throw new UnsupportedOperationException("CERT_getPrivateKey");
    }

    public static long CERT_getPublicKey(long hCert) {
        throw new UnsupportedOperationException("CERT_getPublicKey");
    }

    public static String CERT_getSerialNumber(long hCert) {
        throw new UnsupportedOperationException("CERT_getSerialNumber");
    }

    public static String CERT_getSignAlg(long hCert) {
        throw new UnsupportedOperationException("CERT_getSignAlg");
    }

    public static String CERT_getSubject(long hCert) {
        throw new UnsupportedOperationException("CERT_getSubject");
    }

    public static int CERT_initInstance1(long hCert, String certPath, int dCertType) {
        throw new UnsupportedOperationException("CERT_initInstance1");
    }

    public static int CERT_initInstance3(long hCert, String certPath) {
        throw new UnsupportedOperationException("CERT_initInstance3");
    }

    public static int CERT_verify(long hCert, long hIssuerCert) {
        throw new UnsupportedOperationException("CERT_verify");
    }

    public static int CF_clear(long hCertFilter) {
        throw new UnsupportedOperationException("CF_clear");
    }

    public static int CF_setIssuer(long hCertFilter, String issuer) {
        throw new UnsupportedOperationException("CF_setIssuer");
    }

    public static int CF_setKeyUsage(long hCertFilter, int dKeyUsage) {
        throw new UnsupportedOperationException("CF_setKeyUsage");
    }

    public static int CF_setReferenceTime(long hCertFilter, long dReferenceTime) {
        throw new UnsupportedOperationException("CF_setReferenceTime");
    }

    public static int CF_setRegexFlag(long hCertFilter, int dRegexFlag) {
        throw new UnsupportedOperationException("CF_setRegexFlag");
    }

    public static int CF_setSerialNumber(long hCertFilter, String serialNumber) {
        throw new UnsupportedOperationException("CF_setSerialNumber");
    }

    public static int CF_setSubject(long hCertFilter, String subject) {
        throw new UnsupportedOperationException("CF_setSubject");
    }

    public static long CGC_getInstance() {
        throw new UnsupportedOperationException("CGC_getInstance");
    }

    public static void CGC_setDefaultDBPath(long hGlobal, String defaultDBPath) {
        throw new UnsupportedOperationException("CGC_setDefaultDBPath");
    }

    public static int CO_getErrorCode(long hCoreObject) {
        throw new UnsupportedOperationException("CO_getErrorCode");
    }

    public static String CO_getErrorMessage(long hCoreObject) {
        throw new UnsupportedOperationException("CO_getErrorMessage");
    }

    public static String CO_getErrorTraceCallChain(long hCoreObject) {
        throw new UnsupportedOperationException("CO_getErrorTraceCallChain");
    }

    public static String CSR_getB64Encoded(long hCsr) {
        throw new UnsupportedOperationException("CSR_getB64Encoded");
    }

    public static long CS_create() {
        throw new UnsupportedOperationException("CS_create");
    }

    public static int CS_delCert1(long hCertStore, long hX509Cert) {
        throw new UnsupportedOperationException("CS_delCert1");
    }

    public static long CS_genCsr(long hCertStore, String hashAlg, String subjectDN, String providerName, int csrSignType) {
        throw new UnsupportedOperationException("CS_genCsr");
    }

    public static long CS_genCsr1(long hCertStore, long hKeyPair, String subjectDN, String providerName) {
        throw new UnsupportedOperationException("CS_genCsr1");
    }

    public static long CS_getCert(long hCertStore, String hash) {
        throw new UnsupportedOperationException("CS_getCert");
    }

    public static long CS_getCertFilter(long hCerStore) {
        throw new UnsupportedOperationException("CS_getCertFilter");
    }

    public static long CS_getCerts(long hCertStore) {
        throw new UnsupportedOperationException("CS_getCerts");
    }

    public static long CS_getDefaultKeyStore(long hCerStore) {
        throw new UnsupportedOperationException("CS_getDefaultKeyStore");
    }

    public static int CS_getProviderType(long hCerStore) {
        throw new UnsupportedOperationException("CS_getProviderType");
    }

    public static int CS_initInstance(long hCertStore, String csName) {
        throw new UnsupportedOperationException("CS_initInstance");
    }

    public static int CS_initInstance1(long hCertStore, String csName, int dCsIndex) {
        throw new UnsupportedOperationException("CS_initInstance1");
    }

    public static String CS_installCert(long hCertStore, byte[] encCert, int dEncCertLength) {
        throw new UnsupportedOperationException("CS_installCert");
    }

    public static String CS_installEncCert(long hCertStore
                                            ,byte[] encSignCert, int dEncSignCertLength
                                            ,byte[] encEncCert, int dEncEncCertLength
                                            ,byte[] encEncKey, int dEncEncKeyLength, byte[] wrappedEncKey, int dWrappedEncKeyLength
                                            ,String tempPassword
                                            ,byte[] digitalEnvelope, int dDigitalEnvelopeHashLength
                                            ,int dDigitalEnvelopeHashLocation) {
        throw new UnsupportedOperationException("CS_installEncCert");
    }

    public static String CS_installEncCert1(long hCertStore
                                            ,String signCertPath
                                            ,String encCertPath
                                            ,String password
                                            ,int dLocation) {
        throw new UnsupportedOperationException("CS_installEncCert1");
    }

    public static void GCK_releaseObject(long hObjectProvider) {
        throw new UnsupportedOperationException("GCK_releaseObject");
    }

    public static int GCS_getDefaultProviderType(long hCoreObjectProvider) {
        throw new UnsupportedOperationException("GCS_getDefaultProviderType");
    }

    public static long GCS_getGlobalHandle() {
        throw new UnsupportedOperationException("GCS_getGlobalHandle");
    }

    public static int GCS_initialize(long hCoreObjectProvider) {
        throw new UnsupportedOperationException("GCS_initialize");
    }

    public static int GCS_setDefaultProviderType(long hCoreObjectProvider, int dProviderType) {
        throw new UnsupportedOperationException("GCS_setDefaultProviderType");
    }

    public static int GCS_setLicense(long hCoreObjectProvider, String licenseData) {
        throw new UnsupportedOperationException("GCS_setLicense");
    }

    public static long KS_getAccessControl(long hKeyStore) {
        throw new UnsupportedOperationException("KS_getAccessControl");
    }

    public static long OLGC_getInstance() {
        throw new UnsupportedOperationException("OLGC_getInstance");
    }

    public static int OLGC_setOnlineConfig(long hOnlineGlobal, String serverUrl, String appId, String appSecret, String authenToken, int dPort, int dTimeout, int dFlag) {
        throw new UnsupportedOperationException("OLGC_setOnlineConfig");
    }

    public static int OLGC_setOnlineConfig2(long hOnlineGlobal, String serverUrl, String appId, String appSecret, int dPort, int dTimeout, int dFlag) {
        throw new UnsupportedOperationException("OLGC_setOnlineConfig2");
    }

    public static int OLGC_updateAuthenToken(long hOnlineGlobal, String authenToken) {
        throw new UnsupportedOperationException("OLGC_updateAuthenToken");
    }

    public static int PAC_changePin(long hAccessControl, String oldPIN, String newPIN, int dUserType) {
        throw new UnsupportedOperationException("PAC_changePin");
    }

    public static int PAC_login(long hAccessControl, String userPIN) {
        throw new UnsupportedOperationException("PAC_login");
    }

    public static int PAC_logout(long hAccessControl) {
        throw new UnsupportedOperationException("PAC_logout");
    }

    public static int PAC_resetUserPin(long hAccessControl, String serviceKey, String newUserPIN) {
        throw new UnsupportedOperationException("PAC_resetUserPin");
    }

    public static byte[] PRIK_decrypt(long hPrivateKey, byte[] encData, int dEncDataLength) {
        throw new UnsupportedOperationException("PRIK_decrypt");
    }

    public static byte[] PRIK_sign(long hPrivateKey, String signAlg, byte[] inData, int dInDataLength) {
        throw new UnsupportedOperationException("PRIK_sign");
    }

    public static byte[] PRIK_signHash(long hPrivateKey, String signAlg, byte[] hashData, int dHashDataLength) {
        throw new UnsupportedOperationException("PRIK_signHash");
    }

    public static byte[] PUBK_encrypt(long hPublicKey, byte[] inData, int dInDataLength) {
        throw new UnsupportedOperationException("PUBK_encrypt");
    }

    public static String PUBK_getAlg(long hPublicKey) {
        throw new UnsupportedOperationException("PUBK_getAlg");
    }

    public static byte[] PUBK_getEncoded(long hPublicKey) {
        throw new UnsupportedOperationException("PUBK_getEncoded");
    }

    public static int PUBK_verify(long hPublicKey, String signAlg, byte[] signData, int signDataLength, byte[] orgData, int orgDataLength) {
        throw new UnsupportedOperationException("PUBK_verify");
    }

    public static int PUBK_verifyHash(long hPublicKey, String signAlg, byte[] signData, int signDataLength, byte[] hashData, int hashDataLength) {
        throw new UnsupportedOperationException("PUBK_verifyHash");
    }

    public static int SKFGC_getDriverCount(long hSkfgc) {
        throw new UnsupportedOperationException("SKFGC_getDriverCount");
    }

    public static String SKFGC_getDriverName(long hSkfgc, int index) {
        throw new UnsupportedOperationException("SKFGC_getDriverName");
    }

    public static long SKFGC_getInstance() {
        throw new UnsupportedOperationException("SKFGC_getInstance");
    }

    public static int SKFGC_registerDriver(long hSkfgc, String driverName, String driverPath, byte[] driverData, int driverDataLength, int flag) {
        throw new UnsupportedOperationException("SKFGC_registerDriver");
    }
}
