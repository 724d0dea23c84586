/*
 * A bank card's number and bank name, read-only. PreBillInfo carries it through a parcel as JSON.
 */
package im.fenqi.ctl.model;

public class BankCardInfo {
    private String accountNumber;
    private String bankName;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankName() {
        return bankName;
    }
}
