package hoststubs;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.desktopcard.task.TodayCardUpdateJob;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts a device with the assistant in place: the launcher announces card support (msc.launcher.card_support), the
 * assistant is a platform-signed system app whose card providers (stubs/hoststubs/AssistantCardProvider) answer under
 * their authorities. Returns the card stack.
 */
public final class AssistantInstaller {
    private AssistantInstaller() {
    }

    public static AssistantCardProvider install() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("msc.launcher.card_support", "true");
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = "com.hihonor.assistant";
        assistant.applicationInfo = new ApplicationInfo();
        assistant.applicationInfo.packageName = assistant.packageName;
        assistant.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
        assistant.applicationInfo.privateFlags |= ApplicationInfo.PRIVATE_FLAG_SIGNED_WITH_PLATFORM_KEY;
        String[] authorities = {AssistantCardProvider.SWITCH_STATE, AssistantCardProvider.DISPLAY_CARD};
        assistant.providers = new ProviderInfo[authorities.length];
        for (int i = 0; i < authorities.length; i++) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = authorities[i];
            provider.name = AssistantCardProvider.class.getName();
            provider.packageName = assistant.packageName;
            provider.applicationInfo = assistant.applicationInfo;
            provider.enabled = true;
            provider.exported = true;
            assistant.providers[i] = provider;
        }
        shadowOf(context.getPackageManager()).installPackage(assistant);
        Robolectric.setupContentProvider(AssistantCardProvider.class, AssistantCardProvider.SWITCH_STATE);
        return Robolectric.setupContentProvider(AssistantCardProvider.class, AssistantCardProvider.DISPLAY_CARD);
    }

    /**
     * The assistant announces that its calendar cards are on, as when the user switches them on; the job scheduler
     * runs the today card's update job (id 300) once it is scheduled, until the cards of those ids are on the stack.
     */
    public static void switchCardsOn(AssistantCardProvider cards, String... ids) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.hihonor.assisant.CARDSTACK_BUSINESS_STATE_CHANGED").putExtra("business", "calendar"));
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        MainScreenTests.waitFor(() -> {
            ShadowJobWorkScheduler.runWork();
            JobInfo job = jobs.getPendingJob(300);
            if (job != null) {
                jobs.cancel(300);
                Robolectric.setupService(TodayCardUpdateJob.class).onStartJob(new JobParameters(null, null, job.getId(),
                        job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
            }
            return cards.getCards().keySet().containsAll(Arrays.asList(ids));
        });
    }
}
