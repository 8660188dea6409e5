/*
 * A main-menu card for one level pack: it shows the pack's image, the stars collected out of the
 * pack's total, the pack's total score, and a lock overlay until the player has enough stars.
 * updateCardInfo works out these numbers when the card is built and each time it becomes visible.
 * checkIfUnlocked stores the result in the pack's isUnlocked field, which the click handler reads
 * before opening the pack's level select.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import is.welrira.snabbit.GameVars;
import is.welrira.snabbit.free.R;
import is.welrira.snabbit.util.Utils;
import is.welrira.snabbit.world.LevelPack;
import is.welrira.snabbit.world.LevelPackType;

import java.io.IOException;
import java.io.InputStream;

public class LevelPackCard extends MainMenuItem{
	/**
	 * Story images chosen by card position; a Story pack needs nr 0, 1 or 2 to find an image.
	 */
	private static int[] levelCardRes = new int[]{R.drawable.story_1,R.drawable.story_2,R.drawable.story_3};
	private TextView starText;
	private TextView score;
	
	private LevelPack mLevelPack;
	
	private int nr;
	private boolean unlocked = false;

	public LevelPackCard(Context context, LevelPack levelPack, int nr) {
		super(context);
		init(context, levelPack, nr, GameVars.activity.getLayoutInflater());
	}

	@SuppressWarnings("deprecation")
	private void init(Context context, LevelPack levelPack, int nr, LayoutInflater inf){
		mLevelPack = levelPack;
		this.nr = nr;
		FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		setLayoutParams(par);

		// Inflated unattached and added later with addView; the click listener sits on this inner
		// view.
		View mainView = inf.inflate(R.layout.level_pack_card, this, false);

		starText = (TextView)mainView.findViewById(R.id.starText);
		starText.setIncludeFontPadding(false);
		
		score = (TextView)mainView.findViewById(R.id.scoreText);
		score.setIncludeFontPadding(false);
		// Pack types other than Story and Community leave d null, so the image view shows nothing.
		Drawable d = null;
		try {
			if(levelPack.getLevelPackType() == LevelPackType.Story){
				try(InputStream in = GameVars.activity.getResources().openRawResource(levelCardRes[nr])){ d = Drawable.createFromStream(in, null); }
			}
			else if(levelPack.getLevelPackType() == LevelPackType.Community){
				try(InputStream in = GameVars.activity.getAssets().open("community-friends.png")){ d = Drawable.createFromStream(in, null); }
			}
		} catch (IOException e) {
			// A missing or unreadable image stops card creation with an unchecked exception.
			throw new RuntimeException(e);
		}
		((ImageView)mainView.findViewById(R.id.level_pack_img)).setImageDrawable(d);
		
		
		mainView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLevels();
			}
		});
		
		addView(mainView);

		Utils.setPusabFont(starText, score);

		updateCardInfo();
	}

	private void showLevels() {
		// Taps on a locked pack do nothing.
		if(mLevelPack.isUnlocked){
			GameVars.activity.showStoryLevelSelect(mLevelPack);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == View.VISIBLE){
			updateCardInfo();
		}
	}
	
	public void updateCardInfo(){
		int totalStars = mLevelPack.getTotalStars();
		int takenStars = mLevelPack.getTakenStars();
		int totalScore = mLevelPack.getTotalScore();
		starText.setText(takenStars + "  /  " + totalStars);
		score.setText(totalScore + "");
		checkIfUnlocked();
	}

	private void checkIfUnlocked() {
		int totalConsumedStars = GameVars.player.getTotalStars();
		// Compares the player's star total with the pack's threshold: with 25 stars and a
		// threshold of 30 the pack is locked and the lock text reads "25/30"; at exactly 30 it
		// unlocks.
		mLevelPack.isUnlocked = mLevelPack.starsToUnlock<= totalConsumedStars;
		
		View lockGroup = findViewById(R.id.lock_layout);
		
		lockGroup.setVisibility(mLevelPack.isUnlocked? View.GONE : View.VISIBLE);
		
		if(!mLevelPack.isUnlocked){
			TextView lockStarText = (TextView)findViewById(R.id.lock_star_text);
			Utils.setPusabFont(lockStarText);
			lockStarText.setText(totalConsumedStars + "/" + mLevelPack.starsToUnlock);
		}
	}

}
