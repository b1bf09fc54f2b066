/*
 * Base factory that chooses the label presenter for each presenter type and holds a handle manager
 * that can be set once. createPresenter passes itself as the new presenter's factory, so feature
 * presenters call back into it for type names.
 */
package com.normelin.uml.model.impl;

import com.normelin.uml.UMLException;
import com.normelin.uml.model.AttributeDisplayOptions;
import com.normelin.uml.model.DisplayOptions;
import com.normelin.uml.model.HandleManager;
import com.normelin.uml.model.ILabelPresenter;
import com.normelin.uml.model.ILabelPresenter.Type;
import com.normelin.uml.model.ILanguageElementFactory;
import com.normelin.uml.model.OperationDisplayOptions;

public abstract class LanguageElementFactory implements ILanguageElementFactory {
    // ===============================================================================================================
    // Attributes
    private HandleManager manager;

    // ===============================================================================================================
    // Construction
    public LanguageElementFactory() {
    }

    // ===============================================================================================================
    // API: manager
    public HandleManager manager() {
        // Null until setManager has been called.
        return manager;
    }

    public final void setManager(HandleManager aManager) {
        // A second call throws even with the same manager, so each factory is bound once;
        // setManager is final, so subclasses cannot change this.
        if (manager != null) {
            throw new UMLException("this.manager != null");
        }
        this.manager = aManager;
    }

    @Override
    public ILabelPresenter createPresenter(Type aType, DisplayOptions aDisplayOptions) {
        ILabelPresenter presenter;

        // Types are compared by identity with ==, one branch per known type.
        if (aType == Type.STERE0TYPE) {
            presenter = new StereoTypePresenter(this, aDisplayOptions);
        } else if (aType == ILabelPresenter.Type.NAME) {
            presenter = new NamePresenter(this, aDisplayOptions);
        } else if (aType == Type.PACKAGE) {
            presenter = new PackagePresenter(this, aDisplayOptions);
        } else if (aType == ILabelPresenter.Type.ATTRIBUTE) {
            // For ATTRIBUTE and OPERATION the options must be the matching subclass, or the cast
            // throws ClassCastException; null options pass the cast.
            presenter = new AttributePresenter(this, (AttributeDisplayOptions) aDisplayOptions);
        } else if (aType == ILabelPresenter.Type.OPERATION) {
            presenter = new OperationPresenter(this, (OperationDisplayOptions) aDisplayOptions);
        } else {
            // A null type also ends here, since it matches none of the branches.
            throw new UMLException("Unknown type " + aType);
        }

        return presenter;
    }
}
