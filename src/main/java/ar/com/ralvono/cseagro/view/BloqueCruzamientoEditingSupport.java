/*
 * Provides a read-only combo for choosing the Grupo of a BloqueCruzamiento row. The choices are
 * loaded once from GrupoController when this support is built. getValue hands the row's Grupo to
 * the combo, and setValue stores the chosen Grupo on the row and refreshes it without calling any
 * controller.
 */
package ar.com.ralvono.cseagro.view;

import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.provider.label.GrupoLabelProvider;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class  BloqueCruzamientoEditingSupport extends EditingSupport {
	private GrupoController grupoController;

	private ComboBoxViewerCellEditor cellEditor = null;

	public BloqueCruzamientoEditingSupport(ColumnViewer viewer) {
		super(viewer);
		this.grupoController = GrupoController.getInstance();
		// The cast needs the viewer's control to be a Composite, which a Table or Tree is.
		this.cellEditor = new ComboBoxViewerCellEditor((Composite) this.getViewer().getControl(), SWT.READ_ONLY);
		this.cellEditor.setLabelProvider(new GrupoLabelProvider());
		this.cellEditor.setContenProvider(new ArrayContentProvider());
		this.cellEditor.setInput(this.grupoController.obtenerGrupos());

	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return this.cellEditor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		if (element instanceof BloqueCruzamiento) {
			BloqueCruzamiento data = (BloqueCruzamiento) element;
			return data.getGrupo();
		}
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		System.out.println(element.toString());
		// A value that is not a Grupo, including null, is ignored and the row is left as it is.
		if (element instanceof BloqueCruzamiento && value instanceof Grupo) {
			BloqueCruzamiento data = (BloqueCruzamiento) element;
			Grupo grupo = (Grupo) value;
			data.setGrupo(grupo);
			// A null property list refreshes every column of the row.
			this.getViewer().update(element, null);
		}

	}
}
