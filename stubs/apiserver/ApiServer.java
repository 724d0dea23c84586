// Stand-in for the app's own server: a small HTTP server on this machine that keeps its state in
// memory and answers the app's calls (captcha, login, main page, balance, loan, bill, face check
// parameters, page events) from the requests it got.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Each request's JSON body is read as a string map (an empty map when the body is empty) and
 * answered under the class lock, which guards the plain maps and every customer's fields. An
 * unknown path answers 404. Login must send the six-digit code last issued for that mobile; the
 * code is then removed, so it works once. Login creates the customer on first use and indexes them
 * by a random appId, which every later call must send or gets "401". Each customer moves through
 * the states CONFIRM, CHECKING, then BILL or FAILURE, then back to CONFIRM. A call made in the
 * wrong state answers "2001" and changes nothing.
 */
public class ApiServer {
    /** Sub pages of the main tab: the loan to confirm, the bill, the check, the refusal. */
    static final int CONFIRM = 0, BILL = 1, CHECKING = 2, FAILURE = 3;
    /** Loans granted to one account; the next one is refused. */
    static final int MAX_LOANS = 2;
    static final double PRINCIPAL = 1000, SERVICE_FEE = 56;

    private static HttpServer server;
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();
    private static final Map<String, String> captchas = new HashMap<>();
    private static final Map<String, Customer> byMobile = new HashMap<>();
    private static final Map<String, Customer> byAppId = new HashMap<>();
    private static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    static class Customer {
        final Map<String, String> user = new LinkedHashMap<>();
        int page = CONFIRM;
        int loans;
        int balance;
    }

    /** Starts the server on the port of the app's "api_host" setting, once. */
    public static synchronized void start(String apiHost) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(apiHost).getPort()), 0);
            server.createContext("/", ApiServer::handle);
            server.start();
        }
    }

    public static List<Map<String, String>> events() {
        return events;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<String, String> body = gson.fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
            synchronized (ApiServer.class) {
                answer = answer(exchange.getRequestURI().getPath(), body == null ? new HashMap<>() : body);
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> result(String code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultCode", code);
        result.put("resultMsg", message);
        result.put("data", data);
        return result;
    }

    private static Map<String, Object> answer(String path, Map<String, String> body) {
        String mobile = body.get("mobile");
        switch (path) {
            case "/user/captcha":
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return result("1001", "手机号格式不正确", null);
                }
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                captchas.put(mobile, code);
                SmsGateway.send(mobile, "您的登录验证码为" + code + "，请勿告诉他人。");
                return result("0", "sent", null);
            case "/user/login":
                if (mobile == null || body.get("captcha") == null || !body.get("captcha").equals(captchas.get(mobile))) {
                    return result("1002", "短信验证码错误", null);
                }
                captchas.remove(mobile);
                return result("0", "ok", byMobile.computeIfAbsent(mobile, ApiServer::newCustomer).user);
            case "/event":
                events.add(body);
                return result("0", "ok", null);
        }
        Customer customer = byAppId.get(body.get("appId"));
        if (customer == null) {
            return result("401", "请重新登录", null);
        }
        switch (path) {
            case "/main/page":
                return result("0", "ok", mainPage(customer));
            case "/main/balance":
                return result("0", "ok", customer.balance);
            case "/loan/agreement":
                return result("0", "ok", Collections.singletonMap("html", "<h3>借款协议</h3><p>借款人"
                        + customer.user.get("hiddenMobile") + "借款" + PRINCIPAL + "元，30天内还款"
                        + (PRINCIPAL + SERVICE_FEE) + "元。</p>"));
            case "/loan/confirm":
                return move(customer, CONFIRM, CHECKING, "没有待确认的借款");
            case "/bill/repay":
                customer.balance = customer.page == BILL ? 0 : customer.balance;
                return move(customer, BILL, CONFIRM, "没有待还的账单");
            case "/loan/acknowledge":
                return move(customer, FAILURE, CONFIRM, "没有需要确认的结果");
            case "/face/liveness":
                return result("0", "ok", Collections.singletonMap("maxSequenceTry", 3));
            default:
                return null;
        }
    }

    private static Customer newCustomer(String mobile) {
        Customer customer = new Customer();
        customer.user.put("id", String.valueOf(byMobile.size() + 1));
        customer.user.put("name", "");
        customer.user.put("mobile", mobile);
        customer.user.put("hiddenMobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
        customer.user.put("appId", UUID.randomUUID().toString());
        byAppId.put(customer.user.get("appId"), customer);
        return customer;
    }

    private static Map<String, Object> move(Customer customer, int from, int to, String refusal) {
        if (customer.page != from) {
            return result("2001", refusal, null);
        }
        customer.page = to;
        return result("0", "ok", null);
    }

    /** A loan under check is decided when the user next asks for the main page. */
    private static Map<String, Object> mainPage(Customer customer) {
        if (customer.page == CHECKING) {
            customer.page = customer.loans < MAX_LOANS ? BILL : FAILURE;
            if (customer.page == BILL) {
                customer.loans++;
                customer.balance = (int) PRINCIPAL;
            }
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("accountNumber", "6222020200" + customer.user.get("mobile").substring(7));
        card.put("bankName", "工商银行");
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("repaymentAmount", PRINCIPAL + SERVICE_FEE);
        bill.put("serviceFee", SERVICE_FEE);
        bill.put("dueDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 30L * 86400000)));
        bill.put("bankCardInfo", card);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("page", customer.page);
        page.put("preBill", bill);
        if (customer.page == BILL) {
            page.put("title", "第" + customer.loans + "笔借款已放款(共可借" + MAX_LOANS + "笔)");
        } else if (customer.page == FAILURE) {
            page.put("title", "借款未通过审核");
            page.put("tip", "每个账户最多可借款" + MAX_LOANS + "次");
        }
        return page;
    }
}
