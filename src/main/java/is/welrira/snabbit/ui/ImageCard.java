/*
 * A main-menu card that shows one drawable resource, centered, in a square image view.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageCard extends MainMenuItem{

	public ImageCard(Context context, int imgres) {
		super(context);
		FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		setLayoutParams(par);
		
		ImageView imgv = new ImageView(context);
		// Converts 200 density-independent pixels to pixels for the current screen, so at density
		// 2.0 the image is 400 by 400 pixels.
		int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
		par = new FrameLayout.LayoutParams(px,px,Gravity.CENTER);
		imgv.setLayoutParams(par);
		imgv.setImageResource(imgres);
		addView(imgv);
	}

}
