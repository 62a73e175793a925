package org.selsavik.webservices.model;

/**
 * This class represents an event that includes information by which item in the model the change is 
 * issued and information about the change.
 */
public class ModelChangeEvent 
{
	/** The object related to this event. Typically a model element this event is related to */
	Object reference;

	/** The source of this event. Typically the object that fired this event */
	Object source = null;

	/** The type of this event. The type is specified using an integer value that is interpreted
	 * in the scope of the reference object */
	int type;

	/**
	 * The source starts as null until setSource is called.
	 */
	public ModelChangeEvent(Object reference, int type) {
		this.reference = reference;
		this.type = type;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object src) {
		this.source = src;
	}

	public int getType() {
		return type;
	}
	
	public Object getReference() {
		return reference;
	}
}
