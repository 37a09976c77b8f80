/*
 * A WebView subclass that forces a relayout and redraw on each touch event, except moves smaller
 * than the touch slop on both axes, and passes every event on to normal WebView handling.
 */
package net.galrania.u3dnative;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class U3DWebview extends WebView{
	private static String TAG = "U3DWebview";
	public U3DWebview(Context context) {
		super(context);
	}
	private float lastEventX = 0;
	private float lastEventY = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v(TAG, this + ".onTouchEvent(" + event + ")");

		// small moves within the touch slop skip the relayout
		if (event.getAction()==MotionEvent.ACTION_MOVE) 
		{
			int minX = ViewConfiguration.getTouchSlop();
			int minY = ViewConfiguration.getTouchSlop();
			// Deltas are measured from the previous event, even one that was skipped. With a slop
			// of 8, a move of 5 px in x and 3 px in y is skipped, while a move of 9 px in x
			// triggers the relayout.
			int dx = (int)Math.abs(event.getX() - lastEventX);
			int dy = (int)Math.abs(event.getY() - lastEventY);
			if ((dx < minX) && (dy < minY)) {
				lastEventX = event.getX();
				lastEventY = event.getY();
				return super.onTouchEvent(event);
			}
		}
		requestLayout();
		invalidate();
		lastEventX = event.getX();
		lastEventY = event.getY();

		return super.onTouchEvent(event);
	}
}
