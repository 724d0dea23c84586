/*
 * The actions a screen must carry out for web pages. JsBridge calls them on the main thread, only
 * for white-listed pages, with arguments parsed from the page's JSON.
 */
package im.fenqi.module.js;

import im.fenqi.module.js.model.LoginArgs;
import im.fenqi.module.js.model.StackInfo;

import java.util.ArrayList;

/**
 * What a web page asks of the screen that holds it, through the JS bridge.
 */
public interface JsPageHost {

    boolean enableGesture(boolean enable, String keyType);

    void pushStack(StackInfo stackInfo);

    void popStack(String url, boolean fresh);

    void resetStacks(ArrayList<StackInfo> stackInfoList);

    void OAuthAccount(LoginArgs args);
}
