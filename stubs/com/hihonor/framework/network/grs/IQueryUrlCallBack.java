// Stand-in for the server-routing client's single-address answer (vendor SDK, served by no
// registry).
package com.hihonor.framework.network.grs;

public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int errorCode);
}
