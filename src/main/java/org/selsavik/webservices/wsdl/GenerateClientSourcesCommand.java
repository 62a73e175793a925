/*
 * Builds an Ant target that runs the WSDL-to-Java task over one WSDL file and writes the generated
 * client sources to a destination folder. Callers fill the four fields through setup or the single
 * setters before addTargets runs. A null WSDL path, folder or package name makes addTargets throw.
 * When the package name is non-empty, each listed namespace is mapped to that package.
 */
package org.selsavik.webservices.wsdl;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.selsavik.webservices.tools.AxisTomcatBuildFileGenerator;
import org.jdom.Element;

public class GenerateClientSourcesCommand extends AxisTomcatBuildFileGenerator
{
    public final static String TARGET_NAME = "generate_client";

    private String[] namespaces;

    private String destPackage;

    private IPath destFolderPath;

    private IPath wsdlFilePath;

    public GenerateClientSourcesCommand(IPath buildFilePath)
    {
        super(buildFilePath);
        // Makes the target that addTargets creates the inherited default target.
        defaultTarget = TARGET_NAME;
    }

    public void setup(IPath dest, IPath src, String[] namespaces,
            String packageName)
    {
        this.destFolderPath = dest;
        this.wsdlFilePath = src;
        this.destPackage = packageName;
        this.namespaces = namespaces;
    }

    public void setDestFolder(IPath folder)
    {
        destFolderPath = folder;
    }

    public void setWsdlFile(IPath file)
    {
        wsdlFilePath = file;
    }

    public void setNamespacesForMapping(String[] ns)
    {
        namespaces = ns;
    }

    public void setPackageNameForMapping(String string)
    {
        destPackage = string;
    }

    /**
     * @see org.selsavik.webservices.tools.AxisTomcatBuildFileGenerator#addTargets(java.util.List)
     */
    @Override
    protected void addTargets(List contents)
    {
        String wsdlpath = wsdlFilePath.toString();
        Element target = new Element("target");
        target.setAttribute("name", TARGET_NAME);
        Element task = new Element(WSDL2JAVA_TASKNAME);
        task.setAttribute("url", wsdlpath);
        // The output folder uses platform separators, while the url above uses IPath's
        // forward-slash form.
        task.setAttribute("output", destFolderPath.toOSString());
        // map every namespace to the package, if one is given
        if (!destPackage.equals(""))
        {
            // Each namespace gets one mapping child, so two namespaces with package "a.b" give two
            // mappings to "a.b".
            for (int i = 0; i < namespaces.length; i++)
            {
                Element mapping = new Element("mapping");
                mapping.setAttribute("namespace", namespaces[i]);
                mapping.setAttribute("package", destPackage);
                task.addContent(mapping);
            }
        }
        target.addContent(task);
        contents.add(target);
    }

}
