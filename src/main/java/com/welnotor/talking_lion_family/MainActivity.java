package com.welnotor.talking_lion_family;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.welnotor.talking_lion.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class MainActivity extends Activity implements AdListener {	
	private AudioManager mgr = null;
	private static final String LOG_TAG = null;
	private AnimationDrawable myanimation;
	private AnimationDrawable talkAnimation;
	private AnimationDrawable roarAnimation;
	private AnimationDrawable myanimation4;
	private AnimationDrawable myanimation5;
	private AnimationDrawable myanimation6;
	private AnimationDrawable myanimation7;
	private float volume;
	private SoundPool soundPool;
    public HashMap<Integer, Integer> soundPoolMap;
    private int replays = 0;
    private int quietSamples = 0;
    private int theamplitude;
    private Handler handler = new Handler ();   
    private int s0;
    private int s1;
    private int s2;
    private int s3;
    private int s4;
    private int s5;
    double readAudio;
    private MediaRecorder recorder = null;
    private String clipName;
    private String clipPath;
    private int recording = 0;
    private int stopPolling = 0;
    private boolean roaring = false;
    private boolean paused = false;
    public int replayTime;
    private int duration;
    private String peek;
    private AudioRecord audiorecord;
    private int[] p;
    private int animationState = 0;
    private Handler animationHandler = new Handler();
    private MediaPlayer mPlayer;
    private MediaPlayer fullRoarPlayer;
    private MediaPlayer roarPlayer;
    private MediaPlayer mp;
    private FileDescriptor myfile;
    private Boolean loaded;
    private static final int PRIORITY = 1;
    private static final int SRC_QUALITY = 0;
    
    InterstitialAd interstitial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
		
		interstitial = new InterstitialAd(MainActivity.this, "YOUR_AD_UNIT_ID");
		
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
		
		ImageView talkingImage = findViewById(R.id.try12);
		talkingImage.setBackgroundResource(R.drawable.donext_animation);
		talkAnimation = (AnimationDrawable) talkingImage.getBackground();
		clipName = "/f.mp4";
		String state = Environment.getExternalStorageState();
		 
	    File path;
	    // Recordings go to external storage when it is mounted, otherwise to the app's private
	    // files directory.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        path = Environment.getExternalStorageDirectory();
	    } 
	    else {
	        path = getBaseContext().getFilesDir(); 
	    }
	    clipPath = path.getAbsolutePath()+clipName;
	    talkingImage.setVisibility(View.INVISIBLE);
	    fullRoar();
	 }
	  /**
	   * Plays the full roar animation for a fixed 4000 ms. On first launch this runs from onCreate
	   * before onStart, when recording is still 0, so the null recorder is not touched.
	   */
	  public void fullRoar()
	 {
		if(recording == 1 ){
         	recorder.stop();
         	recorder.release();
         }
		ImageView talkingImage = findViewById(R.id.try12);         	
     	talkingImage.setVisibility(View.INVISIBLE);  
     	ImageView idleImage = findViewById(R.id.try13); 
     	idleImage.setVisibility(View.INVISIBLE);
  		// Setting stopPolling to 1 halts both polling loops while the roar plays; endFullRoarLater
  		// sets it back and restarts them, or onStart does when the screen was paused meanwhile.
  		stopPolling = 1; 
  		roaring = true;
	 	initFullRoarPlayer();
	 	fullRoarPlayer.start();
	 	ImageView roarImage = findViewById(R.id.try11);
        roarImage.setVisibility(View.VISIBLE);	
        roarImage.setBackgroundResource(R.drawable.second_animation);
		roarAnimation = (AnimationDrawable) roarImage.getBackground();
        roarAnimation.start();
        endFullRoarLater();
	 }
	 public void replayClip()
	 {
			// replays counts the replays since the last full roar; endReplayLater calls fullRoar when
			// it reaches 5, and endFullRoarLater resets it.
			replays ++;
			initRoarPlayer();
		 	roarPlayer.start();

			AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		    volume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    soundPool = new SoundPool(3,AudioManager.STREAM_MUSIC,SRC_QUALITY);
		    soundPoolMap = new HashMap<Integer, Integer>();
		    
		    // Replays the recording three times at different pitches once loaded
		    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				
				@Override
				public void onLoadComplete(SoundPool sp, int sampleId, int status) {
					loaded = true;
					// Rates 1.2, 1.5 and 0.8 give three pitch-shifted copies; SoundPool accepts
					// rates from 0.5 to 2.0. Each load plays only the copy it loaded.
					if (sampleId == 1)
						soundPool.play(1, 1, 1, PRIORITY, 0, 1.2f);
					if (sampleId == 2)
						soundPool.play(2, 1, 1, PRIORITY, 0, 1.5f);
					if (sampleId == 3)
						soundPool.play(3, 2, 2, PRIORITY, 0, 0.8f);
				}
			});
		    
		   			   
		   soundPoolMap.put(1, soundPool.load(this.clipPath, PRIORITY));
		   soundPoolMap.put(2, soundPool.load(this.clipPath, PRIORITY));
		   soundPoolMap.put(3, soundPool.load(this.clipPath, PRIORITY));
		   
		   new Handler().postDelayed (new Runnable()
			{
				@Override
				public void run()
				{
					soundPool.release();
				}
			},replayTime+ 600);
	}

	 public void startTalkAnimation()
	 {
		ImageView idleImage = findViewById(R.id.try13); 
		idleImage.setVisibility(View.INVISIBLE);
			
		ImageView talkingImage = findViewById(R.id.try12);
		talkingImage.setVisibility(View.VISIBLE);	
		talkAnimation.stop();
		talkAnimation.start();
	 }
	 
	
	 /**
	  * Called every 100 ms. Once a take ends, it stops and releases the recorder and measures the
	  * clip. Clips over one second are replayed; shorter ones are thrown away and recording
	  * restarts.
	  */
	 public void closeTakeAfterQuiet(){
		 if (recording == 1)
		 {
			 // quietSamples above 12 means at least 13 quiet samples in a row, roughly 650 ms of quiet
			 // at the 50 ms poll rate, before the take is closed.
			 if(quietSamples > 12)
			 {
				try{   
					recorder.stop();
 			 	}catch(Exception e1){ Log.e(LOG_TAG, "err0");
 			 		File clip = new File (clipPath);
					if(clip.exists())
					 {
					 	clip.delete();
					 }
 			 	};
 			 	try{
 			 		recorder.release();
 			 	}catch(Exception e1){ Log.e(LOG_TAG, "err1");};
 			 	recording = 0;
			 
 			 FileInputStream clipStream = null;
		 	 File clip = new File(clipPath);
		 	 clip.setReadable(true,false);
				
			 try {
				 clipStream = new FileInputStream(clip);
			 } catch (Exception e1) {
				 e1.printStackTrace();
			 }
				
			 final MediaPlayer clipPlayer = new MediaPlayer();
		 	 clipPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		 	 clipPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		 		 public void onPrepared(MediaPlayer player) {
		 			try{
		 				duration = player.getDuration();

		 			}
		 			catch(IllegalArgumentException ex)
		 			{
		 				ex.printStackTrace();
		 				Log.e(LOG_TAG, "err10");
		 			}
		 			player.release();
		 			 // duration stays 0 if it could not be read, so such a take counts as too
		 			 // short.
		 			 if(duration > 1000)
		 			 {
		 				// Image swap and cleanup happen 500 ms before the clip ends; e.g. a 3000
		 				// ms clip gives replayTime = 2500.
		 				replayTime = duration - 500;
		 				replayClip();
		 				startTalkAnimation();
		 				endReplayLater();
		 			 }
		 			 else
		 			 {
		 				  startRecording();
		 				  quietSamples = 0;
		 			 }		 
		 			}
		 		});	 	 
		 	 Log.e(LOG_TAG, clipPath);
	 	 	try {clipPlayer.setDataSource(clipStream.getFD());} catch (IllegalArgumentException e2) {e2.printStackTrace(); Log.e(LOG_TAG, "err2");} catch (SecurityException e2) {
				e2.printStackTrace(); Log.e(LOG_TAG, "err3");
			} catch (IllegalStateException e2) {Log.e(LOG_TAG, "err4");
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace(); Log.e(LOG_TAG, "err5");
			} catch (NullPointerException e2)
			{
				
			}
	 	 	try{
	 	 		clipPlayer.prepare();
	 	 	}catch(Exception e2){ clipPlayer.release(); startRecording();
					  quietSamples = 0;
			 	};
			 try {
				 clipStream.close();
			 } catch (Exception e11) {
				 e11.printStackTrace();
			 }
			 }
		 }
	 }
	 
	 
	 
	 /**
	  * Runs replayTime ms after playback starts. It clears the finished clip, restores the idle
	  * image and, unless the screen is paused, starts a new take.
	  */
	 public void endReplayLater()
	 {
		 new Handler().postDelayed (new Runnable()
			{
				@Override
				public void run()
				{
					File clip = new File (clipPath);
					if(clip.exists())
					{
						clip.delete();
					}
					talkAnimation.stop();
					ImageView talkingImage = findViewById(R.id.try12);         	
			     	talkingImage.setVisibility(View.INVISIBLE);  
			     	ImageView idleImage = findViewById(R.id.try13); 
			     	idleImage.setVisibility(View.VISIBLE);
					
					if(replays==5)
					{
						fullRoar();
					}
					if(roarPlayer.isPlaying()) {
						roarPlayer.stop();
					 }
					roarPlayer.release();
					if (!paused)
						startRecording();
				}
			},replayTime);
	 }
	 
	/**
	 * The Runnable only reschedules itself while stopPolling is 0. Each call to this method also
	 * posts one more loop, so every restart point pairs with a preceding stop through
	 * stopPolling = 1.
	 */
	public void pollTakeEnd() {
		closeTakeAfterQuiet();
		Runnable notification = new Runnable () {
			public void run () {
				if(stopPolling == 0)
				{
					pollTakeEnd ();
				}
			}
		};
		
		handler.postDelayed (notification,100);
	}
	 
	/**
	 * Polls the recorder every 50 ms; quietSamples counts consecutive quiet samples and drops back
	 * to 0 on any loud one. Rescheduling stops once stopPolling is 1.
	 */
	public void pollLoudness() {
		Runnable notification = new Runnable () {
			public void run () {
				if(recording == 1)
				{
					double amp = recorder.getMaxAmplitude();
				    // Math.log is the natural log, so db > 20 means amp above 2700 * e, about
				    // 7339; e.g. amp 8000 gives about 21.7 and resets the quiet count, while amp 0
				    // gives negative infinity and counts as quiet.
				    double db = 20 * Math.log(amp/2700);
				    if(db > 20)
				    	quietSamples = 0;
				    else
				    	quietSamples++;
				}		
				if(stopPolling == 0)
				{
					pollLoudness ();
				}
			}
		};
		handler.postDelayed (notification,50);
	}
	 
	 
	 
	 
	 public void startRecording()
	 {

		 // Any previous recorder is released and the old clip deleted, so each take starts from an
		 // empty clip at clipPath.
		 if(recorder != null)
				 {
					 try{recorder.release();}
					 catch(Exception e1){};
				 }
				 
				File clip = new File (clipPath);
				if(clip.exists())
				{
					clip.delete();
				}
				recorder = new MediaRecorder();	
	         	recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	         	recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	         	recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
	         	recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
	         		@Override
	          		public void onInfo( MediaRecorder mr, int what,int extra) {
	             		if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
	              			Log.e(LOG_TAG, "MEDIA_RECORDER_INFO_MAX_DURATION");
	             		}
	             		else if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
	              			Log.e(LOG_TAG, "MEDIA_RECORDER_INFO_MAX_FILESIZE");
	             		} else {
	              			Log.e(LOG_TAG, ""+what);
	             		}
	          		}
	         	});
	         	
	         	recorder.setOutputFile(clipPath);

	         	try 
	         	{	
	         		recorder.prepare();
	         	} catch (IOException e1) 
	         	{
	         		Log.e(LOG_TAG, "prepare() failed");
	         	}
	         	
	         	try 
	         	{
	         		recorder.start();
				} catch(Exception e1)
				{
					Log.e(LOG_TAG, "start() failed");
				}
	         	
	         	// This is set even when prepare or start failed above, so the stop paths must
	         	// tolerate a recorder that never started.
	         	recording = 1;
            	// duration is cleared so a failed read on the next take cannot reuse this take's
            	// length.
            	duration = 0; 
	 }
	
	public void onBackPressed()
	{
		 if(recording == 1 ){
			 try{
				 recorder.stop();
			 } catch(Exception e){};
	        	try{
	        		recorder.release();
	        	} catch(Exception e){};
	        	recording = 0;
	         }
	
		talkAnimation.stop();
		File clip = new File (clipPath);
		if(clip.exists())
		 {  clip.delete();
		 }
		stopPolling = 1;
		finish();
	}

	public void stopRecording()
	{
		if(recording == 1 ){
			 try{
				 recorder.stop();
			 } catch(Exception e){};
	        	try{
	        		recorder.release();
	        	} catch(Exception e){};
	        	recording = 0;
	         }
	}
	public void onPause() {
	    super.onPause();
	    if(recording == 1 ){
	    	try{
	    		recorder.stop();
	    	} catch(Exception e){};
        	try{
         		recorder.release();
         	} catch(Exception e){};
         	recording = 0;
         }
		talkAnimation.stop();
		
		File clip = new File (clipPath);
		if(clip.exists())
		{  clip.delete();
		}	
		
		    	
	    // Stops the polling loops; onStart sets stopPolling back to 0, or endFullRoarLater if the
	    // roar is still on.
	    stopPolling = 1;  		
	    paused = true;
	}
	
	public void initRoarPlayer() {
		roarPlayer = MediaPlayer.create(this,R.drawable.lionroar);  
	    try {
			roarPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }
	
	/**
	 * Restarts recording and both polling loops each time the activity becomes visible, unless the
	 * roar is still on and endFullRoarLater will; onPause stops them.
	 */
	public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        paused = false;
        if (!roaring) {
            stopPolling = 0;
            startRecording();
            pollTakeEnd();
            pollLoudness();
        }
        AdView adView = this.findViewById(R.id.adViewExtras);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
    }
	
	public void recordstop()
	{
		if(recording == 1 )
		{
			try{
				recorder.stop();
			} catch(Exception e){};
	       	try{
	      		recorder.release();
	       		} catch(Exception e){};
	       	recording = 0;
	    }
	}
	
	public void endFullRoarLater()
	{
		new Handler().postDelayed (new Runnable()
		{
			@Override
			public void run() {
				if(fullRoarPlayer.isPlaying()) {
					fullRoarPlayer.stop();
				} 
				fullRoarPlayer.release();
				roarAnimation.stop();
				stopPolling = 0;
				replays = 0;
				roaring = false;
				ImageView talkingImage = findViewById(R.id.try12);         	
			     talkingImage.setVisibility(View.INVISIBLE);  
			     ImageView roarImage = findViewById(R.id.try11);         	
			     roarImage.setVisibility(View.INVISIBLE);  
			     ImageView idleImage = findViewById(R.id.try13); 
				 idleImage.setVisibility(View.VISIBLE);
				 if (!paused) {
					 startRecording();
					 pollTakeEnd();
					 pollLoudness();
				 }
			}
		},4000);
	}
	
	public void initFullRoarPlayer() {
		fullRoarPlayer = MediaPlayer.create(this,R.drawable.lionallroar);  
	    try {
			fullRoarPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	 }
	
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.extras, menu);
		return true;
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only the interstitial is shown on load; ads from the banner view are ignored here.
		if (ad == interstitial) {
			interstitial.show();
		}
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}
}
