/*
 * This interface declares one POST call that sends a DeviceMobileApp as the JSON body and emits
 * the server's reply parsed into a DeviceMobileApp.
 */
package com.galtalin.video.increaseview.increasesub.remote;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeviceMobileAppService {
    
    /**
     * The path is relative to the base URL. The Observable emits the single response and then
     * completes, or it signals an error.
     */
    @POST("api/device-mobile-apps")
    Observable<DeviceMobileApp> createDeviceMobileApp(@Body DeviceMobileApp deviceMobileApp);

}
