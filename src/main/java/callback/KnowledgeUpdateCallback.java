package callback;

/**
 * The app's callback for a knowledge update of the on-device NLG ability. The ability keeps it for
 * the request (NlgResultListener, DeviceNlgAbilityImpl); none of its callers calls it yet.
 */
public interface KnowledgeUpdateCallback {
}
