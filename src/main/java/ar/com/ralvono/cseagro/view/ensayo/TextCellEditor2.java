package ar.com.ralvono.cseagro.view.ensayo;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor de texto de las celdas de datos de CargaEnsayoView.
 */
public class TextCellEditor2 extends TextCellEditor {

	public TextCellEditor2(Composite parent) {
		super(parent);
	}
}
