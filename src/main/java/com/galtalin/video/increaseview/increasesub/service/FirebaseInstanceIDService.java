package com.galtalin.video.increaseview.increasesub.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Class for retrieving and logging the FCM token.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
  
  /**
   * Called when the InstanceID token is created or updated; logs the new token.
   */
  @Override
  public void onTokenRefresh() {
    // Only logs the token; sending it to the server happens in
    // MyFirebaseMessagingService.onNewToken.
    String token = FirebaseInstanceId.getInstance().getToken();
    Log.d("UVideo", "token:  " + token);
  }
}
