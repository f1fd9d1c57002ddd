package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.calendar.MainScreenTests;
import com.hihonor.mcs.intelligence.visionkit.core.VisionClientBase;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aidl.IResultCallback;
import aidl.ISplitService;
import aidl.IVisionService;

@RunWith(RobolectricTestRunner.class)
public class TextDetectClientTest {
    @Test
    public void onlyMaxWidthKeepsTheImageUsable() throws Exception {
        Bitmap[] sent = new Bitmap[1];
        ISplitService split = new ISplitService.Stub() {
            @Override
            public int release(Bundle extras) {
                return 0;
            }

            @Override
            public Bundle getAbility() {
                Bundle ability = new Bundle();
                ability.putInt("max_width", 1000);
                return ability;
            }

            @Override
            public void prepare(Bundle extras, IResultCallback callback) {
            }

            @Override
            public void process(Bundle extras, IResultCallback callback) throws RemoteException {
                sent[0] = extras.getParcelable("input_image_key");
                Bundle out = new Bundle();
                out.putInt("resultCode", 0);
                callback.onResult(out);
            }
        };
        IVisionService vision = new IVisionService.Stub() {
            @Override
            public IBinder getSplitBinder(String splitName) {
                return split.asBinder();
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.hihonor.visionengine",
                "com.hihonor.vision.service.VisionPluginService"), vision.asBinder());

        Bitmap image = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        CompletableFuture<Void> run = CompletableFuture.runAsync(() -> TextDetectClient.create(app, new HashMap<>())
                .recognizeText(VisionImage.fromBitmap(image), new Bundle()));
        assertTrue(MainScreenTests.waitFor(run::isDone));
        run.get();

        assertEquals(1000, sent[0].getWidth());
        assertEquals(1000, sent[0].getHeight());
    }

    @Test
    public void prepareWorksOnAClientOtherThanLayoutAnalysis() throws Exception {
        ISplitService split = new ISplitService.Stub() {
            @Override
            public int release(Bundle extras) {
                return 0;
            }

            @Override
            public Bundle getAbility() {
                return new Bundle();
            }

            @Override
            public void prepare(Bundle extras, IResultCallback callback) throws RemoteException {
                Bundle out = new Bundle();
                out.putInt("resultCode", 0);
                callback.onResult(out);
            }

            @Override
            public void process(Bundle extras, IResultCallback callback) {
            }
        };
        IVisionService vision = new IVisionService.Stub() {
            @Override
            public IBinder getSplitBinder(String splitName) {
                return split.asBinder();
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.hihonor.visionengine",
                "com.hihonor.vision.service.VisionPluginService"), vision.asBinder());

        CompletableFuture<Integer> run = CompletableFuture.supplyAsync(() -> new OtherClient(app).open());
        assertTrue(MainScreenTests.waitFor(run::isDone));

        assertEquals(0, (int) run.get());
    }

    /** A client of another split, as the text and quality clients are. */
    private static final class OtherClient extends VisionClientBase {
        OtherClient(Application app) {
            super(app, "text_detect_engine", 60, new HashMap<>());
        }

        int open() {
            return prepare(new Bundle());
        }

        @Override
        protected String getLogTag() {
            return "OtherClient";
        }
    }
}
