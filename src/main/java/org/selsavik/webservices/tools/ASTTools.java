/*
 * Finds a top-level class or interface in a parsed compilation unit by its simple name and returns
 * the first match, or null; enum and annotation declarations are not TypeDeclaration nodes and are
 * skipped.
 */
package org.selsavik.webservices.tools;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class ASTTools
{
	public static TypeDeclaration getTypeDecl(CompilationUnit file, String name)
	{
		List types = file.types();
		Iterator i = types.iterator();
		ASTNode n;
		
		while (i.hasNext())
		{
			n = (ASTNode)i.next();
			if (n instanceof TypeDeclaration)
			{
				TypeDeclaration type = (TypeDeclaration)n;
				if (type.getName().getIdentifier().equals(name))
					return type;
		    	}
		}
		return null;
	}
}
