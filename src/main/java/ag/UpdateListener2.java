package ag;

/** The update module's callback ({@link scheduler.UpdateModuleCallback}) as UpdateModule.setCallback takes it. */
public interface UpdateListener2 extends scheduler.UpdateModuleCallback {
}
