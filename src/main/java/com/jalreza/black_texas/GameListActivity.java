/*
 * Shows a full-screen list of two game-mode images and returns the chosen mode to the calling
 * activity as an integer extra named GAME_TYPE. The adapter decodes both bitmaps once when it is
 * built and makes a new ImageView for each row it draws. In the free version only the first row
 * answers clicks and selection, and the second row is drawn faded. A click plays a tap animation,
 * then after a short delay sets an OK result and closes the activity.
 */
package com.jalreza.black_texas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalreza.black_texas_free.R;

import java.util.ArrayList;

public class GameListActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private ListView list;
	public static int GAME_TYPE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_list);

		list = (ListView) findViewById(R.id.list);
		
		// A transparent selector and cache hint stop the list from painting its own highlight over
		// the images, so the tap animation is the visible feedback.
		list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list.setCacheColorHint(Color.TRANSPARENT);
		
		list.setDivider(null);		
		
		list.setOnItemClickListener(this);
		list.setOnItemSelectedListener(this);
		list.setAdapter(new SimpleImageAdapter(this));
	}
	
	/**
	 * The returned value is position + 1, so the first row gives 1 and the second gives 2. The 400
	 * ms delay lets the tap animation play before finish() closes the screen.
	 */
	public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
		if(!StartScreen.FREE_VERSION ||(StartScreen.FREE_VERSION && position == 0) ){
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK,intent);
					intent.putExtra("GAME_TYPE", position + 1);
					finish();
				}
			}, 400);
		}
	}
	
	/**
	 * Keyboard or trackball selection gets the same tap animation, gated the same way as clicks.
	 */
	public void onItemSelected(AdapterView<?> arg0, View v, int pos,long arg3) {
		if(!StartScreen.FREE_VERSION ||(StartScreen.FREE_VERSION && pos == 0) )
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		}
	
	
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	private static class SimpleImageAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<Bitmap> images = new ArrayList<Bitmap>();

		public SimpleImageAdapter(Context context) {
			this.context = context;
			Bitmap b1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.casino_style);
			Bitmap b2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.full_table_t);
			images.add(b1);
			images.add(b2);
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = new ImageView(context);
			image.setImageBitmap(images.get(position));
			AlphaAnimation anim = new AlphaAnimation(1F, 0.25F); 
			anim.setDuration(10);
			// fillAfter keeps the faded row at 25% opacity after the 10 ms fade ends.
			anim.setFillAfter(true);
			if(StartScreen.FREE_VERSION && position == 1 ){
				image.startAnimation(anim);
			}
			return image;
		}
	}

}
