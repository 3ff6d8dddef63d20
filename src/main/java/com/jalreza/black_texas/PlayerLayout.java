/*
 * Builds the on-table widget for one seat: a background panel holding a coloured chip beside the
 * player's name, the player's money below it, and a separate log line for short action messages.
 * Its position comes from Diller.player_coords for the seat number, and its height is a third of
 * the screen, so GameScreen.width, GameScreen.height and DISPLAY_TYPE must be set before
 * construction. Callers update the public name and money views directly, or call showLog to show
 * text with a pop animation.
 */
package com.jalreza.black_texas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalreza.black_texas_free.R;

public class PlayerLayout extends LinearLayout {
	/**
	 * Screen size is copied once when the object is built, so later changes to GameScreen do not
	 * move an existing layout.
	 */
	private int scrnWidth  = GameScreen.width;
	private int scrnHeight  = GameScreen.height;
	
	public TextView name;
	public TextView money;
	public TextView log;
	
	public TableLayout button;
	public TextView chip;

	public PlayerLayout(Context context, Player player) {
		super(context);
		
		switch(GameScreen.DISPLAY_TYPE ){
		case DisplayManager.WQVGA400:
			if(player.number==0){
				int indentX = scrnWidth / 5;
			}else{
				int indentX = scrnWidth / 6;
			}
			break;
		case DisplayManager.WQVGA432:
			if(player.number==0){
				int indentX = scrnWidth / 5;
			}else{
				int indentX = scrnWidth / 6;
			}
			break;
		case DisplayManager.HVGA:
			if(player.number==0){
				int indentX = scrnWidth / 5;
			}else{
				int indentX = scrnWidth / 6;
			}			
			break;
		case DisplayManager.WVGA800:
			if(player.number==0){
				int indentX = scrnWidth / 9;
			}else{
				int indentX = scrnWidth / 10;
			}		
			break;
		case DisplayManager.WVGA854:
			if(player.number==0){
				int indentX = scrnWidth / 10;
			}else{
				int indentX = scrnWidth / 11;
			}		
			break;
		}
		
		final int playerLayoutHeight = scrnHeight / 3;
		
		// The seat number indexes the coordinate table directly, so it must lie within the table's
		// rows.
		int x = Diller.player_coords[player.number][0];
		int y = Diller.player_coords[player.number][1];
		// On WVGA800, WVGA854 and XLARGE, seats in the right half of the screen move 50 px left.
		// For example, with width 800, x = 500 becomes 450.
		if((GameScreen.DISPLAY_TYPE==DisplayManager.WVGA800
			||GameScreen.DISPLAY_TYPE==DisplayManager.WVGA854
			||GameScreen.DISPLAY_TYPE == DisplayManager.XLARGE
			)
			&& x > scrnWidth/2){
			System.out.println("Start correction, was: "+x+"\tBecame: "+(x-50));
			x-=50;
			
		}
		
		
		// Width wraps the content while height is fixed; for example, a 480 px tall screen gives
		// each seat 160 px.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				playerLayoutHeight,x,y);
		setLayoutParams(params);

		button = new TableLayout(context);

		LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tparams.setMargins(0, 3, 0, 0);

		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.player_back);
		addView(button, tparams);

		chip = new TextView(context);
		LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(
				20, 20);
		chipParams.setMargins(0, 0, 3, 0);
		chip.setLayoutParams(chipParams);

		// Seats 0 to 4 each get their own chip colour; any other number leaves the chip without a
		// background.
		switch (player.number) {
		case 0:
			chip.setBackgroundResource(R.drawable.cap_black);
			break;
		case 1:
			chip.setBackgroundResource(R.drawable.cap_gold);
			break;
		case 2:
			chip.setBackgroundResource(R.drawable.cap_red);
			break;
		case 3:
			chip.setBackgroundResource(R.drawable.cap_green);
			break;
		case 4:
			chip.setBackgroundResource(R.drawable.cap_blue);
			break;
		}

		name = new TextView(context);
		// Seat 0 is drawn in blue so it stands apart from the other seats, which are black.
		name.setTextColor(player.number==0 ? Color.BLUE : Color.BLACK);
		name.setTextSize(13);
		name.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		name.setText(player.displayName);
		// A single line keeps a long name from making the panel taller.
		name.setMaxLines(1);
		name.setGravity(Gravity.CENTER);

		LinearLayout playerLayout = new LinearLayout(context); // [chip   name]
		LinearLayout.LayoutParams plParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		plParams.setMargins(0, 0, 0, 4);
		playerLayout.setLayoutParams(plParams);
		playerLayout.setOrientation(LinearLayout.HORIZONTAL);
		playerLayout.setGravity(Gravity.CENTER);
		playerLayout.addView(chip);
		playerLayout.addView(name);
		
		button.addView(playerLayout);

		LinearLayout.LayoutParams tparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		money = new TextView(context);
		money.setGravity(Gravity.CENTER);
		money.setTextColor(Color.BLACK);
		money.setTextSize(12);
		money.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		// The player must be a BlackPokerPlayer, or this cast throws ClassCastException.
		money.setText(StringUtils.formatCurrency(((BlackPokerPlayer)player).moneyInt));
		money.setGravity(Gravity.CENTER);
		
		tparams1.setMargins(0, -3, 0, 0);
		button.addView(money, tparams1);

		LinearLayout.LayoutParams tparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tparams2.setMargins(0, 1, 0, 0);
		log = new TextView(context);
		log.setGravity(Gravity.CENTER);
		log.setTextSize(9);
		log.setTextColor(Color.WHITE);

		// The log line sits outside the panel and stays empty until showLog sets its text.
		addView(log, tparams2);
	}
	
	/**
	 * Sets the text and scales it from half size to 1.2 times around its centre over 200 ms; since
	 * fillAfter is left unset, the view returns to normal size when the animation ends.
	 */
	public void showLog(CharSequence s){
		log.setText(s);
		ScaleAnimation tanim = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		tanim.setDuration(200);
		log.startAnimation(tanim);
	}
}
