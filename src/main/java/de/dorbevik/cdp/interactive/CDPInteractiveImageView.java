/*
 * Section view holding a single ImageView, added in the constructor, that fills the whole view and
 * shows either a bitmap or a resource image.
 */
package de.dorbevik.cdp.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class CDPInteractiveImageView extends CDPInteractiveSectionView {
	
	private ImageView imageView;

	public CDPInteractiveImageView(Context context) {
		super(context);
		
		imageView = new ImageView(context);
		this.addView(imageView);
	}
	
	/************************************************
	 ******** LAYOUT                        *********
	 ***********************************************/
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Perform the layout of the sub-views of this view!
		int height 		= b-t;
		int width		= r-l;
		// Child coordinates are relative to this view, so the image spans from 0,0 to the view's
		// own width and height.
		imageView.layout(0, 0, width, height);
	}
	
	/************************************************
	 ******** Setter/Getter                 *********
	 ***********************************************/
	public void setImage(Bitmap	img){
		imageView.setImageBitmap(img);
	}
	
	public void setImageDrawable(int id) {
		imageView.setImageResource(id);
	}
}
