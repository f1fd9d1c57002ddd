package status;

/** A service link state listener ({@link service.ServiceStatusInfo}) as IplManager takes it. */
public interface ServiceStatusInfo extends service.ServiceStatusInfo {
}
