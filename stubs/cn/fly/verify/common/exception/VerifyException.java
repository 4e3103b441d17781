/*
 * Stand-in for the one-tap phone sign-in SDK (not the real one): a failed verification.
 */
package cn.fly.verify.common.exception;

public class VerifyException extends Exception {
    private final String extraDesc;

    public VerifyException(String message, String extraDesc) {
        super(message);
        this.extraDesc = extraDesc;
    }

    public String getExtraDesc() {
        return extraDesc;
    }
}
