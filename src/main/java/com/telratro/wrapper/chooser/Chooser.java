/*
 * Connects Unity to native gallery and camera picker activities through one shared static
 * instance. launchGallery or launchCamera records a size value and the calling context, then
 * starts ChooserGalleryActivity or ChooserCameraActivity. backToUnity later reopens the recorded
 * context's activity class, falling back to UnityPlayer.currentActivity. pluginData holds bytes
 * between setter and getter callers, and cleanUp clears it along with the context.
 */
package com.telratro.wrapper.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

public class Chooser {
	public Context unityActivity; 
	public static Chooser instance = new Chooser();
	public static final String TAG = "ChooserWrapper";
	public static final String GAMEOBJECT = "ChooserGameObject";
	public int maxSize;

	private byte[] pluginData = null;

	public byte[] getPluginData()  {
        return pluginData;
	}
    public void setPluginData(byte[] pluginData)  {
        this.pluginData = pluginData;
    }

	public void cleanUp() {
		pluginData = null;
	    unityActivity = null;
	}
	
	/**
	 * The context is stored before starting so backToUnity can later rebuild an intent for the
	 * same class.
	 */
	public void launchAndroidActivity(Context context,Class<?> clz) {
		this.unityActivity = context;
		Intent myIntent = new Intent(context, clz);
		context.startActivity(myIntent);
	}
	
	public void launchGallery(Context context, int size)
	{
		this.maxSize = size;
		launchAndroidActivity(context, ChooserGalleryActivity.class);
	}
	
	public void launchCamera(Context context, int size)
	{
		this.maxSize = size;
		launchAndroidActivity(context, ChooserCameraActivity.class);
	}
	
	public void backToUnity(Activity androidActivity) {

        // When neither activity is known, nothing is started.
        if (unityActivity != null) {

            Intent myIntent = new Intent(androidActivity, unityActivity.getClass());
            androidActivity.startActivity(myIntent);

        } else if (UnityPlayer.currentActivity != null) {

            Intent myIntent = new Intent(androidActivity, UnityPlayer.currentActivity.getClass());
            androidActivity.startActivity(myIntent);

        }
	}
	
    /**
     * Unity calls the method named by command on the object named by GAMEOBJECT, passing jsonData
     * as its one string argument.
     */
    public static void sendMessageToKoiObject(String command,String jsonData) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT, command, jsonData);
    }

    public static void sendMessageToKoiObject(String command,JSONArray jsonObj) {
        sendMessageToKoiObject(command,jsonObj.toString());
    }
}
