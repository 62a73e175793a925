/*
 * Callback for model change events, such as the project close event that Model fires.
 */
package org.selsavik.webservices.model;

public interface IModelChangeListener {
	public void modelObjectChanged(ModelChangeEvent e);
}
