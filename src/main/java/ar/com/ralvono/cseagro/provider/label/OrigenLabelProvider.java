package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Origen;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un Origen en combos y listas.
 */
public class OrigenLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Origen) element).getDescripcion();
	}
}
