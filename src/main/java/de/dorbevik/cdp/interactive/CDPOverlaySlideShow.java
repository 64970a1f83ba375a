/*
 * Reads a slide show overlay's settings from its XML element on first use and keeps them in
 * fields, and builds the slide list from the element's "state" children. The number and boolean
 * getters share one pattern: read the attribute of mItemInfo, parse it if present, set the
 * matching cached flag, and return the field from then on. If such an attribute is missing, the
 * getter keeps the field's Java default: 0 for ints and null for showIndicatorOnly. fullscreenOnly
 * is the one exception and becomes true. viewClass links the item to CDPOverlaySlideShowView,
 * which casts it back and pages through states().
 */
package de.dorbevik.cdp.interactive;

import android.graphics.Color;
import android.util.Log;
import android.widget.ImageButton;

import de.dorbevik.cdp.general.ExecuteAfterImageLoading;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class CDPOverlaySlideShow extends CDPOverlay {
	
	private final String logTag =this.getClass().getName()+": ";
	
	//Zuerst versuchen wir die Daten aus dem XML zu lesen
	private String renderer;
	/**
	 * Boxed Booleans start as null and stay so until their getter has run.
	 */
	private Boolean fullscreenOnly;
	private Boolean showIndicatorOnly;
	private int backgroundColor;
	private int initialStateId;
	private int numberOfStates;
	private String slideShowId;
	private String slideShowName;
	
	//Caching
	private Boolean initialStateIdCached = false;
	/**
	 * Each flag is set after the first read attempt, even when the attribute is missing, so the
	 * warning is logged once and the default is reused. A parse exception is thrown before the
	 * flag is set, so the next call reads the attribute again.
	 */
	private Boolean fullscreenOnlyCached = false;
	private Boolean numberOfStatesCached = false;
	private Boolean backgroundColorCached = false;
	private Boolean showIndicatorOnlyCached = false;
	
	//States werden auch erst einmal ausgelesen
	private List<CDPMultiStateAppearance> states;
	
	public CDPOverlaySlideShow(Element info, CDPItem superItem) {
		super(info, superItem);
	}
	
	@Override
	public Class viewClass() {
		// CDPOverlaySlideShowView's initializeWithInfo casts its item to CDPOverlaySlideShow, so
		// this pairing must stay in step.
		return CDPOverlaySlideShowView.class;
	}
	
	//Getter für Properties
	public int getInitialStateID(){
		if(initialStateIdCached){
			return initialStateId;
		}
		else{
			String initialStateID = mItemInfo.attributeValue("initialStateID");
			if(initialStateID != null && !initialStateID.isEmpty()){
				// Integer.parseInt throws NumberFormatException for anything but a plain integer,
				// and the exception propagates to the caller.
				initialStateId = Integer.parseInt(initialStateID);
			}
			else{
				Log.w(logTag,"attribute value returned null or is empty");
			}
			initialStateIdCached = true;
			return initialStateId;
		}
	}
	
	public int getNumberOfStates(){
		if(numberOfStatesCached){
			return numberOfStates;
		}
		else{
			String numberOfStates = mItemInfo.attributeValue("numberOfStates");
			if(numberOfStates != null && !numberOfStates.isEmpty()){
				// The local variable shadows the field, hence this.numberOfStates. The value comes
				// from the attribute only, not from the size of states().
				this.numberOfStates = Integer.parseInt(numberOfStates);
			}
			else{
				Log.w(logTag,"attribute value returned null or is empty");
			}
			numberOfStatesCached = true;
			return this.numberOfStates;
		}
	}
	
	/**
	 * Handles values containing "rgba" (alpha first, then red, green and blue, as in
	 * "rgba(128,255,0,0)") or "rgb", or starting with "#" for Color.parseColor. Any
	 * other value, and a missing attribute, falls through to the transparent fallback below, which
	 * is cached like a parsed color.
	 */
	public int getBackgroundColor(){
		if(backgroundColorCached){
			return backgroundColor;
		}
		else{
			
			String bgColorAttribute = mItemInfo.attributeValue("backgroundColor");
			int red, green, blue, alpha;
			
			if(bgColorAttribute != null && !bgColorAttribute.isEmpty()){
				// "rgba" must be tested before "rgb", because every rgba value also contains
				// "rgb".
				if(bgColorAttribute.contains("rgba")){
					
					//get Alpha
					String restSubstring = bgColorAttribute.substring(bgColorAttribute.indexOf("(") + 1, bgColorAttribute.indexOf(")"));
					// For "rgba(128,255,0,0)" the text between the parentheses is "128,255,0,0".
					// That gives alpha 128, then "255,0,0" gives red 255, then "0,0" gives green
					// 0, and "0" gives blue 0. Spaces after the commas make parseInt throw.
					alpha = Integer.parseInt(restSubstring.substring(0, restSubstring.indexOf(",")));
					
					//get Red
					restSubstring = restSubstring.substring(restSubstring.indexOf(",") + 1);
					red = Integer.parseInt(restSubstring.substring(0, restSubstring.indexOf(",")));
					restSubstring = restSubstring.substring(restSubstring.indexOf(",") + 1);
					
					//get Green
					green = Integer.parseInt(restSubstring.substring(0, restSubstring.indexOf(",")));
					restSubstring = restSubstring.substring(restSubstring.indexOf(",") + 1);
					
					//get Blue
					blue = Integer.parseInt(restSubstring);
					
					// The flag is set only after all four parses succeed, so a malformed value is
					// parsed again on the next call.
					this.backgroundColorCached = true;
					this.backgroundColor = Color.argb(alpha, red, green, blue);
					return backgroundColor;
				}
				else if(bgColorAttribute.contains("rgb")){
					//get Red
					String restSubstring = bgColorAttribute.substring(bgColorAttribute.indexOf("(") + 1, bgColorAttribute.indexOf(")"));
					
					// For "rgb(10,20,30)": "10,20,30" gives red 10, then "20,30" gives green 20,
					// and the remaining "30" gives blue 30.
					red = Integer.parseInt(restSubstring.substring(0, restSubstring.indexOf(",")));
					restSubstring = restSubstring.substring(restSubstring.indexOf(",") + 1);
					
					//get Green
					green = Integer.parseInt(restSubstring.substring(0, restSubstring.indexOf(",")));
					restSubstring = restSubstring.substring(restSubstring.indexOf(",") + 1);
					
					//get Blue
					blue = Integer.parseInt(restSubstring);
					
					this.backgroundColorCached = true;
					this.backgroundColor = Color.rgb(red,green, blue);
					return backgroundColor;
				}
				else if (bgColorAttribute.startsWith("#")) {
					this.backgroundColorCached = true;
			        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
			        // IllegalArgumentException for other forms.
			        this.backgroundColor = Color.parseColor(bgColorAttribute);
			        return backgroundColor;
			    }
			}

			// Reached for a missing or empty attribute and for any value matching none of the
			// three forms above.
			Log.e(logTag, "No Color found");
			this.backgroundColorCached = true;
			this.backgroundColor = Color.argb(0, 0, 0, 0);
		}
		return backgroundColor;
	}
	
	/**
	 * When the attribute is missing, the field stays null and that null is returned.
	 */
	public Boolean isShowindicatorOnly(){
		if(showIndicatorOnlyCached){
			return showIndicatorOnly;
		}
		else{
			String showIndicatorOnly = mItemInfo.attributeValue("showIndicatorOnly");
			if(showIndicatorOnly != null && !showIndicatorOnly.isEmpty()){
				this.showIndicatorOnly = Boolean.parseBoolean(showIndicatorOnly);
			}
			else{
				Log.w(logTag,"attribute value returned null or is empty");
			}
			showIndicatorOnlyCached = true;
			return this.showIndicatorOnly;
		}
	}
	
	/**
	 * Unlike the other getters, a missing attribute here yields true. Boolean.parseBoolean gives
	 * true only for "true", ignoring case, and false for any other text.
	 */
	public Boolean isFullscreeenOnly(){
		if(fullscreenOnlyCached){
			return fullscreenOnly;
		}
		else{
			String fullscreenOnly = mItemInfo.attributeValue("fullscreenOnly");
			this.fullscreenOnlyCached = true;
			
			if(fullscreenOnly != null && !fullscreenOnly.isEmpty()){
				this.fullscreenOnly = Boolean.parseBoolean(fullscreenOnly);
			}
			else{	
				this.fullscreenOnly = true;
				Log.w(logTag,"can't read show start fullscreen var. Returning:"+this.fullscreenOnly+" "+fullscreenOnly);
			}
			
			return this.fullscreenOnly;
		}
	}
	
	/**
	 * These string getters cache by content, so a missing or empty attribute is read again on
	 * every call. getSlideShowName and getSlideShowID work the same way.
	 */
	public String getmSlideShowRenderer(){
		if(renderer != null && !renderer.isEmpty()){
			return renderer;
		}
		else{
			this.renderer = mItemInfo.attributeValue("render");
			return renderer;
		}
	}
	
	public String getSlideShowName(){
		if(slideShowName != null && !slideShowName.isEmpty()){
			return slideShowName;
		}
		else{
			this.slideShowName = mItemInfo.attributeValue("name");
			return slideShowName;
		}
	}
	
	public String getSlideShowID(){
		if(slideShowId != null && !slideShowId.isEmpty()){
			return slideShowId;
		}
		else{
			this.slideShowId = mItemInfo.attributeValue("id");
			return slideShowId;
		}
	}
	
	//wir geben alle states zurück da diese von uns mit rendert werden
	@SuppressWarnings("null")
	public List<CDPMultiStateAppearance> states(){
		// The list is built once, in document order, from direct children named "state"; other
		// children are skipped. Later calls return the same list instance.
		if(states == null){
			states = new ArrayList<CDPMultiStateAppearance>();
			Iterator<Element> stateIterator = mItemInfo.elementIterator();
			while(stateIterator.hasNext()){
				Element stateElement = stateIterator.next();
				if(stateElement.getName().equals("state")){
					states.add(new CDPMultiStateAppearance(stateElement, this));
				}
			}
		}
		return states;		
	}

	public void imageRepresentation(ExecuteAfterImageLoading execute){
		Log.w(logTag," Implement me: imageRepresentation");
	}
	
	public void imageRepresentation(ExecuteAfterImageLoading execute,ImageButton imageButton){
		Log.w(logTag," Implement me: imageRepresentation");
	}

}
