/*
 * Carries one certificate serial number and its type as public fields.
 */
package cn.telnono.cashare.sdk.http.entity;

public class CertSnRequest {
    /**
     * 证书SN
     */
    public String certSn;
    /**
     * 证书类型
     */
    public Integer certSnType;
}
