/*
 * Fades a title bar's background from transparent to opaque white while the content scrolls over a
 * distance of one third of the height from ScreenUtils.getScreenH, and switches the bar's back
 * icon and title color between white and black around alpha 200. Nothing happens until a bar is
 * attached with setTitleBarLayout. Two direction flags keep each icon switch from repeating on
 * every scroll event.
 */
package com.dalberix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dalberix.android.R;
import com.dalberix.library.utils.ScreenUtils;

public class TitleBarBlurScrollView extends ScrollView {

    private FlierTitleBarLayout titleBarLayout;
    private float maxAlphaEffectHeight;
    /**
     * Each flag is set once its icon switch has run for the current direction, and is cleared when
     * the scroll direction reverses.
     */
    private boolean scrollDownChanged=false, scrollUpChanged=false;
    
    public void setTitleBarLayout(FlierTitleBarLayout titleBarLayout) {
        this.titleBarLayout = titleBarLayout;
    }

    public TitleBarBlurScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The integer division runs before the float is stored, so the threshold is a whole number
        // of pixels.
        this.maxAlphaEffectHeight = ScreenUtils.getScreenH(context)/3;
    }

    public TitleBarBlurScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The oldt test lets a fling that jumps past the threshold in one step still run once,
        // with t clamped, so the bar ends fully opaque.
        if(titleBarLayout != null && (t <= maxAlphaEffectHeight || oldt < maxAlphaEffectHeight)) {
            // With a threshold of 600, t = 300 gives 0.5 * 256 = 128, hex 80, so the color is
            // #80FFFFFF; t at or past 600 gives 256, capped to 255 (FF).
            int alpha = Math.min(255, (int) (Math.min(t, maxAlphaEffectHeight) / maxAlphaEffectHeight * 256));
            String backgroupColor = Integer.toString(alpha, 16).toUpperCase();
            // Pads a single hex digit so the string keeps the #AARRGGBB form: alpha 12 becomes 0C,
            // not C.
            if(backgroupColor.length() == 1) {
                backgroupColor = "0" + backgroupColor;
            }
            final String color = "#" + backgroupColor + "FFFFFF";
            try{
            	titleBarLayout.setBackgroundColor(Color.parseColor(color));
            }catch(Exception e){
            	e.printStackTrace();
            }
            if (t > oldt) {
            	scrollUpChanged = false;
            	if (!scrollDownChanged){
	            	// Once the offset grows past alpha 200, the bar is nearly opaque white, so the
	            	// icon and title switch to dark.
	            	if (alpha > 200){
                		titleBarLayout.getLeftImageBtn().setImageResource(R.drawable.reback_black_selector);
                		titleBarLayout.getmCenterTextView().setTextColor(Color.BLACK);
                		scrollDownChanged = true;
	            	}
            	}
            } else if (t < oldt) {
            	scrollDownChanged = false;
            	if (!scrollUpChanged){
	            	if (alpha <= 200){
	            		titleBarLayout.getLeftImageBtn().setImageResource(R.drawable.reback_white_selector);
	            		titleBarLayout.getmCenterTextView().setTextColor(Color.WHITE);
	            		scrollUpChanged = true;
	            	}
            	}
            }
        }
    }

}
