package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.enums.CicloEnum;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un CicloEnum en combos y listas.
 */
public class CicloLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((CicloEnum) element).getDescripcion();
	}
}
