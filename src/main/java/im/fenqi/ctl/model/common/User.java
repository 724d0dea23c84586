/*
 * appId is the key sent by the loan calls in MainFragment and the bill and failure pages. id is
 * the value PageEventReporter registers.
 */
package im.fenqi.ctl.model.common;

public class User {
    private String id;
    private String name;
    private String mobile;
    private String hiddenMobile;
    private String appId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHiddenMobile() {
        return hiddenMobile;
    }

    public String getAppId() {
        return appId;
    }
}
