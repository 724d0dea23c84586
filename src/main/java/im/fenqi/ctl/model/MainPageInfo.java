/*
 * The server's main page state. MainFragment passes page to switchUI, where 0 to 2 pick a sub page
 * and any other value picks the failure page.
 */
package im.fenqi.ctl.model;

/**
 * Which sub page of the main tab the user is on, with what it shows.
 */
public class MainPageInfo {
    private int page;
    private String title;
    private String tip;
    private PreBillInfo preBill;

    public int getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getTip() {
        return tip;
    }

    public PreBillInfo getPreBill() {
        return preBill;
    }
}
