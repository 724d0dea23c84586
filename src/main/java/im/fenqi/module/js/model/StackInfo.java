/*
 * Parsed by Gson from page JSON, alone or as a list; being Serializable, it can be put into a
 * Bundle or Intent.
 */
package im.fenqi.module.js.model;

import java.io.Serializable;

/**
 * A web page on the page stack: the tab group it belongs to and its link.
 */
public class StackInfo implements Serializable {
    private String groupId;
    private String url;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
