/*
 * A generic wrapper for every server answer. Callers here check that the code is "0" and also that
 * getData is not null before using the data.
 */
package im.fenqi.ctl.model.common;

/**
 * The server's answer: resultCode "0" is success.
 */
public class Result<T> {
    private String resultCode;
    private String resultMsg;
    private T data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public T getData() {
        return data;
    }
}
