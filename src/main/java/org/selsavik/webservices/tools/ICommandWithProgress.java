package org.selsavik.webservices.tools;

import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * An extension of <code>IRunnableWithProgress</code> that also defines a
 * method for retrieving an error message.
 */
public interface ICommandWithProgress extends IRunnableWithProgress {

	/**
	 * Provides a message that explains the problem if the run 
	 * method was terminated by an exception; otherwise must return 
	 * <code>null</code>.
	 * @return An error message or <code>null</code>.
	 */
	String getErrorMessage();
}
