/*
 * Watches device sensors and reports portrait or landscape through an OrientationListener.
 * attachListener must run first: it stores the listener, looks up the sensor manager and the
 * accelerometer, and returns false if either is absent. enable registers for events at UI rate and
 * disable unregisters. Accelerometer samples are thinned to one in five and sorted by thresholds,
 * and a callback fires only when the sorted state differs from the last one reported.
 */
package gesture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import video.yixia.tv.lab.logger.DebugLog;

public class OrientationDetector {

    private final static String SENSOR_TAG = "sensor";

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Context appContext;

    public OrientationDetector(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A manager and sensor found on an earlier call are reused, and the listener is replaced even
     * when the call returns false.
     */
    public boolean attachListener(OrientationListener listener) {
        orientationListener = listener;
        if (sensorManager == null) {
            sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            return false;
        }
        if (accelerometer == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer == null) {
            return false;
        }

        return true;
    }

    private OrientationListener orientationListener;

    public interface OrientationListener {
        void onPortrait();
        void onLandscape();
    }

    private final int stateHorizontal = 0;
    private final int stateVertical = 1;

    private Sensor gravitySensor;
    private float[] gravityValues = new float[3];
    private float[] accelValues = new float[3];

    private boolean enabled = false;

    private boolean collectAccel = false;

    public void disable() {
        DebugLog.d(SENSOR_TAG, "disableGravityDetector");
        // The enabled flag keeps a repeated disable from unregistering again and lets a later
        // enable register anew.
        if (enabled && sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            enabled = false;
        }
    }

    public void release(){
        if(sensorManager != null){
            try{
                sensorManager.unregisterListener(sensorListener);
                // After this, handleSensorEvent makes no callbacks, since every callback checks
                // the listener for null.
                orientationListener = null;
                sensorListener = null;
                enabled = false;
            }catch (Exception e){

            }
        }
    }

    public void stopCollecting(){
        collectAccel = false;
        paused = false;
    }

    public void startCollecting(){
        collectAccel = true;
    }


    public void enable() {
        DebugLog.d(SENSOR_TAG, "enableGravityDetector");
        // Returning early when already enabled stops listeners from being registered twice; before
        // attachListener, sensorManager is null and nothing is registered.
        if (enabled || sensorManager == null) {
            return;
        }
        if (gravitySensor != null) {
            sensorManager.registerListener(sensorListener, gravitySensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        enabled = true;
    }

    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            handleSensorEvent(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private int sampleCount = 0;
    private int currentState = -1;
    private int lastState = -1;
    private boolean paused = false;

    private void handleSensorEvent(SensorEvent event) {
        if(collectAccel && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            accelValues = event.values;
        }
        if(event.sensor.getType() == Sensor.TYPE_ORIENTATION){
            gravityValues = event.values;
            // Orientation values are in degrees, with index 1 as pitch and index 2 as roll. Roll
            // between -30 and 30 with negative pitch reports portrait, roll of 60 or more or below
            // -60 reports landscape, and anything in between gives no callback.
            if (gravityValues[2] >= -30 && gravityValues[2] < 30 && gravityValues[1] < 0) {
                if(orientationListener != null)
                    orientationListener.onPortrait();
            }else if(gravityValues[2] >= 60){
                if(orientationListener != null)
                    orientationListener.onLandscape();
            }else if(gravityValues[2] < -60){
                if(orientationListener != null)
                    orientationListener.onLandscape();
            }
        }else if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // only every fifth accelerometer sample is evaluated
            if(sampleCount < 4){
                sampleCount ++;
            }else{
                sampleCount = 0;
                accelValues = event.values;
                // Values are in m/s² for the x, y and z axes. Example: an upright phone reads
                // about x=0, y=9.8, z=0, which gives stateHorizontal and onPortrait; held
                // sideways, x is near ±9.8 and y near 0, which gives stateVertical and
                // onLandscape.
                if(accelValues[0] >= -4 && accelValues[0] < 4 && accelValues[1] > 5 && accelValues[2] <= 9){
                    currentState = stateHorizontal;
                }else if(accelValues[0] > 4 && accelValues[1] >= -3 && accelValues[1] <= 3 && accelValues[2] <= 7){
                    currentState = stateVertical;
                }else if(accelValues[0] < -4 && accelValues[1] >= -3 && accelValues[1] <= 3 && accelValues[2] <= 7){
                    currentState = stateVertical;
                }else{
                    // Unclear samples, such as a phone lying flat with z near 9.8, return without
                    // touching lastState, so the next clear reading is still compared with the
                    // last reported state.
                    currentState = -1;
                    return;
                }
                if (currentState != lastState){
                    lastState = currentState;
                    if(currentState == stateHorizontal){
                        if(orientationListener != null)
                            orientationListener.onPortrait();
                    }else if(currentState == stateVertical){
                        if(orientationListener != null)
                            orientationListener.onLandscape();
                    }
                }
            }
        }
    }

    public void resetState(){
        // Clearing the last state makes the next sorted accelerometer sample call back even if the
        // orientation has not changed.
        lastState = -1;
    }
}
