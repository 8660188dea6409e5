/*
 * Shows a community level as a button, with its score, stars, cleared marker, credits and name,
 * and starts the level when a touch goes down and then up on it. Unlike LevelButton it has no
 * number or lock, and touches are never blocked.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import is.welrira.snabbit.Game;
import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.free.R;
import is.welrira.snabbit.util.Utils;
import is.welrira.snabbit.world.Level;

public class CommunityLevelButton extends LevelButton{
	
	public CommunityLevelButton(Context context, Level l) {
		// The one-argument parent constructor inflates nothing, so init here builds the only
		// layout.
		super(context);
		mLevel = l;
		init(context, l);
	}

	protected void init(Context context, Level l) {
		mLevel = l;
		mLevel.setLevelButton(this);
		setOrientation(VERTICAL);
		setClickable(true);
		setFocusable(true);
		View v = LayoutInflater.from(context).inflate(R.layout.community_level_button, this, true);

		score = (TextView) v.findViewById(R.id.score);
		score.setIncludeFontPadding(false);

		cleared = (TextView) v.findViewById(R.id.clearedText);
		cleared.setIncludeFontPadding(false);

		starImages[0] = (ImageView) v.findViewById(R.id.star1);
		starImages[1] = (ImageView) v.findViewById(R.id.star2);
		starImages[2] = (ImageView) v.findViewById(R.id.star3);
		
		creditText = (TextView) v.findViewById(R.id.credits);
		levelNameText = (TextView) v.findViewById(R.id.name);
		
		Utils.setPusabFont(score, cleared);

		refreshData();
	}

	private TextView creditText;
	private TextView levelNameText;

	@Override
	public void refreshData() {
		// A score of 0 keeps the text but hides it, and INVISIBLE rather than GONE keeps the
		// button's size steady.
		score.setText(mLevel.alltimeHighscore+"");
		score.setVisibility(mLevel.alltimeHighscore > 0? View.VISIBLE : View.INVISIBLE);
		
		// The number of stars shown equals the level's star count: with 2 stars, images 0 and 1
		// are visible and image 2 is hidden.
		for(int i = 0; i < starImages.length; i++){
			if(mLevel.stars > i){
				starImages[i].setVisibility(View.VISIBLE);
			}else{
				starImages[i].setVisibility(View.INVISIBLE);
			}
		}
		
		cleared.setVisibility(mLevel.completed? View.VISIBLE : View.INVISIBLE);

		creditText.setText(mLevel.getCredits());
		levelNameText.setText(mLevel.getName());
		
		invalidate();
	}

	@Override
	protected void setUnlocked(boolean unlocked) {
		//Do nothing the Community level is always unlocked
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// fingerDown makes sure a level starts only on an up that follows a down seen by this
		// view.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			fingerDown = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
			if(fingerDown) {
				fingerDown = false;
				GameVars.activity.hideMenu();
				Game.currentGame.play(mLevel);
			}
		}
		// Consuming every event is what lets this view receive the later ACTION_UP.
		return true;
	}

}
