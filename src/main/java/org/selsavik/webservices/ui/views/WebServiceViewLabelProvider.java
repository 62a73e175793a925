/*
 * Labels tree items with JDT's Java element label provider, wrapped in a decorating provider with
 * a problems decorator so that elements with markers get error or warning overlays. Project
 * managers are swapped for their project only when the image is computed. Text, listener
 * registration, label-property checks and disposal all go straight to the decorating provider.
 */
package org.selsavik.webservices.ui.views;

import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.ProblemsLabelDecorator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.selsavik.webservices.model.IProjectManager;

public class WebServiceViewLabelProvider implements ILabelProvider {
  private DecoratingLabelProvider javaLabels;
  WSProjectView view;

  public WebServiceViewLabelProvider(WSProjectView v) {
    super();
    this.view = v;
    // SHOW_DEFAULT combined with SHOW_TYPE sets how the JDT provider renders Java elements in text
    // and image.
    JavaElementLabelProvider jlp = new JavaElementLabelProvider(	JavaElementLabelProvider.SHOW_DEFAULT |
                                         JavaElementLabelProvider.SHOW_TYPE);
     //create a decorating label provider around that base labelprovider and add a problem decorator
    javaLabels = new DecoratingLabelProvider(jlp, new ProblemsLabelDecorator());
    }
  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
   */
  public Image getImage(Object element) {
    // A project manager takes its project's icon, so the problems decorator can overlay markers
    // found on that project.
    if (element instanceof IProjectManager)
        element = ((IProjectManager)element).getProject();
    return javaLabels.getImage(element);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
   */
  public String getText(Object element) {
    // Text is not remapped, so a project manager is passed to the JDT provider as it is.
    return javaLabels.getText(element);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
   */
  public void addListener(ILabelProviderListener listener) {
    // Listeners are attached to the decorating provider so that they hear its label change events,
    // including those fired when problem markers change.
    javaLabels.addListener(listener);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
   */
  public void dispose() {
    // Disposing the decorating provider releases the wrapped JDT provider and the problems
    // decorator with it.
    javaLabels.dispose();
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
   */
  public boolean isLabelProperty(Object element, String property) {
    return javaLabels.isLabelProperty(element, property);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
   */
  public void removeListener(ILabelProviderListener listener) {
    javaLabels.removeListener(listener);

  }

}
