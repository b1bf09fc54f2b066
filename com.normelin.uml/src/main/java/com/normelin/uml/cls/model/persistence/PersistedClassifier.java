/*
 * Base for persisted classifiers that carries per-classifier display options, serialized under
 * display and starting as a fresh ClassifierDisplayOptions instead of null.
 */
package com.normelin.uml.cls.model.persistence;

import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public abstract class PersistedClassifier extends PersistedLanguageElement {
	@XStreamAlias("display")
	private ClassifierDisplayOptions displayOptions = new ClassifierDisplayOptions();
	
	public ClassifierDisplayOptions classifierDisplayOptions() {
		return displayOptions;
	}

	public void setDisplayOptions(ClassifierDisplayOptions displayOptions) {
		this.displayOptions = displayOptions;
	}
}
