/*
 * A bill that can travel in a Bundle as a Parcelable. The two doubles and the due date are written
 * as they are. The bank card is written as a JSON string through JsonUtils and parsed back into a
 * new BankCardInfo. The read order in CREATOR must match the write order exactly, or values land
 * in the wrong fields.
 */
package im.fenqi.ctl.model;

import android.os.Parcel;
import android.os.Parcelable;

import im.fenqi.common.util.JsonUtils;

public class PreBillInfo implements Parcelable {
    private double repaymentAmount;
    private double serviceFee;
    private String dueDate;
    private BankCardInfo bankCardInfo;

    public double getRepaymentAmount() {
        return repaymentAmount;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public String getDueDate() {
        return dueDate;
    }

    public BankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(repaymentAmount);
        dest.writeDouble(serviceFee);
        dest.writeString(dueDate);
        // Writing the card as JSON means BankCardInfo does not need to be Parcelable itself.
        dest.writeString(JsonUtils.toJson(bankCardInfo));
    }

    public static final Creator<PreBillInfo> CREATOR = new Creator<PreBillInfo>() {
        @Override
        public PreBillInfo createFromParcel(Parcel in) {
            PreBillInfo info = new PreBillInfo();
            info.repaymentAmount = in.readDouble();
            info.serviceFee = in.readDouble();
            info.dueDate = in.readString();
            // The card is parsed into a fresh object, so the read bill never shares its card with
            // the bill that was written.
            info.bankCardInfo = JsonUtils.fromJson(in.readString(), BankCardInfo.class);
            return info;
        }

        @Override
        public PreBillInfo[] newArray(int size) {
            return new PreBillInfo[size];
        }
    };
}
