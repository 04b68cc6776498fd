package cn.telnono.cashare.sdk.main.outbean;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every SDK result: code is 0 on success, message says what happened. The platform
 * answers with "msg" at the top level, which the Gson deserializers read into message.
 */
public class BaseSdkResult {
    public Integer code;
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
