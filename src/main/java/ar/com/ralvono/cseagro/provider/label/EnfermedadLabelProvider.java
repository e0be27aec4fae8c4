package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Enfermedad;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un Enfermedad en combos y listas.
 */
public class EnfermedadLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Enfermedad) element).getDescripcion();
	}
}
