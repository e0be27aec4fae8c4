/*
 * A table cursor that opens the viewer's cell editor on the cell under it, but only for columns
 * with index above 4, hiding itself while the editor is shown. As the cell editor's listener it
 * shows itself again when a value is applied or the edit is cancelled. It keeps the cell text from
 * before editing and sets a modified flag when the text differs after applying; only setModified
 * clears that flag.
 */
package ar.com.ralvono.cseagro.view;

import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.widgets.Table;

public class BloqueCruzamientoItemCursor extends TableCursor implements ICellEditorListener {

    private TableViewer tableViewer;
    private boolean modified = false;
    private String currentData = "";

    public BloqueCruzamientoItemCursor(Table table, int style, TableViewer tv) {
        super(table, style);
        tableViewer = tv;

        this.addSelectionListener(new BloqueCruzamientoItemCursorClosure(this));
        this.addKeyListener(new BloqueCruzamientoItemCursorClosure2(this));
        // 3 = SWT.MouseDown
        this.addListener(3, new BloqueCruzamientoItemCursorClosure3(this));
    }

    private void activateEditor() {
        // For example, column 4 is never edited and column 5 is.
        if (this.getColumn() > 4) { // activate editor only past column 4
            tableViewer.editElement(this.getRow().getData(), this.getColumn());
            setVisible(false);
            // Read after editElement but before any value is applied, so it is the baseline that
            // applyEditorValue compares against.
            currentData = this.getRow().getText(this.getColumn());
        }
    }

    public void applyEditorValue() {
        setVisible(true);
        this.redraw();
        try {

            // Move the cursor to the table's selected row after the editor value has been applied
            setSelection(tableViewer.getTable().getSelectionIndex(), this.getColumn());
        } catch (IllegalArgumentException ex) {
            // Although this returns, the finally block still runs, so selection, focus and the
            // modified check happen even when setSelection throws.
            return;
        } finally {
            tableViewer.setSelection(new StructuredSelection(this.getRow()), true);
            tableViewer.getTable().setFocus();
            // Set Modified boolean
            String newData = this.getRow().getText(this.getColumn());
            // A change such as "12" to "15" sets the flag; an equal text leaves it as it was, so
            // an earlier true is never lost here.
            if (!currentData.equals(newData))
                this.modified = true;
        }
    }

    public void cancelEditor() {
        setVisible(true);
    }

    /**
     * Validity changes while typing are ignored; only apply and cancel matter.
     */
    public void editorValueChanged(boolean oldValidState, boolean newValidState) {
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Static accessors give the listener objects built in the constructor access to the private
     * viewer and editor activation.
     */
    static TableViewer access$0(BloqueCruzamientoItemCursor cursor) {
        return cursor.tableViewer;
    }

    static void access$1(BloqueCruzamientoItemCursor cursor) {
        cursor.activateEditor();
    }
}
