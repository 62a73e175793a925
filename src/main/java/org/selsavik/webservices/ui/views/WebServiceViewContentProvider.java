/*
 * Builds tree content by asking the JDT Java element content provider first and falling back to
 * the generic workbench content provider, which resolves elements through their IWorkbenchAdapter.
 * Roots and nested levels share one lookup path, so Java elements and the plugin's own model
 * objects can sit in the same tree.
 */
package org.selsavik.webservices.ui.views;

import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

public class WebServiceViewContentProvider implements ITreeContentProvider {
  private StandardJavaElementContentProvider javaContent = new StandardJavaElementContentProvider(true);
  private BaseWorkbenchContentProvider workbContent = new BaseWorkbenchContentProvider();
  WSProjectView owner;

  public WebServiceViewContentProvider(WSProjectView projectView) {
    owner = projectView;
  }

  /**
   * Children go through getElements so every level of the tree uses the same Java-first,
   * workbench-second fallback.
   */
  public Object[] getChildren(Object parentElement) {
      return getElements(parentElement);
   }

  public Object getParent(Object element) {
    // A null parent means the Java provider does not place this element, so the workbench provider
    // is asked next.
    Object ret = javaContent.getParent(element);
    if (ret == null)
        ret = workbContent.getParent(element);
    return ret;
  }

  public boolean hasChildren(Object element) {
    // Both providers are always queried, and the element counts as expandable if either one
    // reports children.
    boolean java = javaContent.hasChildren(element);
    boolean workbench = workbContent.hasChildren(element);
    if (java == false && workbench == false)
        return false;
    else
        return true;
  }

  public Object[] getElements(Object inputElement) {
    // An empty result, and not null, is the signal to fall back to the workbench provider.
    Object[] ret = javaContent.getElements(inputElement);
    if (ret.length == 0) {
        //try the workbench content provider
      ret = workbContent.getElements(inputElement);
    }
    return ret;
  }

  /**
   * @see org.eclipse.jface.viewers.IContentProvider#dispose()
   */
  public void dispose() {
  }

  public void inputChanged(Viewer actViewer, Object arg1, Object arg2) {
}


}
