package hoststubs;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's search manager service, which Robolectric's search manager leaves
 * unanswered: an activity that takes the search action and names its searchable configuration in
 * its manifest meta-data (android.app.searchable) is answered with that configuration.
 */
@Implements(SearchManager.class)
public class ShadowDeviceSearchManager {
    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName componentName) {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(componentName.getPackageName());
        for (ResolveInfo resolved : packageManager.queryIntentActivities(search, PackageManager.GET_META_DATA)) {
            ActivityInfo activity = resolved.activityInfo;
            if (!activity.name.equals(componentName.getClassName())) {
                continue;
            }
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, context), ClassParameter.from(ActivityInfo.class, activity),
                    ClassParameter.from(int.class, 0));
        }
        return null;
    }
}
