/*
 * Shows the images in the "store" asset folder one at a time, saves the current one as a PNG on
 * external storage, and hosts a banner ad. onCreate fills bgList with the asset names and adds the
 * banner. Each next tap decodes bgList[counter] on a worker thread. A handler bound to the main
 * looper then displays it, calls processAd and advances counter. The "flag" preference links the
 * ad callbacks to processAd: onPresentScreen stores a time, and processAd hides the banner until
 * that time is 15 minutes old.
 */
package com.tb.wp.auto.project5.beautifulscenerywallpaper00004;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Main extends Activity implements AdListener {
    public Button nextButton = null, saveButton = null;
    public ImageView imageBg = null;
    /**
     * Asset file names under "store", filled by assignList; counter indexes into it.
     */
    public ArrayList bgList = new ArrayList();
    /**
     * Index of the next image to load; it wraps to 0 after the last one, so with 3 names the loads
     * go 0, 1, 2, 0.
     */
    public int counter = 0;
    /**
     * Last decoded image, written by the load thread and read by the save thread; null until the
     * first next tap.
     */
    public Bitmap bgBitmap = null;
    public AssetManager mgr = null;
    public AdRequest request = new AdRequest();
    public AdView adView = null;
    public SharedPreferences mPrefs;
    public static String adKey="YOUR_ADMOB_PUBLISHER_ID";
    public RelativeLayout adsLayout;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		mPrefs = getSharedPreferences("MySettings",Activity.MODE_PRIVATE);
		
		imageBg = findViewById(R.id.imageBg);
		nextButton = findViewById(R.id.nextButton);
		saveButton = findViewById(R.id.saveButton);
		
		mgr = getAssets();
		// Must run before any next tap, because the load thread reads bgList.get(counter).
		assignList(mgr, "store");
		
		adView = new AdView(this, AdSize.BANNER, adKey);
		adsLayout = findViewById(R.id.adsLayout);
		adsLayout.addView(adView); 
        adView.setAdListener(this); 
        adView.loadAd(request);
     
		Toast.makeText(this, "Tap on the arrow to move to next photo.", Toast.LENGTH_LONG).show();

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No image has been loaded yet, so the bundled drawable is saved instead.
				if(bgBitmap==null){
					bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
				}
				final ProgressDialog pd = ProgressDialog.show(Main.this, "", "Saving image, please wait..", true,false);

				new Thread(new Runnable() {
					// The handlers are created inside onClick on the UI thread, so they bind to
					// the main looper. Toasts and the media scan therefore run on the UI thread,
					// not the worker.
					private Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							Toast.makeText(Main.this, "Photo saved to SDCARD.", Toast.LENGTH_SHORT).show();
							try {
								// Scanning the new PNG makes it show up in gallery apps.
								MediaScannerConnection.scanFile(Main.this, new String[] { ((File) msg.obj).getPath() }, null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					private Handler errHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							Toast.makeText(Main.this, "Fail to save photo..", Toast.LENGTH_SHORT).show();
						}
					};

					public void run() {
						try {
							File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name)	+ "/");
							folder.mkdirs();
							// The millisecond timestamp gives each save a new name, such as
							// 1234567.png, inside the app-named folder.
							File pngFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name)	+ "/",	System.currentTimeMillis() + ".png");
							FileOutputStream outStream = new FileOutputStream(pngFile);
							try {
								// compress reports failure by returning false; throwing sends that
								// case to errHandler like any other exception.
								if (!bgBitmap.compress(Bitmap.CompressFormat.PNG, 100,	outStream))
									throw new IOException("Could not write " + pngFile);
								outStream.flush();
							} finally {
								outStream.close();
							}
							// The dialog is dismissed on both the success and failure paths before
							// the UI message is posted.
							pd.dismiss();
							// The file travels as msg.obj so the UI handler can scan that exact
							// path.
							handler.obtainMessage(0, pngFile).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
							pd.dismiss();
							errHandler.sendEmptyMessage(0);
						}
					}
				}).start();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ProgressDialog pd = ProgressDialog.show(Main.this, "Loading Image", "Loading image, please wait..", true,false);
				new Thread(new Runnable() {
					// Created on the UI thread, so setImageBitmap and processAd run on the main
					// thread.
					private Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							imageBg.setImageBitmap(bgBitmap);
							processAd();
							// counter advances only after display, so processAd sees the index
							// just shown. With 4 names, 3 becomes 0.
							if(counter>=bgList.size()-1)
								counter=0;
							else
								counter++;
						}
					};

					public void run() {
						try {
							mgr = getAssets();
					        // If opening or decoding fails, bgBitmap keeps the previous image, yet
					        // counter still advances below.
					        InputStream inputStream = mgr.open("store/"+ bgList.get(counter));
					        bgBitmap = BitmapFactory.decodeStream(inputStream);
					        inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						pd.dismiss();
						// Sent whether or not the load succeeded, so the handler always runs once
						// per tap.
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
	}
	
	public void assignList(AssetManager mgr, String path) {
		try {
			// Clearing first keeps repeated calls from duplicating names.
			bgList.clear();
			String list[] = mgr.list(path);
			if (list != null)
				for (int i=0; i<list.length; ++i){
					System.out.println("----------------------------------Assets:" + list[i]);
					bgList.add(list[i]);
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void processAd() {
		try {
			// Keep the banner hidden for 15 minutes after an ad was opened
			if (System.currentTimeMillis() - mPrefs.getLong("flag", 0) > 900000) {
				// Re-added only when absent, because the banner may already be attached.
				if (adsLayout.getChildCount() == 0) 
					try {
						adsLayout.addView(adView);
					} catch (Exception e) {
					}
			} else {
				if (adsLayout.getChildCount() > 0) {
					try {
						adsLayout.removeView(adView);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}
			
			// Requests a fresh ad on every fifth image shown, at counter values 0, 5, 10 and so
			// on.
			if((counter%5)==0) {
				adView.loadAd(request);
				System.out.println("----------------------------------LOAD AD REQUEST");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDismissScreen(Ad ad) { }

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) { }

	public void onLeaveApplication(Ad ad) { }

	/**
	 * Stores the moment an ad screen opens and removes the banner at once. processAd then keeps it
	 * off until the stored time is 15 minutes old.
	 */
	public void onPresentScreen(Ad ad) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
    	prefEditor.putLong("flag", System.currentTimeMillis());
        prefEditor.commit();
        adsLayout.removeView(adView);
	}

	public void onReceiveAd(Ad ad) { }
}
