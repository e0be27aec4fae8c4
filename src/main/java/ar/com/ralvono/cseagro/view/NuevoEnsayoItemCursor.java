/*
 * Keyboard and mouse cursor over a table that opens the TableViewer's cell editor for the current
 * cell, but only in columns 2 and up. Enter, keypad Enter, default selection and mouse down all
 * call activateEditor, which hides the cursor while the editor is shown. As the
 * ICellEditorListener, applyEditorValue and cancelEditor make the cursor visible again, and
 * applyEditorValue also moves it back to the viewer's selected row.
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

public class NuevoEnsayoItemCursor extends TableCursor implements ICellEditorListener {

	private TableViewer tableViewer;
		
	public NuevoEnsayoItemCursor(Table table, int style, TableViewer tableViewer) {
		super(table, style);		
		this.tableViewer = tableViewer;
		
		addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Moving onto an editable column closes that column's editor and makes the viewer
				// select the cursor's row; getCellEditors must have an entry at that index.
				if (getColumn() > 1) {
					tableViewer.getCellEditors()[getColumn()].deactivate();
					tableViewer.setSelection(new StructuredSelection(getRow()), true);
				} else {
					tableViewer.getTable().redraw();
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				activateEditor();
			}
		});
		
		addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					activateEditor();
				}
			}
		});
		
		addListener(SWT.MouseDown,  new Listener() {
			public void handleEvent(Event event) {
				activateEditor();	
			}
		});
	}
		
	
	private void activateEditor() {
		if (getColumn() > 1) {
			// The editor opens on the row's data object, so each row must carry the element the
			// viewer was given.
			tableViewer.editElement(getRow().getData(), getColumn());
			this.setVisible(false);
		}
	}
	
	public void applyEditorValue() {
		this.setVisible(true);
		this.redraw();
		
		try {
			// setSelection throws IllegalArgumentException for an out-of-range row, as with -1
			// when the table has no selection. The message is printed, and the finally block still
			// restores the viewer selection and focus.
			this.setSelection(tableViewer.getTable().getSelectionIndex(), this.getColumn());
		} catch(IllegalArgumentException e) {
			System.out.println(e.getMessage());
		} finally { 
			tableViewer.setSelection(new StructuredSelection(this.getRow()), true);
			tableViewer.getTable().setFocus();
		}
	}

	public void cancelEditor() {
		this.setVisible(true);
	}

	public void editorValueChanged(boolean oldValue, boolean newValue) {
	}
}
