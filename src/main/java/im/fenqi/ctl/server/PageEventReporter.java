/*
 * One shared instance sends page views and button clicks through LoanApi.reportEvent on the io
 * scheduler, so the caller's thread is not blocked. register copies the current user's id, and
 * unregister clears it. send always passes whatever id is held at that moment.
 */
package im.fenqi.ctl.server;

import im.fenqi.ctl.App;
import im.fenqi.ctl.api.LoanApi;
import im.fenqi.ctl.api.rx.EmptyOnError;
import im.fenqi.ctl.model.common.User;

import io.reactivex.schedulers.Schedulers;

/**
 * Sends page and button events to the app's server, under the registered user while there is one.
 */
public class PageEventReporter {
    private static final PageEventReporter instance = new PageEventReporter();
    private String userId;

    public static PageEventReporter getInstance() {
        return instance;
    }

    public void register() {
        User user = App.getApp().getCurrentUser();
        userId = user != null ? user.getId() : null;
    }

    public void unregister() {
        userId = null;
    }

    public void onPageEvent(String page, String type) {
        send(page, type);
    }

    public void onBtnEvent(String name) {
        // A button event reuses the page event path, with the type "click".
        send(name, "click");
    }

    private void send(String name, String type) {
        LoanApi.reportEvent(userId, name, type).subscribeOn(Schedulers.io())
                .subscribe(result -> { }, EmptyOnError.INSTANCE);
    }
}
