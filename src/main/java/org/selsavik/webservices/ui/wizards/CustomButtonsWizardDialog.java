/*
 * Extends the JFace wizard dialog so that the current page is asked first before the next, back,
 * cancel and finish actions, but only when it implements IButtonListenerPage. A page that returns
 * false vetoes the standard action. A page that does not implement the interface gets the standard
 * behaviour unchanged.
 */
package org.selsavik.webservices.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * WizardDialog subclass which adds listening on standard buttons (next, back,
 * cancel, finish).
 * 
 */
public class CustomButtonsWizardDialog extends WizardDialog {

	/**
	 * The wizard passed to the constructor, kept here as well as in the superclass.
	 */
	IWizard wizard;

	public CustomButtonsWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		wizard = newWizard;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardDialog#nextPressed()
	 */
	public void nextPressed() {
		IWizardPage page = super.getCurrentPage();
		if (page instanceof IButtonListenerPage) {
			IButtonListenerPage p = (IButtonListenerPage)page;
			// A false result returns before the superclass call, so the dialog stays on the
			// current page.
			if (!p.nextPressed())
				return;
		}
		super.nextPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardDialog#backPressed()
	 */
	public void backPressed() {
		IWizardPage page = super.getCurrentPage();
		if (page instanceof IButtonListenerPage) {
			IButtonListenerPage p = (IButtonListenerPage)page;
			if (!p.backPressed())
				return;
		}
		super.backPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardDialog#cancelPressed()
	 */
	public void cancelPressed() {
		IWizardPage page = super.getCurrentPage();
		if (page instanceof IButtonListenerPage) {
			IButtonListenerPage p = (IButtonListenerPage)page;
			// Returning false here skips the superclass cancel, so the dialog stays open.
			if (!p.cancelPressed())
				return;
		}
		super.cancelPressed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardDialog#finishPressed()
	 */
	public void finishPressed() {
		IWizardPage page = super.getCurrentPage();
		if (page instanceof IButtonListenerPage) {
			IButtonListenerPage p = (IButtonListenerPage)page;
			if (!p.finishPressed())
				return;
		}
		super.finishPressed();
	}

}
