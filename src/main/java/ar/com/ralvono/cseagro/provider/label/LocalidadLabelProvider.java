package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Localidad;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un Localidad en combos y listas.
 */
public class LocalidadLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Localidad) element).getDescripcion();
	}
}
