/*
 * A page of level buttons laid out as rows. When its height changes, it measures one sample
 * button, works out how many fit across and down, and fills the rows that belong to page index
 * with LevelButton or CommunityLevelButton tiles. getNrOfLevelSlots reports the grid size so the
 * pager adapter can count pages.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import is.welrira.snabbit.world.Level;

public class LevelPackViewer extends LinearLayout{
	
	/**
	 * Defaults used until a real size is measured, giving 30 slots.
	 */
	private int elementsInWidth = 10,
				elementsInHeight = 3;

	private boolean community;
	
	private Level[] levels;

	private int index;

	private Context context;

	private int bgresource;
	
	public LevelPackViewer(Context context, Level[] levels, int index, int bgresource) {
		super(context);
		this.levels = levels;
		this.index = index;
		this.context = context;
		this.bgresource = bgresource;
		community = false;
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public LevelPackViewer(Context context, Level[] levels, int index, boolean community){
		super(context);
		this.community = community;
		this.levels = levels;
		this.index = index;
		this.context = context;
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void createButtons(int width, int height){
		// A new size builds the rows anew.
		removeAllViews();
		setLevelPack(levels, index, context);
		//Create a level button to measure how wide a button is
		measureLevelButton(levels, context, width, height);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		Log.d("Snabbit", "elemntsInHeight: " + elementsInHeight + " ElementsInWidth: " + elementsInWidth);
		
		// Page index covers rows index*elementsInHeight up to, but not including,
		// (index+1)*elementsInHeight; with 3 rows, page 1 builds rows 3 to 5.
		for(int i = index*elementsInHeight; i < (index+1)*elementsInHeight; i++){
			if(community)
				Log.d("Snabbit", "i: " + i + " index: " + index);
			LinearLayout levelRow = new LinearLayout(context);
			levelRow.setOrientation(LinearLayout.HORIZONTAL);
			levelRow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	
			// Levels are numbered row by row: with 10 per row, row 3 holds levels 30 to 39, and
			// the bound on levels.length leaves the last page partly empty.
			for(int j = 0; j < elementsInWidth && elementsInWidth*i+j < levels.length; j++){
				int nr = elementsInWidth*i+j;
				if(community){
					CommunityLevelButton lvb = new CommunityLevelButton(context, levels[nr]);
					lvb.setClickable(true);
					levelRow.addView(lvb);
				}
				else{
					LevelButton lb = new LevelButton(context, levels[nr],nr, bgresource);
					lb.setClickable(true);
					levelRow.addView(lb);
				}
			}
			addView(levelRow);
		}
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void measureLevelButton(Level[] levels, Context context, int width, int height) {
		// Reads levels[0], so the array must not be empty when a real size arrives.
		if(width >= 1 && height >= 1){
			LevelButton lb = community? 
					new CommunityLevelButton(context, levels[0]):
					new LevelButton(context, levels[0], 0);
			lb.measure(width, height);
			// Integer division drops the remainder: 1000 pixels across with a 96-pixel button
			// gives 10 columns.
			elementsInWidth = width/lb.getMeasuredWidth();
			elementsInHeight = height/lb.getMeasuredHeight();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a change in height rebuilds the grid; a change in width alone keeps the old rows.
		if(h != oldh){
			createButtons(w,h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
		if(h != oldh){
			// Posting requestLayout runs it after the current layout pass, so the new rows get
			// measured.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}
	
	public void setLevelPack(Level[] levels, int index, Context context) {
		this.levels = levels;
		this.index = index;
		this.context = context;
	}

	public int getNrOfLevelSlots() {
		return elementsInHeight*elementsInWidth;
	}
}
