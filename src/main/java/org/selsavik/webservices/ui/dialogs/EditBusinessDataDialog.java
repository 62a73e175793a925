/*
 * Edits a UDDI business entry, consisting of a name, a classification code with its code system,
 * and a description, in a title-area dialog, starting from a blank entry using the NAICS97 code
 * system when given null. createDialogArea builds the widgets and attaches modify listeners, and
 * createContents then copies the data into them once the button bar exists. Name and description
 * edits go to updateData, which the dialog also exposes as IComponentOwner to the code component,
 * and which enables OK only for a non-empty name. okPressed writes the fields back into the same
 * object that getBusinessData returns.
 */
package org.selsavik.webservices.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.model.UDDIBusinessData;
import org.selsavik.webservices.tools.ServiceCodesManager;
import org.selsavik.webservices.ui.components.IComponentOwner;
import org.selsavik.webservices.ui.components.ServiceCodeComponent;

/**
 * Dialog for editing/creating business info in UDDI registry.
 * 
 */
public class EditBusinessDataDialog
	extends TitleAreaDialog
	implements IComponentOwner,ModifyListener {

	private static final String DEFAULT_MSG =
		"Business information for UDDI registry";

	UDDIBusinessData data;
	
	Text bus_name_field;
	ServiceCodeComponent code_component;
	Text desc_field;
	
	/**
	 * A non-null data object is changed in place by okPressed; a cancelled dialog leaves it
	 * untouched.
	 */
	public EditBusinessDataDialog(Shell parentShell, UDDIBusinessData data) {
		super(parentShell);
		this.data = data;
		if( data == null )
			this.data = new UDDIBusinessData("","",ServiceCodesManager.NAICS97,"");
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText("Business data in UDDI registry");
		setMessage(DEFAULT_MSG);
		setTitle("Business Entity");
		
		Composite c = (Composite)super.createDialogArea(parent);
		
		// business name controls
		Group c1 = new Group(c,SWT.NONE);
		c1.setText("Business");
		c1.setLayout(new GridLayout(2,false));
		c1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label l = new Label(c1,SWT.LEFT);
		l.setText("Name:");
		bus_name_field = new Text(c1,SWT.BORDER);
		bus_name_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// business code
		code_component = new ServiceCodeComponent(c,SWT.SHADOW_NONE,this);
		code_component.setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL)
		);
		
		// business description
		Group g = new Group(c,SWT.SHADOW_NONE);
		g.setText("Description");
		g.setLayout(new GridLayout(1,false));
		g.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		desc_field = new Text(
			g,
			SWT.BORDER|SWT.WRAP|SWT.V_SCROLL|SWT.MULTI
		);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 150;
		desc_field.setLayoutData(gd);
		
		addListeners();
		
		return c;
	}
	
	/**
	 * This runs from createContents, after the buttons exist, because setText fires modify events
	 * that reach updateData, and updateData uses the OK button without a null check.
	 */
	private void initControls() {
		bus_name_field.setText(data.getName());
		desc_field.setText(data.getDescription());
		code_component.setCode(data.getCode());
		code_component.setCodeSystem(data.getCodeSystem());
	}
	
	private void addListeners() {
		bus_name_field.addModifyListener(this);
		desc_field.addModifyListener(this);
	}

	/**
	 * @see IComponentOwner#updateData()
	 */
	public void updateData() {
		// Only the business name is required; an empty description or code is accepted.
		String error_msg = null;
		
		if( bus_name_field.getText().length() == 0 )
			error_msg = "Give at least name for your business";
		
		if( error_msg!=null ) setMessage(error_msg,IMessageProvider.ERROR);
		else setMessage(DEFAULT_MSG);
		
		getButton(IDialogConstants.OK_ID).setEnabled(error_msg == null);
	}

	/**
	 * The data object is changed only here, so a cancelled dialog writes nothing back.
	 */
	protected void okPressed() {
		data.setDescription(desc_field.getText());
		data.setName(bus_name_field.getText());
		data.setCode(code_component.getCode());
		data.setCodeSystem(code_component.getCodeSystem());
		
		super.okPressed();
	}
	
	public UDDIBusinessData getBusinessData() {
		return data;
	}

	public void modifyText(ModifyEvent e) {
		updateData();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		Control c = super.createContents(parent);
		initControls();
		return c;
	}

}
