/*
 * Turns the viewer input, a List of Linea, into the row array.
 */
package ar.com.ralvono.cseagro.wizard.lineas;

import ar.com.ralvono.cseagro.model.Linea;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider de la grilla de lineas a importar.
 */
public class LineaContentProvider implements IStructuredContentProvider {

	@Override
	@SuppressWarnings("unchecked")
	public Object[] getElements(Object obj) {
		// A non-list input fails with a ClassCastException, and a null input fails when toArray is
		// called.
		List<Linea> lineas = (List<Linea>) obj;
		return lineas.toArray();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}
}
