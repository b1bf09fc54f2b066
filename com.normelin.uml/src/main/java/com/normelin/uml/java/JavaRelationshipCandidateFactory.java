/*
 * Base for relationship candidate factories that work on Java element handles, keeping the owning
 * handle and relationship class in the superclass. reset does nothing here, and createIdentifier
 * looks up a qualified type name in the handle's project.
 */
package com.normelin.uml.java;

import com.normelin.uml.UMLException;
import com.normelin.uml.cls.model.Relationship;
import com.normelin.uml.model.RelationshipCandidate;
import com.normelin.uml.model.impl.RelationshipCandidateFactory;

import org.eclipse.jdt.core.IType;

public abstract class JavaRelationshipCandidateFactory<C extends RelationshipCandidate, H extends JavaElementHandle<?>>
   extends RelationshipCandidateFactory<C, H> {

   public JavaRelationshipCandidateFactory(H handle, Class<? extends Relationship> type) {
      super(handle, type);
   }

   public void reset() {
   }

   public TypeIdentifier createIdentifier(String qualifiedName) {
      // Looks in the project of the handle's identifier; a name that cannot be found raises
      // UMLException naming the handle, instead of returning null.
      IType type = JavaHelper.findType(handle().identifier().projectName(), qualifiedName);
      if (type == null) {
         throw new UMLException("Cannot find " + qualifiedName + " in " + handle().identifier().projectName() + " for "
            + handle().identifier().qualifiedName());
      }
      return new TypeIdentifier(type);
   }

}
