package org.selsavik.webservices.ui.dialogs;

import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.selsavik.webservices.tools.ServiceCodesManager;
import org.selsavik.webservices.ui.components.NAICSCodeTree;
import org.selsavik.webservices.ui.components.ServiceCodesTree;

/**
 * Dialog that allows selecting service classification code
 */
public class ServiceCodeSelectionDialog extends Dialog {
	Shell parent;
	int codesType;
	String selectedCode;
	ServiceCodesTree codeTree;
	
	public ServiceCodeSelectionDialog(Shell parent, int type) {
		super(parent);
		this.parent = parent;
		this.codesType = type;
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite)super.createDialogArea(parent);
		GridData d = new GridData();
		d.widthHint = 150;
		getShell().setText("Choose service classification code");
		try {		
			codeTree  = new NAICSCodeTree(c,
					ServiceCodesManager.getNAICSCodes(codesType));
			GridData gd = new GridData();
			gd.widthHint = 350;
			gd.heightHint = 350;
			codeTree.getTreeControl().setLayoutData(gd);
		} catch (IOException e) {
			new Label(c, SWT.NULL).setText("Internal Error - input data file is currupted");
			e.printStackTrace();
		}
		return c;
	}
	
	protected void okPressed() {
		// The code is read while the widgets still exist; super.okPressed closes and disposes
		// them.
		// No tree when the codes could not be read
		if (codeTree != null)
			selectedCode = codeTree.getSelectedCode();
		super.okPressed();
	}
	
	/**
	 * 
	 * @return code selected by user
	 */
	public String getSelectedCode() {
		return selectedCode;
	}
}
