package configsource;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Resolves a path to the string resource named "agc_" plus the SHA-256 hex of the path.
 */
class ResourceResolver implements ConfigResolver {
    private final Context context;
    private final String packageName;

    ResourceResolver(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String resolve(String key) {
        String resourceName = "";
        try {
            byte[] bytes = key.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(bytes);
            // The resource name is "agc_" plus 64 uppercase hex characters from the 32-byte
            // digest.
            resourceName = "agc_" + HexUtil.toHex(messageDigest.digest());
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
        }
        // If hashing failed, resourceName stayed empty and there is no name to look up.
        if (TextUtils.isEmpty(resourceName)) {
            return null;
        }
        int identifier = this.context.getResources().getIdentifier(resourceName, "string", this.packageName);
        // getIdentifier returns 0 when no string resource has that name in the package.
        if (identifier == 0) {
            return null;
        }
        try {
            return this.context.getResources().getString(identifier);
        } catch (Resources.NotFoundException e2) {
            return null;
        }
    }
}
