/*
 * Feeds the level-select pager with pages of levels from one pack, built by LevelController and
 * cached in lvlViews. The page count depends on the grid size of the first page, so until page 0
 * has been created getCount answers 1; once it exists, the count grows to fit all levels.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import is.welrira.snabbit.world.LevelController;
import is.welrira.snabbit.world.LevelMode;
import is.welrira.snabbit.world.LevelPack;

public class LevelViewPagerAdapter extends PagerAdapter{

	private LevelPackViewer lastLevelPackViewer;
	private LevelMode levelMode;
	private LevelPack levelPack;

	private Context context;

	private View[] lvlViews;
	
	public LevelViewPagerAdapter(Context context, LevelMode levelMode, LevelPack levelPack) {
		this.levelMode = levelMode;
		this.levelPack = levelPack;
		this.context = context;
		lvlViews = new View[getCount()];
	}

	@Override
	public int getCount() {
		int count = 1;
		if(lastLevelPackViewer != null){
			float slotsPerSlide = lastLevelPackViewer.getNrOfLevelSlots();
			// Float division lets ceil round up: 45 levels on 30-slot pages gives 1.5, so 2 pages.
			count = (int)Math.ceil(levelPack.levels.length/slotsPerSlide);
		}
		return count;
	}

	public void setLevelPack(LevelPack levelPack){
		this.levelPack = levelPack;
		lvlViews = new View[getCount()];
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Marks every page as gone, so notifyDataSetChanged rebuilds them all, for example after
	    // setLevelPack.
	    return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
	
	@Override
	public void finishUpdate(View container) {}
	
	@Override
	public Object instantiateItem(View container, int position) {
		if(position >= lvlViews.length){
			// If the count has grown since the array was made, a new array replaces it, dropping
			// the views cached so far.
			lvlViews = new View[getCount()];
		}
		if(lvlViews[position] == null){
			lvlViews[position] = LevelController.getLevelView(levelMode, levelPack, position);
		}
		View lvlView = lvlViews[position];
		if(position == 0){
			// Page 0 supplies the slot count that getCount relies on.
			lastLevelPackViewer = (LevelPackViewer) lvlView;
		}
		((ViewPager)container).addView(lvlView);
		return lvlView;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public Parcelable saveState() { return null; }

	@Override
	public void startUpdate(View container) {}
}
