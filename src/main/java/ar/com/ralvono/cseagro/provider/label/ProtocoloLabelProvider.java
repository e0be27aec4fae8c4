package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.TipoCosecha;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Texto de un TipoCosecha en combos y listas.
 */
public class ProtocoloLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((TipoCosecha) element).getDescripcion();
	}
}
