/*
 * A tappable tile showing one level's number, all-time high score, up to three stars and a cleared
 * marker, or a lock when the level is not yet open. init inflates the layout and calls
 * refreshData, which runs again each time the view becomes visible, so the tile shows progress
 * made in the meantime. refreshData decides the lock from the previous level in the pack, and
 * onTouchEvent starts the level only when unlocked.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import is.welrira.snabbit.Game;
import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.free.R;
import is.welrira.snabbit.util.Utils;
import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.LevelPack;

/**
 * A button which contains information on the corresponding level.
 */
public class LevelButton extends LinearLayout{

	private TextView number;
	
	protected TextView score;

	protected TextView cleared;
	
	private ImageView lock;
	
	/**
	 * Fixed at three slots, matching star1 to star3 in the layout.
	 */
	protected ImageView[] starImages = new ImageView[3];

	protected Level mLevel;
	
	/**
	 * Zero-based position; the tile shows nr + 1, so nr 0 reads "1".
	 */
	private int nr;

	/**
	 * Set on ACTION_DOWN and cleared on the following ACTION_UP; subclasses that handle touch
	 * themselves share it.
	 */
	protected boolean fingerDown;
	
	public LevelButton(Context context) {
		super(context);
	}
	
	public LevelButton(Context context, Level level, int nr, int bgresource) {
		super(context);
		init(context, level, nr, bgresource);
	}
	
	public LevelButton(Context context, Level level, int nr) {
		this(context, level, nr, -1);
	}

	public LevelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With no level, refreshData returns at once, so the inflated tile keeps the layout's own
		// content.
		init(context, null, 2, -1);
	}

	protected void init(Context context, Level level, int nr, int bgresource){
		mLevel = level;
		// Inflated from XML the button has no level yet.
		if(level != null) level.setLevelButton(this);
		this.nr = nr;
		setOrientation(VERTICAL);
		setClickable(true);
		setFocusable(true);
		View v = LayoutInflater.from(context).inflate(R.layout.level_button, this, true);
		number = (TextView) v.findViewById(R.id.levelNr);
		number.setIncludeFontPadding(false);

		score = (TextView) v.findViewById(R.id.score);
		score.setIncludeFontPadding(false);

		cleared = (TextView) v.findViewById(R.id.clearedText);
		cleared.setIncludeFontPadding(false);

		starImages[0] = (ImageView) v.findViewById(R.id.star1);
		starImages[1] = (ImageView) v.findViewById(R.id.star2);
		starImages[2] = (ImageView) v.findViewById(R.id.star3);

		lock = (ImageView)v.findViewById(R.id.lock);
		
		Utils.setPusabFont(number, score, cleared);

		// Values of 0 or below, such as the -1 default, keep the layout's background.
		if(bgresource > 0){
			ImageView bgimg = (ImageView) findViewById(R.id.levelbuttonbg);
			bgimg.setImageResource(bgresource);
		}
		
		refreshData();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == View.VISIBLE){
			refreshData();
		}
	}
	
	public void refreshData(){
		if(mLevel == null) return;
		LevelPack levelPack = mLevel.getLevelPack();
		if(levelPack != null){
			// Calls loadLevels on the pack before reading the previous level's completed flag.
			mLevel.getLevelPack().loadLevels();
			// A level is locked only if it is not completed, is not the first, and the level
			// before it is not completed: index 4 with level 3 uncleared is locked, while index 0
			// is always open.
			if(!mLevel.completed && mLevel.index != 0 && levelPack.levels[mLevel.index- 1].completed == false){
				setUnlocked(false);
			}else{
				setUnlocked(true);
			}
		}
		number.setText("" + (nr+1));
		score.setText(mLevel.alltimeHighscore+"");
		score.setVisibility(mLevel.alltimeHighscore > 0? View.VISIBLE : View.INVISIBLE);
		
		for(int i = 0; i < starImages.length; i++){
			if(mLevel.stars > i){
				starImages[i].setVisibility(View.VISIBLE);
			}else{
				starImages[i].setVisibility(View.INVISIBLE);
			}
		}
		
		cleared.setVisibility(mLevel.completed? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	private boolean unlocked = true;
	
	/**
	 * Only hides or shows child views and records the flag that onTouchEvent checks; the lock
	 * image takes the opposite visibility of the others.
	 */
	protected void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
		number.setVisibility(unlocked? View.VISIBLE : View.GONE);
		cleared.setVisibility(unlocked? View.VISIBLE : View.GONE);
		score.setVisibility(unlocked? View.VISIBLE : View.GONE);
		for(ImageView starImage : starImages){
			starImage.setVisibility(unlocked? View.VISIBLE : View.GONE);
		}
		lock.setVisibility(unlocked? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Locked tiles still return true, so they swallow touches without starting anything.
		if(unlocked){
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
		}
		return true;
	}

}
