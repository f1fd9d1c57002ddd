package update;

import app.shared.SharedState;

/**
 * The update module's log sink (app.shared.SharedState) as the update configuration installs it.
 */
public class DiscountRule extends SharedState {
}
