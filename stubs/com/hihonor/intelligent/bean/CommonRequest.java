// Stand-in for the voice kit SDK (not served): the endpoint that every cloud request body carries.
package com.hihonor.intelligent.bean;

public class CommonRequest {
    private Endpoint endpoint;

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
