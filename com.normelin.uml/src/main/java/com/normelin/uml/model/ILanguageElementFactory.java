/*
 * Per-language factory that HandleManager finds through plug-in extensions, keys by type() and
 * selects for an object through understands(). It builds handles, identifiers, label presenters
 * and features for that language.
 */
package com.normelin.uml.model;

import com.normelin.uml.cls.model.persistence.PersistedLanguageElement;
import com.normelin.uml.model.persistence.PersistedModelNode;

import java.util.Iterator;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public interface ILanguageElementFactory {

    HandleManager manager();
    /**
     * HandleManager calls this on each factory as it registers it, before the factory is handed
     * out.
     */
    void setManager(HandleManager manager);
    
    String type();

    boolean understands(Object languageElement);

    ILanguageElementHandle createHandle(Object languageElement);
    /**
     * Handles can be built either from a live language element or from its persisted diagram form.
     */
    ILanguageElementHandle createHandle(PersistedLanguageElement persistedElement);

    LanguageElementIdentifier createIdentifier(Object languageElement);
    LanguageElementIdentifier createIdentifier(PersistedModelNode<?> persistedNode);

    Iterator<?> decompose(Object languageElement);

    boolean isComposite(Object languageElement);

    ILabelPresenter createPresenter(ILabelPresenter.Type type, DisplayOptions displayOptions);
    
	String getName(String name);
	
	Object[] getFields(IClassifierHandle classifierHandle);
	Object[] getMethods(IClassifierHandle classifierHandle);
	
	Attribute createAttribute(IClassifierHandle classifierHandle, Object languageElement);
	Operation createOperation(IClassifierHandle classifierHandle, Object languageElement);
	
	SelectionDialog getLanguageElementSelectionDialog(Shell parent);

}
