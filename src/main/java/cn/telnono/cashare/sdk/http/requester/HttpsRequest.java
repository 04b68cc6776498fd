/*
 * HTTPS form of HttpRequest. Before each connection it installs a process-wide default TLS socket
 * factory built from the platform's default trust and key material. It also sets a hostname
 * verifier that defers to the system default, then sends the same JSON POST with the config
 * headers and SDK-TOKEN authorization. The result and failure codes sent to the base handler match
 * the HTTP path.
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
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpsRequest extends BaseRequester {


    /**
     * Looks up the default verifier on every call, so it follows any later change to
     * HttpsURLConnection's default.
     */
    public static final HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public HttpsRequest(RequestConfig requestConfig, ResponseCallBack callBack) {
        this.requestConfig = requestConfig;
        this.callBack = callBack;
    }

    /**
     * Package-private entry that execute calls before each connection.
     */
    static void setupSsl() {
        installSocketFactory();
    }

    /**
     * 使用系统默认的证书校验安装SSL套接字工厂
     */
    private static void installSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make init use the platform defaults, so server
            // certificates are checked against the system trust store.
            sslContext.init(null, null, new SecureRandom());
            // Becomes the default for every HttpsURLConnection opened later in the process, not
            // just this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute() {
        new Thread() {
            @Override
            public void run() {
                String httpUrl = requestConfig.getUrl();
                URL url = null;
                try {
                    url = new URL(httpUrl);
                    // Runs only after the URL parses, so a malformed URL skips the factory
                    // install.
                    HttpsRequest.setupSsl();
                    // openConnection returns an HttpsURLConnection for https URLs;
                    // RequestBuilder.send routes only URLs starting with "https" here.
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setReadTimeout(requestConfig.getReadTimeout());
                    conn.setConnectTimeout(requestConfig.getConnectTimeout());
                    conn.setDoInput(true); //允许输入流，即允许下载
                    conn.setUseCaches(true); //允许缓冲
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.setRequestMethod("POST"); //使用post方式提交
                    conn.setDoOutput(true); //允许输出
                    // Per-connection verifier that delegates to the default verifier during the
                    // handshake.
                    conn.setHostnameVerifier(HttpsRequest.defaultHostnameVerifier);
                    if (requestConfig.getHeaders()!=null) {
                        for (Object o : requestConfig.getHeaders().entrySet()) {
                            Map.Entry<String,String> item = (Map.Entry<String, String>) o;
                            conn.setRequestProperty(item.getKey(),item.getValue());
                        }
                        // Added after the config headers, so it replaces any Authorization entry
                        // from the config.
                        conn.setRequestProperty("Authorization", "SDK-TOKEN " + SdkSettings.getAuthToken());
                    }
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    try {
                        out.write(buildBody().getBytes());
                        out.flush();
                    } finally {
                        out.close(); //flush并关闭
                    }

                    // Only status 200 is success; any other status, such as 201 or 304, goes to
                    // 1002.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();//获取输入流
                        int len = -1;
                        // Reads in chunks of up to 1 MiB (1024 * 1024 bytes) until end of stream.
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
                        // Code 1001 carries the decoded body to the handler.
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
