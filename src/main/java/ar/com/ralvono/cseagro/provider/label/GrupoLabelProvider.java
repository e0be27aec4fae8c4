package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Grupo;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un Grupo en combos y listas.
 */
public class GrupoLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((Grupo) element).getDescripcion();
	}
}
