/*
 * Startup dialog that lets the user choose between connecting to the main server or to a local
 * server, with a Salir button to leave. Each choice first asks the caller's DatabaseConnector to
 * open that connection. Only on success is the option code stored in optionSelected and the dialog
 * closed. Otherwise an error box appears and the dialog stays open for another attempt. Callers
 * read the outcome with getOptionSelected after the dialog returns, and OPTION_SALIR means no
 * connection attempt here succeeded.
 */
package ar.com.ralvono.cseagro.dialog.database;

import ar.com.ralvono.cseagro.util.ScreenSize;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class DatabaseConnectionDialog extends Dialog
{
	/**
	 * Custom id for the Salir button, matched only in buttonPressed.
	 */
	private static final int	SALIR	= 999;                   // Boton 'Salir'
	public static final int	OPTION_SALIR	= 1;              // Salir, no se eligio ninguna opcion de conexion
	public static final int	OPTION_SERVER	= 2;              // Opcion elegida: Servidor principal
	public static final int	OPTION_LOCALHOST	= 3;           // Opcion elegida: Servidor local
	private IWorkbenchWindow	window;                          // Ventana sobre la cual se lanza el dialogo
	/**
	 * Connector supplied by the caller; the buttons start connections on this same object, so the
	 * caller sees whatever connection it opened.
	 */
	private DatabaseConnector	databaseConnection;              // Conexion de base de datos
	
	private Button				connectServerButton	= null;      // Opcion de arrancar la aplicacion en el servidor principal
	private Button				connectLocalhostButton	= null;  // Opcion de arrancar la aplicacion en el servidor local
	private String				title;                            // titulo del dialogo
	/**
	 * Stays OPTION_SALIR unless a connection attempt reports success.
	 */
	private int					optionSelected		= OPTION_SALIR; // salir por defecto.
	
	public DatabaseConnectionDialog(Shell parentShell, String title, IWorkbenchWindow window, DatabaseConnector databaseConnection)
	{
		super(parentShell);
		this.title = title;
		this.window = window;
		this.databaseConnection = databaseConnection;
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(title);
		newShell.setSize(new Point(350, 150));
		newShell.setLocation(ScreenSize.getLocationX(340), ScreenSize.getLocationY(170));
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Two columns place the server and localhost buttons side by side.
		gridLayout.numColumns = 2;
		
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		
		// Icons are created on the workbench window's display, so window must be non-null when the
		// dialog area is built.
		Device display = window.getShell().getDisplay();
		Image image;
		
		image = new Image(display, DatabaseConnectionDialog.class.getResourceAsStream("/icons/server.png"));
		connectServerButton = new Button(composite, SWT.PUSH);
		connectServerButton.setText("Servidor Principal");
		connectServerButton.setImage(image);
		connectServerButton.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				// Double-click or Enter on the button takes the same connection path as a plain
				// click.
				widgetSelected(e);
			}
			
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// A true result means the connector opened the main-server connection; only then
				// is the option recorded and the dialog closed.
				if(databaseConnection.startServerConnection())
				{
					optionSelected = OPTION_SERVER;
					close();
				}
				else
				{
					// On failure optionSelected keeps its previous value and the dialog remains
					// open, so the user can try the local server or leave with Salir.
					MessageDialog.openError(window.getShell(), "Error", "No se pudo conectar con el servidor principal");
				}
			}
		});
		
		connectLocalhostButton = new Button(composite, SWT.PUSH);
		connectLocalhostButton.setText("Servidor Local");
		image = new Image(display, DatabaseConnectionDialog.class.getResourceAsStream("/icons/localhost.png"));
		connectLocalhostButton.setImage(image);
		connectLocalhostButton.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				widgetSelected(e);
			}
			
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Same pattern as the main server button, but using the local connection.
				if(databaseConnection.startLocalhostConnection())
				{
					optionSelected = OPTION_LOCALHOST;
					close();
				}
				else
				{
					// After a failed local attempt the dialog stays open and the option stays
					// unchanged.
					MessageDialog.openError(window.getShell(), "Error", "No se pudo conectar con el servidor local");
				}
			}
		});
		
		return parent;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, SALIR, "Salir", false);
	}
	
	@Override
	protected void buttonPressed(int buttonId)
	{
		switch(buttonId)
		{
			// Salir closes without touching optionSelected; since a successful connection closes
			// the dialog at once, this path always reports OPTION_SALIR.
			case SALIR:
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
