/*
 * Edits the name of a WebServiceReference. createDialogArea shows a text field filled with the
 * current name. okPressed writes the new name back to the reference and fires its change event
 * before closing. An empty name shows an error and keeps the dialog open.
 */
package org.selsavik.webservices.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.model.WebServiceReference;

/**
 * This dialog hosts controls for editing WS reference name 
 */
public class RenameWsReferenceDialog extends Dialog {
	WebServiceReference ref;
	String wndTitle;
	
	// controls
	Text name_field;
	
	public RenameWsReferenceDialog(Shell parentShell, WebServiceReference ref) {
		super(parentShell);
		this.ref = ref;
		wndTitle = "Web service reference properties";
	}
	
	protected Control createDialogArea(Composite parent) {
		getShell().setText(wndTitle);
		Composite c = (Composite)super.createDialogArea(parent);
		// Two columns, so the label and text field share one row.
		c.setLayout(new GridLayout(2, false));
		Label l = new Label(c, SWT.LEFT);
		l.setText("Name:");
		
		name_field = new Text(c, SWT.BORDER);
		GridData gd = new GridData();
		gd.widthHint = 200;
		name_field.setLayoutData(gd);
		
		initControls();
		return c;
	}
	private void initControls() {
		// Runs after name_field exists.
		name_field.setText(ref.getName());
	}
	
	protected void okPressed() {
		// before closing save changes to model
		String name = name_field.getText();
		
		// Only an empty string is rejected; a name made of spaces passes.
		if (name.length() == 0) { // can not be empty
			MessageDialog.openError(getShell(), "Error", "You must provide a name for your reference."); //$NON-NLS-1$
			// Returning without calling super keeps the dialog open so the user can correct the
			// name.
			return;
		} 		
		
		ref.setName(name);
		// Listeners are notified only after the new name is set, so they see the updated value.
		ref.fireChangeEvent();
		
		super.okPressed();
	}
}
