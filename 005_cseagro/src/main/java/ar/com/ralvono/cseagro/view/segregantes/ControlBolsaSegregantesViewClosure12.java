/*
 * Asks for confirmation and then deletes bags of the current Filial Cruza. The object from
 * access$8(view) supplies the Filial Cruza. Its bag count, taken through access$6(view), decides
 * which dialog appears. On confirmation that same access$6 object deletes, then the view clears
 * one text field, hides two widgets and calls access$4.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ControlBolsaSegregantesViewClosure12 implements SelectionListener {
	final ControlBolsaSegregantesView view;
	
	ControlBolsaSegregantesViewClosure12(ControlBolsaSegregantesView view) {
		this.view = view; }
	
	public void widgetSelected(SelectionEvent e) {
		boolean todas = false;
		boolean eliminar = false;
		// With more than one bag the user may delete all, only the selected one, or none; with one
		// or zero bags a yes/no confirm is enough, and todas stays false.
		if (ControlBolsaSegregantesView.access$6(view).obtenerBolsasSegregantes(ControlBolsaSegregantesView.access$8(view).getFilialCruza()).size() > 1) {
			MessageDialog confirm = new MessageDialog(ControlBolsaSegregantesView.access$36(view).getShell(), "Confirmación", 
					null, "¿Desea eliminar TODAS las etiquetas generadas para la Filial Cruza " + ControlBolsaSegregantesView.access$8(view).getFilialCruza().getDesignacion() + "?", 
					6, new String[] {"Si, eliminar todas", "No, eliminar sólo la seleccionada", "No eliminar ninguna"}, 0);
			// open() returns the index of the pressed button in the array's order; any other value
			// keeps eliminar false.
			switch(confirm.open()) {
			case 0:
				eliminar = true;
				todas = true;
				break;
			case 1:
				eliminar = true;
				todas = false;
				break;
			case 2:
				eliminar = false;
				break;
			default:
				break;
			}
		}
		else {
			eliminar = MessageDialog.openConfirm(ControlBolsaSegregantesView.access$36(view).getShell(), "Confirmación", "¿Desea eliminar la Bolsa " + ControlBolsaSegregantesView.access$8(view).getFilialCruza().getDesignacion() + "?");
		}
		if (eliminar) {
			ControlBolsaSegregantesView.access$6(view).eliminar(ControlBolsaSegregantesView.access$8(view), todas);
			ControlBolsaSegregantesView.access$15(view).setText("");
			ControlBolsaSegregantesView.access$16(view).setVisible(false);
			ControlBolsaSegregantesView.access$17(view).setVisible(false);
			ControlBolsaSegregantesView.access$4(view);
		}
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
		// No hace nada
	}
}
