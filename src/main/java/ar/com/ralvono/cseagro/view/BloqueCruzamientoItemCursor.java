/*
 * Keyboard and mouse cursor over a JFace table that opens cell editors only for columns after
 * index 4. A double-click, a mouse press or any non-arrow key opens the editor under the cursor,
 * hides the cursor and remembers the cell text. When it is registered as the editors' listener,
 * applyEditorValue shows the cursor again, restores selection and focus, and raises the modified
 * flag if the text changed. Callers read and clear the flag.
 */
package ar.com.ralvono.cseagro.view;

import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

public class BloqueCruzamientoItemCursor extends TableCursor implements ICellEditorListener {
	private TableViewer tableViewer;

	private boolean modified = false;
	
	private String currentData = "";

	public BloqueCruzamientoItemCursor(Table table, int style, TableViewer tableViewer) {
		super(table, style);
		this.tableViewer = tableViewer;
		this.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selecting an editable column only syncs the viewer's row selection and leaves
				// any open editor alone; other columns just redraw.
				if (getColumn() > 4) {
					System.out.println("en widgetSelected:"+e.toString());
		            tableViewer.setSelection(new StructuredSelection(getRow()), true);
				} else {
					tableViewer.getTable().redraw();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				activateEditor();
			}
		});
		this.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// arrow keys only move the cursor; any other key starts editing
				if ((e.keyCode == SWT.ARROW_RIGHT) || (e.keyCode == SWT.ARROW_DOWN)
						|| (e.keyCode == SWT.ARROW_LEFT) || (e.keyCode == SWT.ARROW_UP)) {
				} else {
					System.out.println("en keyPressed:"+e.character);
					activateEditor();
				}
			}

			public void keyReleased(KeyEvent e) {
			}

		});
		this.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				activateEditor();
			}
		});
	}

	private void activateEditor() {
		// Columns 0 to 4 ignore every edit trigger.
		if (getColumn()>4) {
			this.tableViewer.editElement(getRow().getData(), getColumn());
			setVisible(false);
			this.currentData = getRow().getText(getColumn());
		}
	}

	public void applyEditorValue() {
		this.setVisible(true);
		this.redraw();
		try {
			// With no selection the index is -1, and setSelection then throws
			// IllegalArgumentException.
			int i = this.tableViewer.getTable().getSelectionIndex();
			setSelection(i, getColumn());
		} catch (IllegalArgumentException e) {
			// The finally block still runs, so selection, focus and the modified check happen on
			// this path too.
			return;
		} finally {
			this.tableViewer.setSelection(new StructuredSelection(getRow()), true);
			this.tableViewer.getTable().setFocus();
			
			String newData=this.getRow().getText(getColumn());
			// Restoring the original text does not count as a change.
			if (!this.currentData.equals(newData)) {
				this.modified = true;
			}
		}
	}

	public void cancelEditor() {
		this.setVisible(true);
	}

	public void editorValueChanged(boolean oldValidState, boolean newValidState) {

	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
