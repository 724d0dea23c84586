// Stand-in for the SMS gateway that carries the app's login codes: it prints each message and
// keeps the last one per mobile number.
package apiserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmsGateway {
    private static final Map<String, String> lastMessages = new ConcurrentHashMap<>();

    public static void send(String mobile, String text) {
        lastMessages.put(mobile, text);
        System.out.println("SMS to " + mobile + ": " + text);
    }

    public static String lastMessage(String mobile) {
        return lastMessages.get(mobile);
    }
}
