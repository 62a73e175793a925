package org.selsavik.webservices.model;

/**
 * This interface should be implemented by all model elements of the web service model
 *
 */
public interface IWebServiceModelElement {

	/**
	 * The parent element of this element
	 * @return object understanding the IWebServiceModelElement interface
	 */
	public IWebServiceModelElement getParent();

	/**
	 * Adds model change listener to the model
	 * @param listener the listener implementing the given interface
	 */
	public void addModelChangeListener(IModelChangeListener listener);

	/**
	 * Removes the listener from the model
	 * @param listener the listener object implementing the given interface
	 */
	public void removeModelChangeListener(IModelChangeListener listener);

	/**
	 * Fires an event and sends it to all listeners
	 * @param e an ModelChangeEvent object not null
	 */
	public void fireChangeEvent(ModelChangeEvent e);

	/**
	 * Fires a change event  without any relation to any resource object and sets the source
	 * to the model from which it happens
	 */
	public void fireChangeEvent();
}
