/*
 * Two-page wizard that collects export settings and runs the exporter to turn a Java class into a
 * web service. addPages reads the class stored by init, so init runs first. On finish, the
 * exporter receives the methods, libraries and deployment server from the first page and the
 * namespace and service name from the second page. The exporter then runs inside a progress
 * dialog, and any failure shows an error and keeps the wizard open.
 */
package org.selsavik.webservices.ui.wizards;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.selsavik.webservices.tools.ClassToWebServiceExporter;

public class ConvertToWebServiceWizard extends Wizard
{
    private ConvertToWsWizardPage1 page1;
    private ConvertToWsWizardPage2 page2;
    IWorkbench wbench;
    Shell parent;
    IType initialClass;
    
    ClassToWebServiceExporter exporter;
    
    public ConvertToWebServiceWizard(ClassToWebServiceExporter exporter)
    {
        super();
        this.exporter = exporter;
    }
    
    public boolean performFinish()
    {
        ProgressMonitorDialog d = new  ProgressMonitorDialog(parent);
        try
        {
            exporter.setExportedMethods(page1.getExportedMethods());
            exporter.setCopiedLibraries(page1.getCopiedLibraries());
            exporter.setDeploymentServer(page1.getDeploymentServer());
            exporter.setTargetNamespace(page2.getTargetNamespace());
            exporter.setServiceName(page2.getServiceName());
            
            // fork=true runs the exporter on a separate thread, and cancelable=false shows no
            // cancel button. An exception the exporter throws is wrapped by JFace and caught
            // below.
            d.run(true, false, exporter);
            return true;
        }
        catch(Exception e)
        {
            MessageDialog.openError(parent, "Error", 
                    "Problems during converting: "+e.getMessage());
            // Returning false tells JFace not to close the wizard.
            return false;
        }
    }

    public void addPages()
    {
        page1 = new ConvertToWsWizardPage1("main page", initialClass, exporter);
        page2 = new ConvertToWsWizardPage2("main page");
        addPage(page1);
        addPage(page2);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
        wbench = workbench;
        setWindowTitle("Class to web service wizard");
        parent = wbench.getActiveWorkbenchWindow().getShell();
        if (!selection.isEmpty())
            initialClass = (IType)selection.getFirstElement();
    }

}
