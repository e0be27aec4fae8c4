package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Epoca;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un Epoca en combos y listas.
 */
public class EpocaLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Epoca) element).getDescripcion();
	}
}
