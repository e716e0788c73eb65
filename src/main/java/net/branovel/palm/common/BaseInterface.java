/*
 * Contract for a host that supplies the network service, the stored UUID and token, tracks
 * Disposable requests, handles authorization failures and hides progress.
 */
package net.branovel.palm.common;

import io.reactivex.disposables.Disposable;

import net.branovel.palm.network.NetService;

public interface BaseInterface {

    NetService getNetService();

    String getUUID();
    String getToken();
    void unauthorized(Throwable t);//권한없음처리


    void addRequest(Disposable d);

    void hideProgress();
}
