/*
 * Result that carries a generated certificate signing request as a string.
 */
package cn.telnono.cashare.sdk.main.outbean;

public class CertRequestResult extends BaseSdkResult {
    public String csr; // 证书请求
}
