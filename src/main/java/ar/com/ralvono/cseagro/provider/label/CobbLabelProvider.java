package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Cobb;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un Cobb en combos y listas.
 */
public class CobbLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Cobb) element).getCodigo();
	}
}
