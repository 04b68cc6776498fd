/*
 * Sends the configured request as a JSON POST over HttpURLConnection on a new thread and reports
 * the outcome to the base-class handler by message code. Config headers are copied first, then an
 * SDK-TOKEN Authorization header is added, and the body comes from buildBody. A 200 response is
 * read whole and sent as 1001, any other status as 1002, and URL or I/O failures as 1003 or 1004.
 */
package cn.telnono.cashare.sdk.http.requester;

import android.os.Message;

import cn.telnono.cashare.sdk.http.bean.RequestConfig;
import cn.telnono.cashare.sdk.http.callBack.ResponseCallBack;
import cn.telnono.cashare.sdk.util.SdkSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HttpRequest extends BaseRequester {

    public HttpRequest(RequestConfig requestConfig,ResponseCallBack callBack) {
        this.requestConfig = requestConfig;
        this.callBack=callBack;
    }

    @Override
    public void execute() {
        // Each call starts its own thread, keeping network I/O off the calling thread.
        new Thread() {
            @Override
            public void run() {
                String httpUrl = requestConfig.getUrl();
                URL url = null;
                try {
                    // A string without a known protocol throws MalformedURLException here, which
                    // is reported as 1003.
                    url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setReadTimeout(requestConfig.getReadTimeout());
                    conn.setConnectTimeout(requestConfig.getConnectTimeout());
                    conn.setDoInput(true); //允许输入流，即允许下载
                    conn.setUseCaches(true); //允许缓冲
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.setRequestMethod("POST"); //使用post方式提交
                    conn.setDoOutput(true); //允许输出
                    // This is always true with the shown RequestConfig, whose headers start as an
                    // empty map and have no setter. The Authorization line comes after the loop,
                    // so it replaces any same-named header from the config.
                    if (requestConfig.getHeaders()!=null) {
                        for (Object o : requestConfig.getHeaders().entrySet()) {
                            Map.Entry<String,String> item = (Map.Entry<String, String>) o;
                            conn.setRequestProperty(item.getKey(),item.getValue());
                        }
                        conn.setRequestProperty("Authorization", "SDK-TOKEN " + SdkSettings.getAuthToken());
                    }
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    try {
                        // Writing to the output stream sends the request; buildBody's string is
                        // encoded with the platform default charset.
                        out.write(buildBody().getBytes());
                        out.flush();
                    } finally {
                        out.close(); //flush并关闭
                    }

                    // getResponseCode reads the response status. Only exactly 200 counts as
                    // success, so 201 or 204 go to 1002.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();//获取输入流
                        int len = -1;
                        // Each read fills at most 1 MiB (1024 * 1024 bytes); the loop repeats
                        // until end of stream.
                        byte[] buf = new byte[1024 * 1024];
                        // The bytes are decoded once, after the last read, so a character split
                        // across two reads stays whole.
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try {
                            while ((len = is.read(buf)) != -1) {
                                body.write(buf, 0, len);
                            }
                        } finally {
                            is.close();
                        }
                        Message message = handler.obtainMessage();
                        message.what = 1001;
                        message.obj = body.toString();
                        // Delivered as 1001; the handler then passes the body on or parses it
                        // according to responseType.
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(1002);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1003);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1004);
                }

            }
        }.start();
    }


}
