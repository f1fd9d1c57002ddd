package service;

/** What the geofence manager is told with when the location service link dies or restarts. */
public interface ServiceStatusInfo {
}
