/*
 * Common base for classifier diagram nodes such as ClassNode. It narrows the model to
 * IClassifierHandle and registers one relationship factory per relationship type in factories. It
 * also holds the display options that autoSize reads and finds the association end bound to a
 * given attribute. The options and the model must both be set before autoSize, message or
 * associationEnd run.
 */
package com.normelin.uml.cls.model;

import com.normelin.uml.model.Attribute;
import com.normelin.uml.model.IClassifierHandle;
import com.normelin.uml.model.IElement;
import com.normelin.uml.model.diagram.ConnectionEnd;

import org.eclipse.draw2d.geometry.Rectangle;

public abstract class ClassifierNode extends RelationshipNode implements ClassifierDisplayOptions.Provider {
    
    /**
     * This stays null until setDisplayOptions runs; autoSize throws NullPointerException before
     * that.
     */
    private ClassifierDisplayOptions displayOptions;

    public ClassifierNode() {}

    public ClassifierNode(ClassDiagram classDiagram, Rectangle constraint) {
        super(classDiagram, constraint);
    }


    @Override
    public String message() {
        
        // Builds the text from the model's identifier; for example, project demo and qualified
        // name a.B give "demo:a.B".
        return model().identifier().projectName() + ":" + model().identifier().qualifiedName();
    }

    @Override
    public IClassifierHandle model() {
        
        return (IClassifierHandle) super.model();
    }

    public void setModel(IElement model) {
        
        // Any model that is not an IClassifierHandle fails here with ClassCastException.
        super.setModel((IClassifierHandle) model);
    }

    /**
     * The factories are keyed by their own type(), so two factories reporting the same type would
     * leave only the one registered last.
     */
    protected void createFactories() {
        
        RelationshipFactory associationFactory = new AssociationFactory(this);
        factories.put(associationFactory.type(), associationFactory);

        RelationshipFactory dependencyFactory = new DependencyFactory(this, false);
        factories.put(dependencyFactory.type(), dependencyFactory);

        RelationshipFactory generalizationFactory = new GeneralizationFactory(this);
        factories.put(generalizationFactory.type(), generalizationFactory);

        RelationshipFactory nestingFactory = new NestingFactory(this);
        factories.put(nestingFactory.type(), nestingFactory);

        RelationshipFactory realizationFactory = new RealizationFactory(this);
        factories.put(realizationFactory.type(), realizationFactory);
    }

    public ClassifierDisplayOptions classifierDisplayOptions() {
        
        return displayOptions;
    }

    public void setDisplayOptions(ClassifierDisplayOptions displayOptions) {
        
        this.displayOptions = displayOptions;
        // The back-link lets the options look at this node's model when handling initial values;
        // passing null throws NullPointerException.
        displayOptions.setOwner(this);
    }

    public boolean autoSize() {
        
        return displayOptions.autoSize();
    }

    public AssociationEnd associationEnd(Attribute attribute) {
        
        // This is a linear scan that returns the first AssociationEnd whose attribute node's model
        // is this exact Attribute object, compared by identity rather than equals. It returns null
        // when no end matches or when no end has an attribute node.
        for (ConnectionEnd connectionEnd : connectionEnds()) {
            if (connectionEnd instanceof AssociationEnd) {
                AssociationEnd associationEnd =(AssociationEnd)connectionEnd;
                if (associationEnd.attributeNode() != null && associationEnd.attributeNode().model() == attribute) {
                    return associationEnd;
                }
            }
        }
        return null;
    }

}
