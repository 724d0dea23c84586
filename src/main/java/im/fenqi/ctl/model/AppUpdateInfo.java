/*
 * Read-only update details: the version number, the download link, whether the update is forced,
 * and a minimum version code.
 */
package im.fenqi.ctl.model;

public class AppUpdateInfo {
    private int appVersionNo;
    private String appUrl;
    private boolean appForce;
    private int minVersionCode;

    public int getAppVersionNo() {
        return appVersionNo;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public boolean isAppForce() {
        return appForce;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }
}
