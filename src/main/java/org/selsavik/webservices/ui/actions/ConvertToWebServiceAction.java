/*
 * Context-menu action that turns a selected public Java class into a web service through a wizard.
 * The base class chooses the class, and selectionChanged then also disables the action when the
 * model already marks that class as a web service. run checks that the class is public, lets the
 * exporter prepare it, and opens the wizard only when preparation returns no error message.
 */
package org.selsavik.webservices.ui.actions;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.selsavik.webservices.model.Model;
import org.selsavik.webservices.tools.ClassToWebServiceExporter;
import org.selsavik.webservices.ui.wizards.ConvertToWebServiceWizard;

public class ConvertToWebServiceAction extends ClassContextMenuAction{
	
	public void run(IAction action) {
		// Returns at once when disabled, for example for interfaces, local types or classes that
		// are already web services.
		if(action.isEnabled()){
			if (!checkIfClassPublic()) return;
			ClassToWebServiceExporter exporter = new ClassToWebServiceExporter();
			exporter.setClassToExport((IType)selection.getFirstElement());	
			try{
				// A null return means the class was prepared; any other string is shown to the
				// user as the reason.
				String errorMsg = exporter.initiateClass();
				if(errorMsg == null){
					ConvertToWebServiceWizard wiz = new ConvertToWebServiceWizard(exporter);
					wiz.init(wbench, selection);
					WizardDialog d = new WizardDialog(win.getShell(), wiz);
					d.open();
				}else{
					MessageDialog.openError(win.getShell(),"Java file error", "Cannot convert this class. Reason: " + errorMsg);
				}
			}catch(JavaModelException e){
				MessageDialog.openError(win.getShell(), "Java file error", "Cannon convert this class. Reason: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Returns true only for a public class; both failure paths show their own error dialog, so the
	 * caller just returns.
	 */
	private boolean checkIfClassPublic(){
		try{
			if (Flags.isPublic(selectedClass.getFlags()))
				return true;
		}catch(JavaModelException e){
			MessageDialog.openError(win.getShell(),"Error", "Error while accessing class: " + e.getStatus().getMessage());
			return false;
		}
		MessageDialog.openError(win.getShell(),"Error", "Converted class has to be public. Correct it.");
		return false;
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);	
		// Only refines the base decision; when the base left selectedClass null, the action stays
		// disabled.
		if(selectedClass != null){
			Model m = Model.getDefault();
			if(m.isWebServiceClass(selectedClass)){
				action.setEnabled(false);
			}else{
				action.setEnabled(true);
			}
		}
	}
}
