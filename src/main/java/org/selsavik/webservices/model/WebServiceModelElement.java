package org.selsavik.webservices.model;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.runtime.PlatformObject;

/** Models an abstract Web Service Model Element, adding change listeners
 * functionality.
 * 
 *  Client classes needs to define <code>getParent()</code> correctly.
 */

public abstract class WebServiceModelElement 
	extends PlatformObject
	implements IWebServiceModelElement
{
	public static final int EVENT_OBJECT_CHANGE = 0;
	
	/**
	 * Created on the first listener so elements without listeners hold no list.
	 */
	private LinkedList changeListeners = null;
	
	public abstract IWebServiceModelElement getParent();
	
	/** Add an object change listener.
	* @param m a model change listener, must not be <code>null</code>
	**/
	public void addModelChangeListener(IModelChangeListener m)
	{
		if (changeListeners == null)
		{
			changeListeners = new LinkedList();
		}
		
		// A listener is added only once, so each event reaches it once.
		if (!changeListeners.contains(m))
		{
			changeListeners.addLast(m);
		}
	}

	/** Remove an object change listener.
	 * @param m a model change listener, must not be <code>null</code>
	 **/
	public void removeModelChangeListener(IModelChangeListener m)
	{
		if (changeListeners == null)
		{
			return;
		}
		
		if (changeListeners.contains(m))
		{
			changeListeners.remove(m);
		}
	}
	
	/** Notify every model change listeners of a model element change.
	 * The event source will be set to <code>this</code>.
	 * 
	 * @param e the change event, must not be <code>null</code>
	 **/
	public void fireChangeEvent(ModelChangeEvent e)
	{
		if (changeListeners == null)
		{
			return;
		}

		// The source is overwritten on every fire, so any source set by the caller is replaced.
		e.setSource(this);
		
		Iterator i = changeListeners.iterator();
		
		while (i.hasNext())
		{
			IModelChangeListener m = (IModelChangeListener) i.next();
			
			m.modelObjectChanged(e);
		}
	}
	
	/** Utility method, notify every model change listeners of a model element 
	 * change by creating internally a new ModelChangeEvent.
	 * 
	 **/
	
	public void fireChangeEvent()
	{
		// The source is null here only until fireChangeEvent(e) sets it to this element.
		fireChangeEvent(new ModelChangeEvent(null, EVENT_OBJECT_CHANGE));
	}
}
