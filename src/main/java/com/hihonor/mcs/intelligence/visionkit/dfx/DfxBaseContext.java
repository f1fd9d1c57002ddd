/*
 * Base holder for the client id, api name and class name that DFXContext writes into log headers
 * and bundles; the fields are protected so the subclass can set them directly, as its Parcel
 * constructor does.
 */
package com.hihonor.mcs.intelligence.visionkit.dfx;

public abstract class DfxBaseContext {
    protected String clientId;

    protected String apiName;

    protected String className;

    protected DfxBaseContext() {
    }

    /**
     * Parameters come in class-then-api order while the fields are declared api-then-class;
     * callers must pass the class name second.
     */
    public DfxBaseContext(String clientId, String className, String apiName) {
        this.clientId = clientId;
        this.apiName = apiName;
        this.className = className;
    }

    public String getApiName() {
        return apiName;
    }

    public String getClassName() {
        return className;
    }

    public String getClientId() {
        return clientId;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
