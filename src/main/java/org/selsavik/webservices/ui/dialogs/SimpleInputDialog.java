/*
 * Shows a wrapped info label above a single-line text field and keeps the typed text after OK, so
 * getInputText returns it, or null if the dialog was cancelled.
 */
package org.selsavik.webservices.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * simple customizable dialog for short textual input from user
 */
public class SimpleInputDialog extends Dialog {
	Text input;
	Label infoLabel;
	String winTitle;
	String infoText;
	/**
	 * Set only in okPressed, so it stays null after a cancel.
	 */
	String outputText;
	
	public SimpleInputDialog(Shell parent, String title, String info) {
		super(parent);
		winTitle = title;
		infoText = info;
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite)super.createDialogArea(parent);
		GridLayout gl = new GridLayout(1, false);
		gl.horizontalSpacing = 20;
		gl.verticalSpacing = 20;
		gl.marginHeight = 15;
		gl.marginWidth = 30;
		c.setLayout(gl);
		// SWT.WRAP lets long info text wrap within the 300-pixel width hint set on the field.
		infoLabel = new Label(c, SWT.WRAP);
		infoLabel.setText(infoText);
		input = new Text(c, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 300;
		input.setLayoutData(gd);
		getShell().setText(winTitle);
		return c;
	}
	public String getInputText() {
		return outputText;
	}
	
	protected void okPressed() {
		// The text is copied before super.okPressed closes the dialog and disposes the field.
		outputText = input.getText();
		super.okPressed();
	}
}
