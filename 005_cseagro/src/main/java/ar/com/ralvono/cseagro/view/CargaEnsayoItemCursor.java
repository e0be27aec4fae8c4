/*
 * A table cursor that opens the viewer's cell editor on columns 6 and up, hides itself while
 * editing, and shows itself again once the editor applies its value. It then resyncs the viewer
 * selection and raises a modified flag if the cell text changed.
 */
package ar.com.ralvono.cseagro.view;

import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.widgets.Table;

public class CargaEnsayoItemCursor extends TableCursor implements ICellEditorListener {
	private TableViewer tableViewer;
	private boolean modified = false;
	/**
	 * Cell text captured when editing starts, to be compared with the text after apply.
	 */
	private String currentData = "";
	
	public CargaEnsayoItemCursor(Table table, int style, TableViewer tableViewer) {
		super(table, style);
		
		this.tableViewer = tableViewer;
		
		addSelectionListener(new CargaEnsayoItemCursorClosure(this));
		
		addKeyListener(new CargaEnsayoItemCursorClosure2(this));
		
		addListener(SWT.MouseDown, new CargaEnsayoItemCursorClosure3(this));
	}
	
	private void activateEditor() {
		// Columns 0 to 5 never open an editor.
		if (getColumn() >= 6) {
			tableViewer.editElement(getRow().getData(), getColumn());
			setVisible(false);
			currentData = getRow().getText(getColumn());
		}		
	}
	
	public void applyEditorValue() {
		setVisible(true);
		redraw();
		
		try {
			setSelection(tableViewer.getTable().getSelectionIndex(), getColumn());
		} catch(IllegalArgumentException e) {
			return;
		} finally{
			// Runs even when setSelection throws and returns, so the selection sync and the change
			// check still happen.
			tableViewer.setSelection(new StructuredSelection(getRow().getData()), true);
			tableViewer.getTable().setFocus();
			
			String newData = getRow().getText(getColumn());
			// Only ever sets the flag: "3" edited to "4" raises it, an unchanged "3" leaves it as
			// it was, and only setModified clears it.
			if(!currentData.equals(newData)) {
				modified = true;
			}
		}
	}
	
	
	public void cancelEditor() {
		setVisible(true);		
	}

	public void editorValueChanged(boolean oldValidState, boolean newValidState) {
			
	}
	
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	static TableViewer access$0(CargaEnsayoItemCursor cursor) {
		return cursor.tableViewer;
	}

	/**
	 * Static bridge so other classes of the package can reach the private activateEditor.
	 */
	static void access$1(CargaEnsayoItemCursor cursor) {
		cursor.activateEditor();
	}
}
