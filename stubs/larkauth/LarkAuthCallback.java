/*
 * Stand-in for the Lark (Feishu) auth SDK's result callback.
 */
package larkauth;

public interface LarkAuthCallback {
    void onSuccess(LarkAuthResult result);

    void onFail(LarkAuthResult result);
}
