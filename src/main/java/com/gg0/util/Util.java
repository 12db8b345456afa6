/*
 * Static helpers for a Unity-hosted Android app: they measure the full screen size, open a mail
 * app with a prefilled message, and vibrate the device. Overloads without a Context use
 * UnityPlayer.currentActivity. Both size getters measure on their first call and cache the result
 * in shared static fields. The "with common info" senders build a block of app and device details,
 * put the caller's content after it, and then hand everything to sendEmail.
 */
package com.gg0.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public class Util {
	public static boolean inited = false;

	/**
	 * Both stay 0 until a measurement succeeds, so callers see 0 when measuring fails.
	 */
	public static int width=0;
	public static int height=0;
	
	private static String getEmailCommonInfo(Context context,String head,String tail)
	{
		String versionName="";
		String versionCode="";
		String uuid="";
		String model="";
		String resolution="";
		String sdkVer="";
		String timezone="";
		String language="";
		// If any step throws, the values already read are kept and the rest stay empty strings, so
		// a message is still built.
		try
		{
			PackageInfo packInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName=packInfo.versionName;
			versionCode=String.valueOf(packInfo.versionCode);
			uuid= Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			model=Build.MODEL;
			DisplayMetrics dm=new DisplayMetrics();
			WindowManager wm=(WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			// For example, a display 1080 pixels wide and 1920 high gives "1080x1920".
			resolution=dm.widthPixels+"x"+dm.heightPixels;
			sdkVer=String.valueOf(Build.VERSION.SDK_INT);
			// Passing false asks for the standard-time name, never the daylight-saving one.
			timezone=TimeZone.getDefault().getDisplayName(false,TimeZone.SHORT);
			language=Locale.getDefault().getLanguage();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// The layout is the head, two blank lines, then the tail and one key=value line per
		// detail; callers append the user's content after this.
		String email=head+"\n\n\n";
		email += tail+"\n";
		email+="Version Code="+versionCode+"\n";
		email+="Version="+versionName+"\n";
		email+="UDID="+uuid+"\n";
		email+="Model="+model+"\n";
		email+="Resolution="+resolution+"\n";
		email+="OSVer="+sdkVer+"\n";
		email+="TimeZone="+timezone+"\n";
		email+="Language="+language+"\n";
		
		return email;
	}
	
	public static int getScreenHeight() {
		if(!inited)
		{
			init();
		}
		return height;
	}

	public static int getScreenWidth() {
		if(!inited)
		{
			init();
		}
		return width;
	}

	private static void init()
	{
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
			Method mGetRawH = null;
			Method mGetRawW = null;
			try {
				// On API 17 and later, getRealMetrics reports the whole display, including the
				// system bars.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					display.getRealMetrics(metrics);
					width = metrics.widthPixels;
					height = metrics.heightPixels;
				} else {
					// Older platforms expose the raw size only through hidden methods
					mGetRawH = Display.class.getMethod("getRawHeight");
					mGetRawW = Display.class.getMethod("getRawWidth");
					// A missing method or a failed invoke lands in the inner catch, which leaves
					// inited false.
					width = (Integer) mGetRawW.invoke(display);
					height = (Integer) mGetRawH.invoke(display);
				}
				// Set once measured, so a failed measurement is tried again on the next call.
				inited = true;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	public static void sendEmail(Context activity,String email,String subject,String content)
	{
		// Using ACTION_SENDTO with "mailto:" data limits the chooser to apps that handle email.
		Intent intent=new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL,new String[]{email});
		intent.putExtra(Intent.EXTRA_SUBJECT,subject);
		intent.putExtra(Intent.EXTRA_TEXT,content);
		// When no app can handle the intent, nothing is started and the caller gets no signal.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		}
	}

	public static void sendEmail(String email,String subject,String content)
	{
		sendEmail(UnityPlayer.currentActivity,email,subject,content);
	}
	
	public static void sendEmailWithCommonInfo(Context activity,String email,String subject,String content)
	{
		String head="My problem/suggestion is:";
		String tail="--Please don't delete the important info below!--";
		String tmp=getEmailCommonInfo(activity, head, tail);
		// The device info comes first, so the user's text ends up below the tail line.
		content=tmp+content;
		sendEmail(activity, email, subject, content);
	}

	public static void sendEmailWithCommonInfo(String email,String subject,String content)
	{
		String head="My problem/suggestion is:";
		String tail="--Please don't delete the important info below!--";
		String tmp=getEmailCommonInfo(UnityPlayer.currentActivity,head,tail);
		content=tmp+content;
		sendEmail(UnityPlayer.currentActivity, email, subject, content);
	}
	
	public static void sendEmailWithCustomCommonInfo(Context activity,String email,String subject,String content,String head,String tail)
	{
		String tmp=getEmailCommonInfo(activity, head, tail);
		content=tmp+content;
		sendEmail(activity, email, subject, content);
	}
	
	public static void sendEmailWithCustomCommonInfo(String email,String subject,String content,String head,String tail)
	{
		String tmp=getEmailCommonInfo(UnityPlayer.currentActivity,head,tail);
		content=tmp+content;
		sendEmail(UnityPlayer.currentActivity, email, subject, content);
	}
	
	public static void vibrator(int time)
	{
		vibrator(UnityPlayer.currentActivity,time);
	}
	
	/**
	 * The time is in milliseconds and is widened from int to long for vibrate.
	 */
	public static void vibrator(Context activity,int time)
	{
		Vibrator viberator=(Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		viberator.vibrate(time);
	}
}
