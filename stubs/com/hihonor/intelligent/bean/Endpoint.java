// Stand-in for the voice kit SDK (not served): the description of the calling device that goes with each cloud request.
package com.hihonor.intelligent.bean;

public class Endpoint {
    private String timeZone;
    private String countryCode;
    private String locale;
    private String localTime;
    private Device device;

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public static class Device {
        private Base base;
        private Presentation presentation;

        public Base getBase() {
            return base;
        }

        public void setBase(Base base) {
            this.base = base;
        }

        public Presentation getPresentation() {
            return presentation;
        }

        public void setPresentation(Presentation presentation) {
            this.presentation = presentation;
        }

        public static class Base {
            private String appVersion;
            private String sysVersion;
            private String deviceType;
            private String deviceId;
            private String deviceModel;
            private String brand;
            private String deviceUuid;

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }

            public void setSysVersion(String sysVersion) {
                this.sysVersion = sysVersion;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public void setDeviceUuid(String deviceUuid) {
                this.deviceUuid = deviceUuid;
            }
        }

        public static class Presentation {
            private Location location;
            private DeveloperOption developerOption;

            public void setLocation(Location location) {
                this.location = location;
            }

            public void setDeveloperOption(DeveloperOption developerOption) {
                this.developerOption = developerOption;
            }

            public static class Location {
            }
        }

        public static class DeveloperOption {
        }
    }
}
