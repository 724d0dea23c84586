/*
 * One read-only flag that says whether an agreement is shown.
 */
package im.fenqi.ctl.model;

public class ExtraConfig {
    private boolean showAgreement;

    public boolean isShowAgreement() {
        return showAgreement;
    }
}
