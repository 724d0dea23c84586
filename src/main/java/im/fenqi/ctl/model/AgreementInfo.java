/*
 * Carries one agreement's HTML, readable only through its getter.
 */
package im.fenqi.ctl.model;

public class AgreementInfo {
    private String html;

    public String getHtml() {
        return html;
    }
}
