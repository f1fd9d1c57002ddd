/*
 * Stand-in for the DingTalk open-auth SDK's environment checks as the CalDAV card utilities name
 * them: the same checks as dingtalk.DingTalkChecks.
 */
package authcheck;

public class DingTalkChecks extends dingtalk.DingTalkChecks {
}
