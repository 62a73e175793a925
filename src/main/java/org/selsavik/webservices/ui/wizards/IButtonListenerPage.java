package org.selsavik.webservices.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Interface which should be implemented by subclasses
 * 
 */
public interface IButtonListenerPage extends IWizardPage {

	/**
	 * This method is called when next button is clicked on this page
	 * @return true if the default action should proceed
	 */
	public boolean nextPressed();
	/**
	 * This method is called when back button is clicked on this page
	 * @return true if the default action should proceed
	 */
	public boolean backPressed();
	/**
	 * This method is called when cancel button is clicked on this page
	 * @return true if the default action should proceed
	 */
	public boolean cancelPressed();
	/**
	 * This method is called when finish button is clicked on this page
	 * @return true if the default action should proceed
	 */
	public boolean finishPressed();

}
