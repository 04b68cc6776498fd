/*
 * Holds string constants naming symmetric algorithms, asymmetric algorithms, signature algorithms,
 * algorithm-with-mode pairs, modes, hashes, key usages and key-generation types. Each value is the
 * same text as its field name.
 */
package com.my.topesa;

/**
 * Defines no methods or instance state; every member is a public static final String.
 */
public class ESATCA {
//对称算法标志
public final static  String SKA_SM1="SKA_SM1";
public final static  String SKA_SM4="SKA_SM4";
public final static  String SKA_AES128="SKA_AES128";
public final static  String SKA_UNKNOWN="SKA_UNKNOWN";

//非对称算法标志
public static final String AKA_RSA_1024="AKA_RSA_1024";
public static final String AKA_RSA_2048="AKA_RSA_2048";
public static final String AKA_RSA_4096="AKA_RSA_4096";
/**
 * AKA_RSA carries no key size, unlike the three sized RSA entries above it.
 */
public static final String AKA_RSA="AKA_RSA";
public static final String AKA_SM2="AKA_SM2";
public static final String AKA_UNKNOWN="AKA_UNKNOWN";

//签名算法标志
public final static String SA_SHA1_RSA="SA_SHA1_RSA";
public final static String SA_SHA256_RSA="SA_SHA256_RSA";
public final static String SA_SM3_SM2="SA_SM3_SM2";
public final static String SA_UNKNOWN="SA_UNKNOWN";

/**
 * These entries join an algorithm with a block mode, ECB or CBC, in one name; the SEM_ group below
 * names the mode alone.
 */
public final static String SEA_SM1_ECB="SEA_SM1_ECB";
public final static String SEA_SM1_CBC="SEA_SM1_CBC";

public final static String SEA_SM4_ECB="SEA_SM4_ECB";
public final static String SEA_SM4_CBC="SEA_SM4_CBC";

public final static String SEA_AES128_ECB="SEA_AES128_ECB";
public final static String SEA_AES128_CBC="SEA_AES128_CBC";

/**
 * The SKA, AKA, SA, SEA, SEM, HA and PT groups each end in an _UNKNOWN entry; the key-usage group
 * has none.
 */
public final static String SEA_UNKNOWN="SEA_UNKNOWN";

public final static String SEM_ECB="SEM_ECB";
public final static String SEM_CBC="SEM_CBC";
/**
 * SEM_NONE is a distinct value from SEM_UNKNOWN, so the two never compare equal.
 */
public final static String SEM_NONE="SEM_NONE";
public final static String SEM_UNKNOWN="SEM_UNKNOWN";

//hash算法
public final static String HA_SHA1="HA_SHA1";
public final static String HA_SHA256="HA_SHA256";
public final static String HA_SM3="HA_SM3";
public final static String HA_MD5="HA_MD5";
public final static String HA_UNKNOWN="HA_UNKNOWN";

//密钥用法定义
public final static String KU_DIGITAL_SIGNATURE="KU_DIGITAL_SIGNATURE";        //数字签名密钥用法
public final static String KU_KEY_ENCIPHERMENT="KU_KEY_ENCIPHERMENT";          //密钥加密密钥用法
public  final static String KU_KEY_AGREEMENT="KU_KEY_AGREEMENT";               //密钥协商用密钥
public final static String KU_CRL_SIGN="KU_CRL_SIGN";                         //CRL签名密钥用法	
public final static String KU_KEY_CERT_SIGN="KU_KEY_CERT_SIGN";               //证书签名用密钥用法
public final static String KU_DATA_ENCIPHERMENT="KU_DATA_ENCIPHERMENT";        //数据加密密钥用法
public  final static String KU_NON_REPUDIATION="KU_NON_REPUDIATION";          //非否认性密钥用法
public final static String KU_ENCIPHER_ONLY="KU_ENCIPHER_ONLY";               //加密密钥用法
public final static String KU_DECIPHER_ONLY="KU_DECIPHER_ONLY";               //解密密钥用法

//密钥产生类型定义
public static final String PT_PKCS11="PT_PKCS11";
public static final String PT_ONLINE_1="PT_ONLINE_1";
public static final String PT_SPLIT_KEY="PT_SPLIT_KEY";
public static final String PT_SDF="PT_SDF";
public static final String PT_CUSTOM="PT_CUSTOM";
public static final String PT_WIN_CSP="PT_WIN_CSP";
public static final String  PT_SKF="PT_SKF";
public static final String  PT_UNKNOWN="PT_UNKNOWN";

}
