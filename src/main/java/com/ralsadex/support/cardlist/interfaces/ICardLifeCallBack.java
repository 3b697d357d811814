/*
 * Lifecycle hooks matching an Android activity's, plus saved-state restore, permission results and
 * new intents, so card lists and cards can receive forwarded host events.
 */
package com.ralsadex.support.cardlist.interfaces;

import android.content.Intent;
import android.os.Bundle;

public interface ICardLifeCallBack {

  void onDestroyView();

  void onRestart();

  void onStart();

  void onStop();

  void onDestroy();

  void onPause();

  void onResume();

  void onCreate();

  void onRestoreState(Bundle savedInstanceState);

  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

  void onNewIntent(Intent intent);
}
