package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Anio;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un Anio en combos y listas.
 */
public class AnioLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Anio) element).getAnio().toString();
	}
}
