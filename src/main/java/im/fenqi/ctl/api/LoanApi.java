/*
 * Each public method names a server path, a data class and its request fields, then hands them to
 * post. post builds a cold Observable: on each subscription it opens a fresh HTTP connection,
 * writes the fields as a flat JSON object, reads the whole answer and parses it into a Result
 * whose data has the given class. Threading is left to the caller, such as ApiTransformers.doApi.
 * Any IO error, HTTP error status or unparsable body reaches the subscriber as onError.
 */
package im.fenqi.ctl.api;

import com.google.gson.reflect.TypeToken;

import im.fenqi.common.util.JsonUtils;
import im.fenqi.ctl.model.AgreementInfo;
import im.fenqi.ctl.model.LivenessParams;
import im.fenqi.ctl.model.MainPageInfo;
import im.fenqi.ctl.model.common.Result;
import im.fenqi.ctl.model.common.User;
import im.fenqi.ctl.storage.AppStorage;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's server calls. Each posts its fields as JSON to the host that the manifest's "api_host"
 * names and answers a Result; the call runs when the Observable is subscribed.
 */
public class LoanApi {

    public static Observable<Result<Object>> sendCaptcha(String mobile) {
        return post("user/captcha", Object.class, "mobile", mobile);
    }

    public static Observable<Result<User>> login(String mobile, String captcha) {
        return post("user/login", User.class, "mobile", mobile, "captcha", captcha);
    }

    public static Observable<Result<MainPageInfo>> getMainPage(String appId) {
        return post("main/page", MainPageInfo.class, "appId", appId);
    }

    public static Observable<Result<Integer>> getBalance(String appId) {
        return post("main/balance", Integer.class, "appId", appId);
    }

    public static Observable<Result<AgreementInfo>> getAgreementContent(String appId) {
        return post("loan/agreement", AgreementInfo.class, "appId", appId);
    }

    public static Observable<Result<Object>> loanConfirm(String appId) {
        return post("loan/confirm", Object.class, "appId", appId);
    }

    public static Observable<Result<Object>> repay(String appId) {
        return post("bill/repay", Object.class, "appId", appId);
    }

    public static Observable<Result<Object>> acknowledgeResult(String appId) {
        return post("loan/acknowledge", Object.class, "appId", appId);
    }

    public static Observable<Result<LivenessParams>> getLivenessParams(String appId) {
        return post("face/liveness", LivenessParams.class, "appId", appId);
    }

    public static Observable<Result<Object>> reportEvent(String userId, String name, String type) {
        return post("event", Object.class, "userId", userId, "name", name, "type", type);
    }

    private static <T> Observable<Result<T>> post(String path, Class<T> dataClass, String... fields) {
        // Builds the type Result<dataClass>, so Gson fills data as that class; for getBalance the
        // answer's data becomes an Integer.
        Type type = TypeToken.getParameterized(Result.class, dataClass).getType();
        return Observable.fromCallable(() -> {
            Map<String, String> body = new LinkedHashMap<>();
            // Fields come in key, value pairs; an odd trailing key is dropped and a repeated key
            // keeps its last value. For ("appId", "7") the body is {"appId":"7"}.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                body.put(fields[i], fields[i + 1]);
            }
            // The path is appended as it is, so the api_host value must end with a slash.
            HttpURLConnection conn = (HttpURLConnection) new URL(AppStorage.getInstance().getMetaValue("api_host") + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Having output makes HttpURLConnection send a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(JsonUtils.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, which ends the Observable with that
            // error.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                // The connection is disconnected even when reading fails, so it is released.
                conn.disconnect();
            }
            Result<T> result = JsonUtils.fromJson(bytes.toString("UTF-8"), type);
            if (result == null) {
                // An answer that is not a Result becomes an error here, so subscribers get onError
                // instead of an empty value.
                throw new IllegalStateException("bad answer from " + path);
            }
            return result;
        });
    }
}
