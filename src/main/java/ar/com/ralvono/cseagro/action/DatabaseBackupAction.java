/*
 * Offers backup and restore of the local database through DatabaseBackupDialog and DatabaseBackup.
 * After the option dialog closes, a choice of 2 asks for a destination zip and creates a backup,
 * and a choice of 3 asks for a zip and restores from it. Any other value does nothing. Each path
 * stops silently when the file dialog is cancelled. It shows the DatabaseBackupException message
 * on failure and an information message on success.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.dialog.database.DatabaseBackupDialog;
import ar.com.ralvono.cseagro.exception.DatabaseBackupException;
import ar.com.ralvono.cseagro.util.database.DatabaseBackup;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class DatabaseBackupAction extends Action {
	private final IWorkbenchWindow window;
	
	public DatabaseBackupAction(IWorkbenchWindow window, String label) {
		this.window = window;
		setText(label);
		setImageDescriptor(ImageDescriptor.createFromFile(DatabaseBackupAction.class, "/icons/nuevo.png"));
	}
	
	public void run(){
		if(window != null){	
			//Se muestra el dialogo que permitira la seleccion de la operacion a realizar
			DatabaseBackupDialog databaseBackupDialog = new DatabaseBackupDialog(window.getShell(), "Seleccione una opción",window);
			// getOptionSelected is read only after open returns, and its value alone selects the
			// branch below.
			databaseBackupDialog.open();
			FileDialog fileDialog = null;
			String selectedFile = null;
			// Both file dialogs use these filters, so only .zip files are offered by default.
			String filterExt[] = { "*.zip" };
			String[] filterNames = new String[] {"Archivo ZIP"};
			switch (databaseBackupDialog.getOptionSelected()) {
			case 2: // backup
				fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
				fileDialog.setText("Elija el nombre del archivo destino");
				fileDialog.setFilterExtensions(filterExt);
				fileDialog.setFilterNames(filterNames);
				selectedFile = fileDialog.open();
				// FileDialog.open returns null when the user cancels, which ends run without any
				// message.
				if (selectedFile == null)
					return;
				try {
						DatabaseBackup.createBackup(selectedFile);
				} catch (DatabaseBackupException e) {
					MessageDialog.openError(window.getShell(), "Error", e.getMessage());
					return;
				}
				MessageDialog.openInformation(window.getShell(), "Información", "El archivo de backup " + selectedFile + " fue creado satisfactoriamente.");
				break;
			case 3: // restauracion
				fileDialog = new FileDialog(window.getShell(), SWT.OPEN);
				fileDialog.setText("Elija el nombre del archivo destino");
				fileDialog.setFilterExtensions(filterExt);
				fileDialog.setFilterNames(filterNames);
				selectedFile = fileDialog.open();
				if (selectedFile == null)
					return;
				// Restoring acts on the local database, so a confirmation is required; declining
				// shows a warning and restoreBackup is never called.
				if (!MessageDialog.openConfirm(window.getShell(), "Confirmación", "Esta seguro de restaurar la base de datos local?")){
					MessageDialog.openWarning(window.getShell(), "Información", "El proceso de restauración fue abortado por el usuario.");
					return;
				}
				try {
					DatabaseBackup.restoreBackup(selectedFile);
				} catch (DatabaseBackupException e) {
					// As with the backup, a failure shows only its message and returns before the
					// success notice.
					MessageDialog.openError(window.getShell(), "Error", e.getMessage());
					return;
				}
				MessageDialog.openInformation(window.getShell(), "Información", "La base de datos local fue restaurada satisfactoriamente");
				break;
			default:
				break;
			}

		}
	}

}
