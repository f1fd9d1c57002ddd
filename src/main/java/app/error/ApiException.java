/*
 * Checked exception that carries only a numeric API error code, optionally wrapping the underlying
 * cause.
 */
package app.error;

/**
 * 描述: 只有一个错误码的异常
 */
public class ApiException extends Exception{
    /** 接口错误码 */
    public int code;

    public ApiException(int code) {
        super();
        this.code = code;
    }

    public ApiException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

}
