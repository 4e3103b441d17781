/*
 * Sends form-encoded POST requests to the platform server and returns each response body as a
 * string. post copies the caller's fields, adds app_id and the current token, and queues the
 * request on one shared worker thread. request performs the blocking HTTP exchange, and the result
 * or exception is then posted to the main-thread Handler. params builds the field maps that the
 * endpoint methods here and in PayRequester pass to post; those methods differ only in path and
 * fields.
 */
package com.melvilia.gamesdk.pro.api;

import android.os.Handler;
import android.os.Looper;

import com.melvilia.gamesdk.common.utils.AppMetaUtils;
import com.melvilia.gamesdk.pro.http.ApiConstants;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.model.LoginInfo;
import com.melvilia.gamesdk.pro.net.NetworkInitializer;
import com.melvilia.gamesdk.pro.weixin.WeiXinAuthInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform server's account, role and message calls. Each request carries the app id and, once
 * logged in, the token; the requests run one after another off the main thread, in the order they
 * were made, and each answer comes back on the main thread.
 */
public class SdkApiClient {

    /**
     * Delivers every callback on the main looper, so onSuccess and onError can touch UI directly.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One worker runs requests one at a time in submission order. A slow request therefore delays
     * every later one, including PayRequester's payment calls.
     */
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();

    static void post(String path, Map<String, String> params, final ResponseCallback<String> callback) {
        // Copying means the caller's map is never changed and may even be unmodifiable. A caller
        // key named app_id is overwritten by the value put next.
        final Map<String, String> body = new LinkedHashMap<>(params);
        body.put("app_id", AppMetaUtils.getAppId());
        // The token is read now, on the calling thread, not when the request is sent. A request
        // queued just before logout therefore still carries the old token.
        if (LoginInfo.getInstance().isLogin()) {
            body.put("token", LoginInfo.getInstance().getToken());
        }
        // The base URL is also fixed at call time. path is appended with no separator, so one of
        // the two must supply the slash.
        final String url = NetworkInitializer.getBaseUrl() + path;
        requests.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(url, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback makes the request fire-and-forget: both the answer
                            // and any error are dropped.
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The flag is true for network failures and non-200 statuses,
                                // which arrive as IOException. It is false for anything else, such
                                // as a runtime exception inside request.
                                callback.onError(e, e instanceof IOException);
                            }
                        }
                    });
                }
            }
        });
    }

    private static String request(String url, Map<String, String> body) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value is sent as an empty field. For example, name "a b" and vip_id null
            // encode, in map order, as name=a+b&vip_id=.
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows up to 10 s to connect and 15 s per read. A timeout surfaces as an IOException
            // through onError.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, even another 2xx, counts as failure; for example, 500
            // becomes IOException "HTTP 500".
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Collects the whole body before decoding it, so a multi-byte character split
                // across 4096-byte reads still decodes correctly.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on both success and failure, releasing the connection after each request.
            connection.disconnect();
        }
    }

    static Map<String, String> params(String... keysAndValues) {
        // A HashMap, so the order of fields on the wire does not follow the order of the
        // arguments.
        Map<String, String> params = new HashMap<>();
        // Reads the arguments as key, value pairs, and an odd trailing key is ignored, so
        // params("a","1","b") gives {a=1}. A repeated key keeps its last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public void loginWithPassword(String username, String password, ResponseCallback<String> callback) {
        post(ApiConstants.LOGIN, params("username", username, "password", password), callback);
    }

    public void quickRegister(ResponseCallback<String> callback) {
        post(ApiConstants.REGISTER, params(), callback);
    }

    /**
     * @param type what the code is for, e.g. "login"
     */
    public void sendSmsCode(String type, String phone, ResponseCallback<String> callback) {
        post(ApiConstants.SEND_SMS, params("type", type, "phone", phone), callback);
    }

    public void loginWithVerifyCode(String phone, String code, ResponseCallback<String> callback) {
        post(ApiConstants.LOGIN_CODE, params("phone", phone, "code", code), callback);
    }

    /**
     * Login with a number the one-tap service has confirmed.
     */
    public void loginWithPhone(String phone, String type, ResponseCallback<String> callback) {
        post(ApiConstants.LOGIN_PHONE, params("phone", phone, "type", type), callback);
    }

    public void loginWithWeiXin(WeiXinAuthInfo authInfo, ResponseCallback<String> callback) {
        post(ApiConstants.LOGIN_WEIXIN, weiXinParams(authInfo), callback);
    }

    public void bindWeiXin(WeiXinAuthInfo authInfo, ResponseCallback<String> callback) {
        post(ApiConstants.BIND_WEIXIN, weiXinParams(authInfo), callback);
    }

    /**
     * authInfo must not be null. Its five fields go out under the unionid, openid, nickname,
     * headimgurl and sex keys.
     */
    private Map<String, String> weiXinParams(WeiXinAuthInfo authInfo) {
        return params("unionid", authInfo.getUnionid(), "openid", authInfo.getOpenid(),
                "nickname", authInfo.getNickname(), "headimgurl", authInfo.getHeadimgurl(), "sex", authInfo.getSex());
    }

    public void checkBindWeiXin(ResponseCallback<String> callback) {
        post(ApiConstants.CHECK_BIND_WEIXIN, params(), callback);
    }

    public void verifyRealName(String name, String idNumber, ResponseCallback<String> callback) {
        post(ApiConstants.REAL_NAME, params("name", name, "id_number", idNumber), callback);
    }

    public void getCertificationInfo(ResponseCallback<String> callback) {
        post(ApiConstants.CERTIFICATION, params(), callback);
    }

    public void memberInit(ResponseCallback<String> callback) {
        post(ApiConstants.MEMBER_INIT, params(), callback);
    }

    public void getPoster(ResponseCallback<String> callback) {
        post(ApiConstants.POSTER, params(), callback);
    }

    public void uploadRoleInfo(Map<String, String> roleMap) {
        // Role, event and device uploads pass no callback, so their outcome is never reported.
        post(ApiConstants.ROLE, roleMap, null);
    }

    public void getUnreadCount(ResponseCallback<String> callback) {
        post(ApiConstants.UNREAD, params(), callback);
    }

    public void logEvent(String event, String value) {
        post(ApiConstants.EVENT, params("event", event, "value", value), null);
    }

    public void reportDevice(Map<String, String> device) {
        post(ApiConstants.DEVICE, device, null);
    }
}
