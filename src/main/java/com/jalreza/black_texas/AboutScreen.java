/*
 * Shows the about screen full-screen with no title bar and switches its content on the boolean
 * extra "isFullVersion". That extra picks between the short and long descriptions and decides
 * whether the card picture is shown.
 */
package com.jalreza.black_texas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreza.black_texas_free.R;

public class AboutScreen extends Activity {
	TextView description;
	TextView name;
	ImageView cards;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		
		setContentView(R.layout.about);
		// The launching intent must carry extras, because getBoolean is called on them directly. A
		// missing "isFullVersion" key reads as false.
		Bundle extras = getIntent().getExtras();
		boolean isFullVersion = extras.getBoolean("isFullVersion");	
		description = (TextView)findViewById(R.id.TextViewDescription);
		cards = (ImageView)findViewById(R.id.ImageViewCards);
		name = (TextView)findViewById(R.id.TextViewName);
		// The free variant hides the image with GONE so it takes no layout space, and replaces the
		// heading with "INFO". The full variant keeps the heading text from the layout.
		if (!isFullVersion) {
			cards.setVisibility(View.GONE);
			
			description.setText(R.string.shortDescr);
			name.setText("INFO");
		}
		else {
			cards.setVisibility(View.VISIBLE);
			description.setText(R.string.longDescr);
		
		}

		
	}		
}
