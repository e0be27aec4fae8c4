/*
 * Combo editing of a BloqueCruzamiento row's Grupo that saves each change. The choices come from
 * GrupoController once, at construction. setValue acts only when the chosen Grupo has a different
 * id from the current one: it sets the new group, saves the row through
 * BloqueCruzamientoController.modificar, and puts the previous group back if that throws
 * AgrologicException.
 */
package ar.com.ralvono.cseagro.view;

import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.provider.label.GrupoLabelProvider;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class CBGrupoEditingSupport extends EditingSupport {
	private GrupoController grupoController;

	private BloqueCruzamientoController bloqueCruzamientoController = null;

	private ComboBoxViewerCellEditor cellEditor = null;

	private final TableViewer tviewer;

	public CBGrupoEditingSupport(TableViewer tviewer) {
		super(tviewer);
		this.tviewer = tviewer;
		this.grupoController = GrupoController.getInstance();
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
			// Returns the group's id, not the Grupo object.
			return data.getGrupo().getId();
		}
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		System.out.println(element.toString());
		if (element instanceof BloqueCruzamiento && value instanceof Grupo) {
			System.out.println(value.toString());
			BloqueCruzamiento data = (BloqueCruzamiento) element;
			Grupo newValue = (Grupo) value;
			// Groups are compared by id, so picking the group already set skips the save.
			if (!data.getGrupo().getId().equals(newValue.getId())) {
				Grupo grupoAnterior = data.getGrupo();
				if (newValue != null) {
					data.setGrupo(newValue);
				}
				this.bloqueCruzamientoController = BloqueCruzamientoController.getInstance();
				try {
					this.bloqueCruzamientoController.modificar(data,true);
				} catch (AgrologicException e) {
					// Keeps the row's group as it was before the failed save.
					data.setGrupo(grupoAnterior);
					e.printStackTrace();
				}
			}
		}
		// Runs on every call, including ignored values and failed saves, so the cell always
		// repaints from the row's current group.
		this.tviewer.update(element, null);
	}
}
