/*
 * FrameLayout base that lets the pack pager keep LevelPackCard and ImageCard pages together.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class MainMenuItem extends FrameLayout {

	public MainMenuItem(Context context) {
		super(context);
	}
}
