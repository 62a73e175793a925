/*
 * Sets the title and description of a client wizard page and reads the workspace root from the
 * plug-in when the page is constructed. createControl builds no widgets and sets no control, so
 * the page has no content of its own.
 */
package org.selsavik.webservices.ui.wizards;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.selsavik.webservices.WebServicesPlugin;

class NewClientWizardPage2 extends WizardPage {

	private IWorkspaceRoot workspace_root;

	private static final String TITLE = "Web Service Client";

	private static final String STANDARD_DESCRIPTION = "Create new remote web service client";

	protected NewClientWizardPage2(String pageName) {
		super(pageName);
		setTitle(TITLE);
		setDescription(STANDARD_DESCRIPTION);
		workspace_root = WebServicesPlugin.getWorkspace().getRoot();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
	}

}
