package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Ensayo;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un Ensayo en combos y listas.
 */
public class EnsayoLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Ensayo) element).getNombre();
	}
}
