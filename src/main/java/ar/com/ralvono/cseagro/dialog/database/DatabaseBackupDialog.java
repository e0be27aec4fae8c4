/*
 * Modal dialog that offers two database actions: a backup of the main server, or an import of a
 * backup into the local server. It also has a Cancelar button. Each action button stores its
 * option code in optionSelected and closes the dialog at once, so the caller learns the choice by
 * calling getOptionSelected after the dialog returns. Cancelar, or closing the window frame,
 * leaves the default OPTION_CANCELAR. The title is applied only when the shell is configured, so
 * setTitle changes the shell text only if called before the shell is created.
 */
package ar.com.ralvono.cseagro.dialog.database;

import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class DatabaseBackupDialog extends Dialog
{
	/**
	 * Custom id for the Cancelar button, matched only in buttonPressed.
	 */
	private static final int	CANCELAR	= 999;                   // Boton 'Cancelar'
	/**
	 * Codes returned by getOptionSelected; callers compare the result against these three values.
	 */
	public static final int	OPTION_CANCELAR	= 1;             // Cancelar, no se eligio ninguna opcion
	public static final int	OPTION_BACKUP = 2;               // Opcion elegida: backup del servidor principal
	public static final int	OPTION_RESTORE = 3;              // Opcion elegida: importar backup al servidor local
	private IWorkbenchWindow	window;                          // Ventana sobre la cual se lanza el dialogo
	
	private Button				backupData			= null;        // Opcion de realizar backup del servidor principal
	private Button				restoreData			= null;        // Opcion de importar backup al servidor local
	private String				title;                            // titulo del dialogo
	/**
	 * Starts as OPTION_CANCELAR so any close that does not come from an action button reports a
	 * cancel.
	 */
	private int					optionSelected		= OPTION_CANCELAR; // cancelar por defecto.
	
	public DatabaseBackupDialog(Shell parentShell, String title, IWorkbenchWindow window)
	{
		super(parentShell);
		this.title = title;
		this.window = window;
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(title);
		// Fixed 270 by 210 shell; the same two numbers are handed to ScreenSize to compute the
		// position.
		newShell.setSize(new Point(270, 210));
		newShell.setLocation(ScreenSize.getLocationX(270), ScreenSize.getLocationY(210));
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		
		// Icons are created on the display of the workbench window's shell, so window must be
		// non-null when the dialog area is built.
		Display display = window.getShell().getDisplay();
		Image image;
		
		image = new Image(display, DatabaseBackupDialog.class.getResourceAsStream("/icons/nuevo48x48.png"));
		backupData = new Button(composite, SWT.PUSH);
		backupData.setText("Realizar backup del servidor principal");
		backupData.setImage(image);
		backupData.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				// Default selection, such as Enter on the focused button, goes through the same
				// handler, so both events record the option.
				widgetSelected(e);
			}
			
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The option is set before close() because the caller reads it only after the
				// dialog has closed.
				optionSelected = OPTION_BACKUP;
				close();
			}
		});
		
		restoreData = new Button(composite, SWT.PUSH);
		restoreData.setText("Importar backup al servidor local      ");
		image = new Image(display, DatabaseBackupDialog.class.getResourceAsStream("/icons/copiar.png"));
		restoreData.setImage(image);
		restoreData.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}
			
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				optionSelected = OPTION_RESTORE;
				close();
			}
		});
		return parent;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Only one button goes in the button bar; the two actions live in the dialog area instead.
		createButton(parent, CANCELAR, "Cancelar", false);
	}
	
	@Override
	protected void buttonPressed(int buttonId)
	{
		switch(buttonId)
		{
			// Other ids are ignored; this path closes without touching optionSelected, so the
			// caller sees OPTION_CANCELAR.
			case CANCELAR:
				close();
				break;
		}
	}
	
	@Override
	public boolean close()
	{
		return super.close();
	}
	
	public int getOptionSelected()
	{
		return optionSelected;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
}
