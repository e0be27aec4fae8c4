package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.enums.IncrementosEnum;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un IncrementosEnum en combos y listas.
 */
public class IncrementoLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((IncrementosEnum) element).getDescripcion();
	}
}
