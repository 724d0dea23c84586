/*
 * A fixed agreement, Serializable so it can be passed in a Bundle. From outside, only its title
 * and HTML can be read.
 */
package im.fenqi.ctl.model.common;

import java.io.Serializable;

public class Agreement implements Serializable {
    private final int type;
    private final String title;
    private final String html;

    public Agreement(int type, String title, String html) {
        this.type = type;
        this.title = title;
        this.html = html;
    }

    public String getTitle() {
        return title;
    }

    public String getHtml() {
        return html;
    }
}
