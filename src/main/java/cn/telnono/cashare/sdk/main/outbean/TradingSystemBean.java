package cn.telnono.cashare.sdk.main.outbean;

import com.google.gson.annotations.SerializedName;

public class TradingSystemBean {
    public String systemName; // 交易单位名称
    public String systemCode; // 交易单位编码
    /**
     * Gson reads either "tradingSystemId" or "id" into this field and writes it back as
     * "tradingSystemId".
     */
    @SerializedName(value = "tradingSystemId", alternate = {"id"})
    public String tradingSystemId; // 交易系统 id
    public String url; // 交易系统 URL
    public String createTime; // 交易系统创建时间
    /**
     * Boxed, so it is null when the response omits it.
     */
    public Integer tradingPlatformId; // 交易平台 id
}
