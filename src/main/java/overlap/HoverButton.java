/*
 * Shows a draggable floating icon through the Magnet library and acts as that icon's callback. It
 * also reads the status bar height. initHoverButton looks up the icon image, builds the Magnet
 * with this object as its callback, and shows it. disMiss removes the icon later. The callback
 * methods here only write log lines.
 */
package overlap;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.premnirmal.Magnet.IconCallback;
import com.premnirmal.Magnet.Magnet;

import generalClass.MResource;

import java.lang.reflect.Field;

public class HoverButton implements IconCallback{
     private int hoverButton;
     private Magnet mMagnet;
     
	private void initHoverButtonID(Context mContext){
		 // The image is looked up by its resource name.
		 hoverButton = MResource.getIdByName(mContext, "drawable", "ic_launcher");
	}
	
	public int getHoverButton(){
		return hoverButton;
	}
	
    public void initHoverButton(Context context) {
    	initHoverButtonID(context);
    	
    	ImageView icon = new ImageView(context);
		icon.setImageResource(this.getHoverButton());
    	// The icon is set not to fling away but to stick to a screen edge. Passing this makes the
    	// callback methods below get its events.
    	mMagnet = new Magnet.Builder(context)
         .setIconView(icon)
         .setIconCallback(this)
         .setShouldFlingAway(false)
         .setShouldStickToWall(true)
         .build();
    
        mMagnet.show();
    }
    
    public void disMiss(){
    	// Before initHoverButton runs, mMagnet is null, and the exception is caught, so an early
    	// call does nothing.
    	try{
    	     mMagnet.destroy();
    	}catch (Exception e) {
		}
    }
    
    public int getBarHeight(Context context) {
		// This value of 38 is returned when any reflection step fails.
		int statusBarHeight = 38;
		Class<?> c = null;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds a resource ID, which is parsed from its string form and then turned
			// into pixels.
			int resId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public void onFlingAway() {
		Log.i("DEBUG_MSG", "onFlingAway");
	}

	@Override
	public void onMove(float x, float y) {
		Log.i("DEBUG_MSG", "onMove(" + x + "," + y + ")");
	}

	@Override
	public void onIconClick(View icon, float iconXPose, float iconYPose) {
		Log.i("DEBUG_MSG", "onIconClick(..)");
	}

	/**
	 * This is not an override of the callback interface. It always returns true.
	 */
	public boolean onTouchEvent(MotionEvent motion) {
		Log.d("DEBUG_MSG", "onTouch Event");
		return true;
	}

	@Override
	public void onIconDestroyed() {
		Log.i("DEBUG_MSG", "onIconDestroyed()");
	}
}
