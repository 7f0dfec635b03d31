/*
 * Watches the accelerometer and calls its listener whenever a reading on any axis exceeds 18 in
 * magnitude. start registers it with the sensor manager at game rate, and stop unregisters it. A
 * caller pauses detection with stop and resumes it with start.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测器
 */
public final class SensorShakeDetector implements SensorEventListener {
  private SensorManager sensorManager = null;

  private ShakeListener listener = null;

  @Override
  public void onSensorChanged(SensorEvent event) {
    int type = event.sensor.getType();
    float[] values = event.values;

    if (type == Sensor.TYPE_ACCELEROMETER) {
      // Accelerometer readings are in m/s² and include gravity, so a still phone reads about 9.8
      // on one axis and 18 needs a firm shake. For example, -19 on x triggers, while 17 on all
      // three axes does not.
      if ((Math.abs(values[0]) > 18 || Math.abs(values[1]) > 18) || Math.abs(values[2]) > 18) {
        if (this.listener != null) { /*出现摇手机状态后，回调*/
          // Every qualifying sample calls the listener. ShakeFragment's listener stops the
          // detector so one shake leads to one request.
          this.listener.onShake();  // interface内部方法
        }
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  public interface ShakeListener {// 接口，方法由其它类实现。
    void onShake();
  }

  public SensorShakeDetector(Context context) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  }

  public void setListener(ShakeListener listener) {
    this.listener = listener;
  }

  public void start() {
    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // The sampling rate is SENSOR_DELAY_GAME.
    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
  }

  public void stop() {
    // Removes this listener from every sensor it was registered with.
    sensorManager.unregisterListener(this);
  }
}
