/*
 * Collects diagnostic text in a shared buffer and, while the timer runs, posts it every five
 * seconds to a logging server as a form-encoded HTTP request with a timestamp and device details
 * in front. One instance is shared through getInstance. write only prints to Logcat and does not
 * add to the buffer. A separate path builds an email chooser for the same kind of text.
 */
package com.jalreza.black_texas;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ServerLog {
	private static ServerLog instance = null;
	
	
	private Context mContext; //For starting an email client
	private DefaultHttpClient client;
	private String package_version;
	private String package_name;
	Timer timer;
	private final boolean DEBUG = false;
	
	/**
	 * Milliseconds both before the first flush and between flushes.
	 */
	final int SEND_PERIOD = 5000;
	
	StringBuffer mStringBuffer = null;
	
	
	public ServerLog(Context context) {
		

	}
	


	/**
	 * Created on the first call; later calls return that same instance and ignore their context
	 * argument.
	 */
	public static ServerLog getInstance(Context context){
		if(instance == null){
			instance  = new ServerLog(context);
		}
		
		return instance;
	}
	
	
	public void StartTimer(){
		try{
			// Nothing is scheduled while timer is null; scheduleAtFixedRate runs the task on the
			// timer's own thread.
			if(timer != null)
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					
					if(mStringBuffer!=null && mStringBuffer.length()>0){
						
						// The buffer is copied and then emptied, so each batch of text is sent
						// once.
						String trace = mStringBuffer.toString();
						mStringBuffer.delete(0, mStringBuffer.length());

						String info=null;
						// If building the header throws, info stays null and the sent text begins
						// with the word null.
						try{
							SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
							String newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));
							
							info =  newtime + "\n\n";
							info += "device: "+Build.MANUFACTURER+"\t"+Build.MODEL+"\t"+Build.PRODUCT+"\n";
							info += "SDK: "+Build.VERSION.SDK+"\n\n";
						}catch(Exception e){
							
						}
						
						send(info+trace);
					}
				}	// public void run() {
			},	// TimerTask() {
			SEND_PERIOD, SEND_PERIOD);
			Log.i("Bicycle", "Stop timer.");
		} catch (Exception e) {
			Log.e("Bicycle", e.getMessage());
		}
	}
	
	public void write(String stacktrace){
		Log.i("ServerLog",stacktrace);
	}


private void send(String stacktrace){
	try{
		final String fstacktrace = "########################################################\n" +stacktrace;
		// Each send starts its own thread so the network call does not block the timer thread;
		// failures and the response are both ignored.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Post header
					HttpPost httppost = new HttpPost(
							"http://logs.example/comboapp_log/");

					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("package_version", package_version));
					nvps.add(new BasicNameValuePair("package_name", package_name));					
					nvps.add(new BasicNameValuePair("stacktrace", fstacktrace));

					// Fields are form-encoded as UTF-8 under the names package_version,
					// package_name and stacktrace.
					httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					
					client.execute(httppost);

				} catch (Exception e) {

				}
			}
		}).start();		
	}catch(Exception e){
		
	}

}

/**
 * Opens a chooser for an email client with the text wrapped in blank lines and typed as
 * message/rfc822; it needs mContext to be set.
 */
@SuppressWarnings("unused")
private void SendErrorMail(String ErrorContent) {
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);		
		String subject = "black texas poker log";	
		String body = "\n\n" + ErrorContent + "\n\n";

		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example"});

		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.setType("message/rfc822");

		mContext.startActivity(Intent.createChooser(sendIntent, "Title:"));
	}

}
