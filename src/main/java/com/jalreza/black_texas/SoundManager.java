package com.jalreza.black_texas;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalreza.black_texas_free.R;

import java.util.HashMap;

/**
 * The pool and id map are static and shared by every instance. They are loaded only once, by the
 * first constructor call.
 */
public class SoundManager {
	private static SoundPool soundPool = null;
	private static HashMap<Integer, Integer> soundPoolMap =null;
	// A sound asked for before its sample has loaded, played when the load completes.
	private static int waitingSound = 0;
	

	public static final int PLACE_CARDS = 1;
	public static final int CARD_SHUFFLE = 2;
	public static final int SPLASH = 3;
	
	private Context context;
	
	private static SoundManager mInstance = null;
	public static SoundManager Instance(Context acontext)
	{
		// The first caller's application context is kept for all later playback.
		mInstance = (mInstance == null) ? new SoundManager(acontext) : mInstance;
		return mInstance;
	}
	
	public SoundManager(Context context)
	{
		this.context = context.getApplicationContext();
		if (soundPool == null) initSounds();
	}
	
	private void initSounds()
	{
		// At most 4 sounds play at the same time.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				if (status == 0 && waitingSound != 0 && soundPoolMap.get(waitingSound) == sampleId) playSound(waitingSound);
			}
		});
		
		soundPoolMap.put(PLACE_CARDS, soundPool.load(context, R.raw.place_cards, 1));
		soundPoolMap.put(CARD_SHUFFLE, soundPool.load(context, R.raw.card_shuffle, 1));		
		soundPoolMap.put(SPLASH, soundPool.load(context, R.raw.splash, 1));
	}
	
	public void playSound(int sound)
	{
		if (Settings.SoundOn)
		{
			AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			int streamVolumCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	
			// Does nothing while SoundOn is false. An id missing from the map gives null, and
			// unboxing it throws. play gives 0 while the sample is still loading.
			waitingSound = (soundPool.play(soundPoolMap.get(sound), streamVolumCurrent, streamVolumCurrent, 1, 0, 1f) == 0) ? sound : 0;					
		}
	}
}
