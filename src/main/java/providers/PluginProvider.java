/*
 * Declares a final class with no members, typed as an AssetVersionManager.VersionCallback.
 */
package providers;

import app.hook.AssetVersionManager;

public final class PluginProvider implements AssetVersionManager.VersionCallback {
}
