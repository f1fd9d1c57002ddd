/*
 * Stand-in for the Lark (Feishu) auth SDK's result: the auth code on success, the error otherwise.
 */
package larkauth;

public class LarkAuthResult {
    public Object data;
}
