/*
 * Waits for a shake: while resumed, accelerometer readings reach onSensorChanged, and any axis
 * beyond 15 in magnitude vibrates for 500 ms and posts message 10 to basicHandler. processMessage
 * turns that message into RESULT_OK with the launching intent and closes the screen. The listener
 * is registered in onResume and removed in onPause, and the sound pool and the layout's drawing
 * cache are freed in onDestroy.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.ui.base.BaseOtherActivity;

/**
 * 摇一摇
 *
 */
public class ShakeActivity extends BaseOtherActivity implements SensorEventListener{

	private final int maxStreams = 10;//声音池里面最大的声音数量
	private RelativeLayout shakeLayout;//找到主布局
	private SensorManager sensorManager;//传感器
	private SoundPool soundPool;//声音池
	private Vibrator vibrator;//震动
	@Override
	protected void onCustomClick(View v) {
		
	}

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_shake, null);
		shakeLayout = (RelativeLayout) view.findViewById(R.id.shake_layout); 
		return view;
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.shake);
		//创建传感器管理器
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); 
		//创建震动
		vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		//创建声音池
		soundPool=new SoundPool(maxStreams,AudioManager.STREAM_SYSTEM, 5);  
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager!=null){
			sensorManager.registerListener(this,
		            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		            SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(sensorManager!=null){
			sensorManager.unregisterListener(this); 
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		//检测手机摇动
		 float[] values = event.values;  
         float x = values[0];  
         float y = values[1];  
         float z = values[2];  
         //下面的数值越大则越不容易摇
		 //任一轴上的变化很大,就是摇一摇
         if (Math.abs(x) > 15 || Math.abs(y) > 15 || Math.abs(z) > 15) {
        	 vibrator.vibrate(500); 
        	 Message msgShake = new Message();    
             msgShake.what = 10;   
             basicHandler.sendMessage(msgShake);
         }  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shakeLayout !=null){
			//需要回收Bitmap
			BitmapUtils.recycle(shakeLayout.getDrawingCache());
		}
		if(soundPool!=null){
			// Nulled after release so later code sees no pool.
			soundPool.release();
			soundPool=null;
		}
	}

	@Override
	protected void processMessage(Message msg) {
		// The base class sees every message before case 10 finishes the screen.
		super.processMessage(msg);
		switch (msg.what) {
		case 10:
			setResult(RESULT_OK,this.getIntent());
			ShakeActivity.this.finish();
			break;
		}
	}
}
