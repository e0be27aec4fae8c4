package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.enums.FilialesEnum;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un FilialesEnum en combos y listas.
 */
public class FilialesEnumLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((FilialesEnum) element).getDescripcion();
	}
}
