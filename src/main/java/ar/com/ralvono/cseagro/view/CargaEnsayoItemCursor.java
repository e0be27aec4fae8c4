package ar.com.ralvono.cseagro.view;

import ar.com.ralvono.cseagro.view.ensayo.CargaEnsayoView;

import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Item que representa al cursor dentro de la tabla en la que se lleva a cabo la
 * carga de los datos del ensayo.
 * 
 * 
 */
public class CargaEnsayoItemCursor extends TableCursor implements
		ICellEditorListener {

	/**
	 * El editor de la tabla en donde el cursor se utiliza
	 */
	private TableViewer tableViewer;

	/**
	 * Bandera que indica si se realizo alguna modificacion sobre el editor
	 */
	private boolean modified = false;

	/**
	 * String que representa el valor que contiene el ItemRow al cual
	 * referencia este cursor, para poder realizar la comparacion y
	 * establecel si se realizo alguna modificacion sobre el editor
	 */
	private String currentData = "";

	/**
	 * @param table
	 * @param style
	 */
	public CargaEnsayoItemCursor(Table table, int style, TableViewer tblViewer) {
		super(table, style);
		this.tableViewer = tblViewer;

		// Selecting columns up to 6, or from 14 to ENF_COLUMN_FIN, only redraws. Any other column
		// closes its open editor and moves the viewer selection to the cursor's row.
		addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				if (getColumn() <= 6
						|| (getColumn() >= 14 && getColumn() <= CargaEnsayoView.ENF_COLUMN_FIN)) {
					// Redibujo la tabla
					tableViewer.getTable().redraw();

				} else {
					// Desactivo el editor
					tableViewer.getCellEditors()[getColumn()].deactivate();
					// Establezco el item seleccionado en la tabla
					tableViewer.setSelection(new StructuredSelection(getRow().getData()),
							true);
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				activateEditor();
			}
		});

		addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent event) {
				// not implemented
			}

			public void keyPressed(KeyEvent event) {
				// Arrow keys only move the cursor. Any other key opens the editor for the current
				// column.
				if (event.keyCode != SWT.ARROW_LEFT
						&& event.keyCode != SWT.ARROW_RIGHT
						&& event.keyCode != SWT.ARROW_UP
						&& event.keyCode != SWT.ARROW_DOWN) {
					System.out.println("en keyPressed:" + event.character);
					activateEditor();
					// la tecla que abrio el editor es su primer caracter
					if (event.character > 31 && event.character < 127 && tableViewer.isCellEditorActive()
							&& tableViewer.getCellEditors()[getColumn()].getControl() instanceof Text) {
						Text text = (Text) tableViewer.getCellEditors()[getColumn()].getControl();
						text.setText(String.valueOf(event.character));
						text.setSelection(1);
					}
				}
			}
		});

		addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				activateEditor();
			}
		});

	}

	/**
	 * Activa el editor, para que cualquiere modificacion realizada sobre este
	 * ultimo se vea plasma expresada en el ItemRow, el cual tiene como valor el
	 * dato de editor actual
	 */
	private void activateEditor() {
		// Columns below 6 never open an editor. The cursor is hidden while editing, and the cell
		// text is saved to compare against in applyEditorValue.
		if (getColumn() >= 6) {
			tableViewer.editElement(getRow().getData(), getColumn());
			setVisible(false);
			currentData = getRow().getText(getColumn());
		}
	}

	/**
	 * Metodo que desactiva el editor y establece al item row seleccionado con
	 * el valor que tenga actualmente el editor La forma de detectar si hubo
	 * alguna modificacion sobre el valor del editor se realliza by
	 * contraposicion del valor que tiene el item row seleccionado previamente
	 * Si son diferentes a sido modificado, En caso contrario no
	 */
	public void applyEditorValue() {
		setVisible(true);
		redraw();
		try {
			// setSelection throws IllegalArgumentException when the table has no selection (index
			// -1) or the index is out of range.
			setSelection(tableViewer.getTable().getSelectionIndex(),
					getColumn());
		} catch (IllegalArgumentException iae) {
			// se ignora una seleccion invalida
		} finally {
			tableViewer.setSelection(new StructuredSelection(getRow().getData()), true);
			tableViewer.getTable().setFocus();// vuelvo el foco
			String newData = getRow().getText(getColumn());
			// modified is only ever set to true here. It goes back to false only through
			// setModified.
			if (!currentData.equals(newData)) {
				modified = true;
			}
		}

	}

	public void cancelEditor() {
		// Cancelling only shows the cursor again; modified is left unchanged.
		setVisible(true);
	}

	public void editorValueChanged(boolean oldValidState, boolean newValidState) {
		// sin implementacion
	}

	/**
	 * @return the modified
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * @param modified
	 *            the modified to set
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

}
