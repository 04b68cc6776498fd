/*
 * Shared base of the HTTP and HTTPS requesters. Subclasses run the POST on a worker thread and
 * post a result code to a main-looper Handler, which then calls the ResponseCallBack. The shown
 * subclasses send code 1001 with the body, 1002 for a non-200 status, 1003 for a malformed URL and
 * 1004 for an I/O error. Code 1006 reports the fixed string "succeed". Subclass constructors set
 * requestConfig and callBack, and the handler needs both.
 */
package cn.telnono.cashare.sdk.http.requester;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.telnono.cashare.sdk.http.bean.RequestConfig;
import cn.telnono.cashare.sdk.http.callBack.ResponseCallBack;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 网络请求基类 http/https请求类均继承与此类
 */
public abstract class BaseRequester  {

    RequestConfig requestConfig;
    ResponseCallBack callBack;

    /**
     * Both subclasses return at once; the result arrives later through the handler.
     */
    public abstract void execute();

    /**
     * 处理请求成功后的网络数据
     */
    private void handleResponse(String data) {

    }

    /**
     * 构建请求体 将请求参数序列化为JSON 无参数时返回空对象
     */
    public  String buildBody(){
        // Null or empty params produce "{}", so the body is always a JSON object.
        if(requestConfig.getParams()==null || requestConfig.getParams().size()==0){
            return "{}";
        }
        Map<String,Object> paramMap = requestConfig.getParams();
        return  new Gson().toJson(paramMap);
    }

    /**
     * Does nothing here; it is called before onError for codes 1002 to 1004.
     */
    public void onFailure(String msg) {
    }

    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread sent the
     * message.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    String data = (String) msg.obj;
                    handleResponse(data);
                    // Any other responseType is parsed with Gson before onSuccess; a body that
                    // does not parse goes to onError.
                    if (requestConfig.getResponseType()==String.class) {
                        callBack.onSuccess(data);
                    }else{
                        Object parsed;
                        try {
                            parsed = new Gson().fromJson(data, requestConfig.getResponseType());
                        } catch (JsonParseException e) {
                            callBack.onError(e);
                            callBack.onFinish();
                            // Skips the shared onFinish below, since it was already called on this
                            // path.
                            break;
                        }
                        callBack.onSuccess(parsed);
                    }
                    callBack.onFinish();
                    break;
                case 1002:
                    onFailure("ServerException");
                    callBack.onError(new Exception("ServerException"));
                    callBack.onFinish();
                    break;
                case 1003:
                    onFailure("MalformedURLException");
                    callBack.onError(new MalformedURLException("MalformedURLException"));
                    callBack.onFinish();
                    break;
                case 1004:
                    onFailure("IOException");
                    callBack.onError(new IOException("IOException"));
                    callBack.onFinish();
                    break;
                case 1006:
                    callBack.onSuccess("succeed");
                    callBack.onFinish();
                    break;
            }
        }
    };
}
