/*
 * An overlay model whose element contains "state" children. states() wraps these once as
 * CDPMultiStateAppearance objects in element order and caches the list. Attributes give the
 * initial state ID and the declared number of states, and viewClass links the overlay to
 * CDPMultiStateOverlayView. Most of the other methods simply delegate to CDPOverlay.
 */
package de.dorbevik.cdp.interactive;

import android.graphics.Rect;

import de.dorbevik.cdp.CDPDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class CDPMultiStateOverlay extends CDPOverlay {
	private final String logTag = this.getClass().getName()+": ";
	/**
	 * Built lazily by states(), so it stays null before the first call.
	 */
	private ArrayList<CDPMultiStateAppearance> states;

	public CDPMultiStateOverlay(Element n, CDPItem p) {
		super(n, p);
	}
	
	@Override
	public List<CDPButton> buttons(){
		return super.buttons();
	}
	
	@Override
	public CDPDocument document() {
		return super.document();
	}
	
	@Override
	public CDPOverlay findOverlayByName(String name){
		return super.findOverlayByName(name);
	}
	
	// ID des Overlay's nicht der einzelnen Appearances!
	@Override
	public String getId() {
		return super.getId();
	}
	
	public int initialStateID(){
		// Parsed again on every call, and throws NumberFormatException when the attribute is
		// missing or not numeric.
		return Integer.parseInt(this.mItemInfo.attributeValue("initialStateID"));
	}
	
	@Override
	public CDPInnerGeometry innergeometry(){
		return super.innergeometry();
	}
	
	@Override
	public Rect localRect(){
		return super.localRect();
	}
	
	@Override
	public String name(){
		return super.name();
	}
	
	public int numberOfStates(){
		// This declared count comes from the XML and is not compared with states().size(). The
		// view uses it to wrap around when stepping between states.
		return Integer.parseInt(this.mItemInfo.attributeValue("numberOfStates"));
	}
	
	@Override
	public List<CDPOverlay> overlays(){
		return super.overlays();
	}
	
	@Override
	public CDPPage page(){
		return super.page();
	}
	
	@Override
	public Rect pageRect(){
		return super.pageRect();
	}
	
	@Override
	public CDPPageGeometry pagegeometry(){
		return super.pagegeometry();
	}
	
	@Override
	public CDPItem parent(){
		return super.parent();
	}
	
	@Override
	public CDPParentGeometry parentgeometry(){
		return super.parentgeometry();
	}
	
	public ArrayList<CDPMultiStateAppearance> states(){
		// The list is built only on the first call. Later calls return the same list, together
		// with the appearance objects and the view and flag stored on them.
		if(this.states == null){
			states = new ArrayList<CDPMultiStateAppearance>();
			Iterator iterator = this.mItemInfo.elementIterator();
			while ( iterator.hasNext() ) {
				Element node = (Element) iterator.next();
				// Other child elements are skipped. The list order follows element order, and the
				// view's next and previous stepping uses that order.
				if(node.getName().equals("state")){
					CDPMultiStateAppearance state = new CDPMultiStateAppearance(node, this);
					states.add(state);
				}
			}
			
		}
		return states;
	}
	
	@Override
	public Rect transformedRect(){
		return super.transformedRect();
	}
	
	@Override
	public String type(){
		return super.type();
	}
	
	@Override
	public void updateLayout(Rect rect, CDPPage page){
		super.updateLayout( rect, page);
	}
	
	@Override
	public Class viewClass(){
		// Makes section views reflectively create a CDPMultiStateOverlayView for this overlay.
		return CDPMultiStateOverlayView.class;
	}
}
