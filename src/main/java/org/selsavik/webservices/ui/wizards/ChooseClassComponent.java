/*
 * Wizard panel for turning a class into a web service. It holds a class name field, a browse
 * button and a method selection list. If the exporter already names a class, the field shows that
 * class's fully qualified name, and both the field and the button are disabled. Getting the chosen
 * methods and validating them are both handed to the SelectMethodsComponent created below the name
 * row.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.List;

import org.eclipse.jdt.core.IType;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.selsavik.webservices.tools.ClassToWebServiceExporter;
import org.selsavik.webservices.ui.components.IComponentOwner;

class ChooseClassComponent extends Composite
{
    ClassToWebServiceExporter exporter;
    IType selectedClass;
    /**
     * This becomes false when the exporter already names a class, which fixes the class for this
     * panel.
     */
    boolean classSelectable = true;
    Text class_name_field;
    Button choose_class_button;    
    IComponentOwner owner;
    SelectMethodsComponent methods_comp;    
    
    ChooseClassComponent(Composite parent, ClassToWebServiceExporter exporter,IComponentOwner owner)
    {
        super(parent, SWT.NONE);
        this.owner = owner;
        selectedClass = exporter.getClassToExport();
        this.exporter = exporter;
        if (selectedClass != null) 
            classSelectable = false;
        this.setLayout(new GridLayout(1, false));
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        createContents();
    }
    
    public List getSelectedMethods()
    {
        return methods_comp.getSelection();
    }

	public String validate(){
        return methods_comp.validate();
    }
	private void createContents()
    {
	    Composite c = new Composite(this, SWT.NONE);
	    GridLayout gl = new GridLayout(3, false);
	    // A zero margin keeps this row's inner grid from adding horizontal space on top of the
	    // outer layout's margin.
	    gl.marginWidth = 0;
	    c.setLayout(gl);
	    c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    Label l = new Label(c, SWT.LEFT);
	    l.setText("Class name:");
	    class_name_field = new Text(c, SWT.BORDER);
	    class_name_field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    choose_class_button = new Button(c, SWT.PUSH);
	    choose_class_button.setText("Choose...");
	    choose_class_button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        // The method component must exist before initControls runs, because initControls asks it
        // to fill its list.
        methods_comp = new SelectMethodsComponent(this, owner, exporter);
        initControls();
        addListeners();
    }
    
    private void initControls()
    {
        if (!classSelectable)
        {
            class_name_field.setEditable(false); 
            choose_class_button.setEnabled(false);            
            class_name_field.setText(selectedClass.getFullyQualifiedName());
        }
        // The private validate always returns true, so fillMethodList always runs here.
        if (validate(false)) methods_comp.fillMethodList();
    }
    
    private boolean validate(boolean displayMsg)
    {
       return true;
    }
    
    private void addListeners()
    {
    }
    
    public void dispose()
    {
        methods_comp.dispose();
    }

}
