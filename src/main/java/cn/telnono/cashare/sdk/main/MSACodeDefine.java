/*
 * Holds the constants shared by the SDK entry classes: revocation reason codes, key-mode
 * selectors, certificate-type and algorithm codes, and the numeric result codes that callbacks
 * report. MSAConfig compares its mode argument against the key-mode strings. MSAConfig and
 * MSAUserPinManager report the EC_ codes below, or pass through codes returned by the certificate
 * library and the server, to a callback.
 */
package cn.telnono.cashare.sdk.main;

public class MSACodeDefine {
  /**
   * Reason codes are strings, and the numbering runs 0 to 7, then 10 to 13, then 99, so callers
   * must not assume a contiguous range.
   */
  public static final String MSA_UNSPECIFIED = "0";
  public static final String MSA_KEYCOMPROMISE = "1";
  public static final String MSA_CACOMPROMISE = "2";
  public static final String MSA_AFFILIATIONCHANGED = "3";
  public static final String MSA_SUPERSEDED = "4";
  public static final String MSA_CESSATIONOFOPERATION = "5";
  public static final String MSA_CERTIFICATEHOLD = "6";
  public static final String MSA_REMOVEFROMCRL = "7";
  public static final String MSA_KEY_DAMAGE = "10";
  public static final String MSA_CERT_CHANGE = "11";
  public static final String MSA_CERT_STOP = "12";
  public static final String MSA_CERT_LOSE = "13";
  public static final String MSA_OTHE_REASON = "99";

  /**
   * Used by MSAConfig.initConfig: "0" selects provider type 1 with the local database file, and
   * "1" selects provider type 7 with a separate database file and the online endpoint.
   */
  public static final String MSA_KEY_MODE_LOCAL = "0";
  public static final String MSA_KEY_MODE_SPLITE = "1";

  public static final String MSA_CT_RSA_COMPANY = "1020";  // 机构RSA证书
  public static final String MSA_CT_RSA_PERSON = "1018"; // 个人RSA证书
  public static final String MSA_CT_SM2_COMPANY = "1028";  // 机构SM2证书
  public static final String MSA_CT_SM2_PERSON = "1026"; // 个人SM2证书
  public static final String MSA_AKA_RSA_2048 = "514";
  public static final String MSA_AKA_RSA_4096 = "515";
  public static final String MSA_AKA_SM2 = "256";

  /**
   * Callers compare these boxed Integers with int results using != or ==, which unboxes the field
   * and compares by value. SDK-defined errors count up from 10000000, and 0 is also what the
   * library calls return on success.
   */
  public static Integer EC_SUCCESS = Integer.valueOf(0);
  public static Integer EC_PARAM_IS_EMPTY = Integer.valueOf(10000000);
  public static Integer EC_HTTP_RESPONSE_FAIL = Integer.valueOf(10000001);
  public static Integer EC_HTTP_RESP_DATA_NIL = Integer.valueOf(10000002);
  public static Integer EC_KEY_ALG_NOT_MATCHED = Integer.valueOf(10000003);
  public static Integer EC_PARAM_IS_INVALID = Integer.valueOf(10000004);
  public static Integer EC_PARSE_RESPONSE_DATA_FAIL = Integer.valueOf(10000005);
  public static Integer EC_CERT_IS_NOT_EXIST = Integer.valueOf(10000006);
  public static Integer EC_GET_SIGN_CONTENT_NIL = Integer.valueOf(10000007);
  public static Integer EC_LOCAL_STORE_IS_EMPTY = Integer.valueOf(10000008);
  public static Integer EC_LOCAL_STORE_NOT_MATCH = Integer.valueOf(10000009);
  public static Integer EC_METHOD_NO_IMPLEMENTED = Integer.valueOf(10000010);
  public static Integer EC_USER_PIN_IS_NOT_MATCH = Integer.valueOf(10000011);
  public static Integer EC_GET_DATA_OPERATE_STATE_FAIL = Integer.valueOf(10000012);
}
