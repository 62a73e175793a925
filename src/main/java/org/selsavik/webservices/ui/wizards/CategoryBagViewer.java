/*
 * Shows a business's category bag as a leaf tree node. Its keyed references are turned into
 * properties when the node is built, through the inherited extractProperties, so the node never
 * has children.
 */
package org.selsavik.webservices.ui.wizards;

import java.util.Vector;

import org.selsavik.webservices.WebServicesPlugin;
import org.uddi4j.util.CategoryBag;

class CategoryBagViewer extends PropertiesViewer
{
    CategoryBag bag;

    CategoryBagViewer(UDDITreeViewerElement parent, CategoryBag bag)
    {
        super(parent, null);
        Vector refs = bag.getKeyedReferenceVector();
        
        name = "Attributes (CategoryBag)";
        icon_id = WebServicesPlugin.IMAGE_WREGISTRY;
        extractProperties(refs);
    }

    protected void createChildren()
    {
        children = new Object[0];
    }
    
    boolean hasChildren()
    {
        return false;
    }

    boolean hasDescription()
    {
        return false;
    }

}
