package cn.telnono.cashare.sdk.handle;

import android.content.Context;

/**
 * SDK全局配置
 */
public abstract class SdkConfig {

    /**
     * app上下文
     */
    public static Context appContext;

    /**
     * 接口访问成功默认提示
     */
    public static String successMessage = "success";
    /**
     * 接口访问失败默认提示
     */
    public static String httpErrorMessage = "http response fail.";
    /**
     * 解析接口返回数据失败默认提示
     */
    public static String parseErrorMessage = "parse response data fail.";

    /**
     * 当前环境信息
     */
    public static int envMode = 7;

    /**
     * Base64编码数据
     */
    public static String encodedBlob = "dEwBAQAAAAEyMDIyMDYxNTAwMDAwMDIwMjIwNjMwMDAwMDAwMEQCIF/9mrVWeJZaSfzF3jSdCi8kwD2mgUrY4mYeQvQWDp4GAiADnW8f1wGCeYrpPFOAN78tDdNQsE4/+/9sofmHvv3kwAAAAAAAAAAAAAAADGZvcmV2ZXI9dHJ1ZQ==";
}
