package com.dalravik.tingting.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalravik.tingting.common.IntentKeys;

public class NativeFmActivity$NativeAreaBrocastReceiver extends BroadcastReceiver
{
  final NativeFmActivity activity;

  public NativeFmActivity$NativeAreaBrocastReceiver(NativeFmActivity paramNativeFmActivity)
  {
    this.activity = paramNativeFmActivity;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // The filter in onResume holds only ACTION_RELOAD_AREA. Each matching broadcast starts its own
    // ReloadAreaThread.
    if (paramIntent.getAction().equals(IntentKeys.ACTION_RELOAD_AREA))
      new ReloadAreaThread(this.activity).start();
  }
}
