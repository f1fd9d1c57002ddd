package batch;

import com.hihonor.lbs.batch.HnBatchCallback;

/** A batched location listener ({@link HnBatchCallback}) as IplManager takes it. */
public interface BatchCallbackListener extends HnBatchCallback {
}
