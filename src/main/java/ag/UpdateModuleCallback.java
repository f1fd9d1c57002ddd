package ag;

/** The update module's callback ({@link scheduler.UpdateModuleCallback}) as UpdateModule.setCallback takes it. */
public interface UpdateModuleCallback extends scheduler.UpdateModuleCallback {
}
