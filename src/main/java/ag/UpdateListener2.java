package ag;

/** The update module's callback ({@link scheduler.UpdateListener2}) as UpdateModule.setCallback takes it. */
public interface UpdateListener2 extends scheduler.UpdateListener2 {
}
