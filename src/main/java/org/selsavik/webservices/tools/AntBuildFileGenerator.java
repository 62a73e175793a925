/*
 * Base class for writing and running an Ant build file. generate wraps the subclass's
 * createContents in a project element and pretty-prints it to buildFilePath. run then executes one
 * target of that file through an AntRunner that is created on first use.
 */
package org.selsavik.webservices.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class AntBuildFileGenerator
{
	protected IPath buildFilePath;
	protected String projectName;
	protected String defaultTarget = "";
	protected AntRunner ant;
	
	protected AntBuildFileGenerator(IPath buildFilePath)
	{
		this(buildFilePath, "project");
	}
	
	protected AntBuildFileGenerator(IPath buildFilePath, String projectName)
	{
		this.buildFilePath = buildFilePath;
		this.projectName = projectName;
	}
	
	public void generate() throws IOException
	{
		Document doc = new Document();
		Element root = new Element("project");
		root.setAttribute("name", projectName);
		root.addContent(createContents());
		// This is set after createContents so that a subclass can choose defaultTarget while it
		// builds its contents.
		root.setAttribute("default", defaultTarget);
		doc.addContent(root);

		FileOutputStream out = new FileOutputStream(buildFilePath.toOSString());
		XMLOutputter xmlout = new XMLOutputter(Format.getPrettyFormat());
		try {
			xmlout.output(doc, out);
		} finally {
			out.close();
		}
	}
	
	protected abstract Collection createContents();
	
	public void run(String target, IProgressMonitor monitor) throws CoreException
	{
		// The runner is created on first use and reused by later runs.
		if (ant == null)
			createAntRunner();

		ant.setBuildFileLocation(buildFilePath.toOSString());
		
		ant.setArguments("-Dmessage=Building -verbose");
		
		// A null target falls back to defaultTarget, which is an empty string unless a subclass
		// sets it.
		if (target == null)
			target = defaultTarget;
		
		ant.setExecutionTargets(new String[] { target });
		ant.run(monitor);
	}
	
	public void delete()
	{
		File f = new File(buildFilePath.toOSString());
		if (f.exists())
			f.delete();
	}

	public IPath getPath()
	{
		return buildFilePath;
	}

	public void setPath(IPath p)
	{
		buildFilePath = p;
	}

	public String getDefaultTarget()
	{
		return defaultTarget;
	}
	
	protected void createAntRunner()
	{
		ant = new AntRunner();
	}
}
