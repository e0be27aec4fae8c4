package ar.com.ralvono.cseagro.dialog.linea.ensayo;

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

/**
 * Dialogo que permite crear un nuevo ensayo a partir de un modelo 
 * preestablecido (vacio, o copiar desde un ensayo preestablecido).
 * 
 */
public class NuevoEnsayoDialog extends Dialog {

	// SECCION DE CONSTANTES
	
	/**
	 * Referencia al identificador del botón cancelar
	 */
	private static final int CANCELAR = 999;
	/**
	 * Value reported by getOptionSelected. OPTION_CANCELAR is the default and stays unless one of
	 * the two wizard buttons is pressed, so closing by Cancelar or by the window frame both read
	 * as cancel.
	 */
	public static final int OPTION_CANCELAR = 1;
	public static final int OPTION_NUEVO = 2;
	public static final int OPTION_COPIAR = 3;
	
	// SECCION DE ATRIBUTOS
	
	/**
	 * Referencia a la ventana principal 
	 */
	private IWorkbenchWindow window;
	
	/**
	 * Botón para la aplicación del wizard de nuevo ensayo
	 */
	private Button nuevoEnsayoWizard = null;
	
	/**
	 * Botón para la aplicación del wizard de copia de ensayo
	 */
	private Button copiaEnsayoWizard = null;

	/**
	 * Título de wizard de la pantalla
	 */
	private String title;
	
	/** Opcion seleccionada por el usuario */
	private int optionSelected = OPTION_CANCELAR;

	/**
	 * Crea dialogo para elegir como crear el nuevo ensayo
	 * 
	 * @param parentShell
	 *            shell del padre que invoca al dialogo
	 */
	public NuevoEnsayoDialog(Shell parentShell, String title2, IWorkbenchWindow window) {
		super(parentShell);
    	this.title = title2;
		this.window = window;
	}

	/**
	 * Establece las propiedades de la ventana
	 * 
	 * @param newShell la ventana
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
		newShell.setSize(new Point(350, 160));
		// The location is computed from the same 350x160 passed to setSize, so both must change
		// together.
		newShell.setLocation(ScreenSize.getLocationX(350), ScreenSize.getLocationY(160));
	}

	/**
	 * Crea los componentes de la ventana
	 * 
	 * @param parent el componente padre
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Define el layout
		GridLayout gridLayout = new GridLayout();
		// Two columns so the two wizard buttons sit side by side.
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		Display display = window.getShell().getDisplay();

		// SE CONFIGURA EL BOTON PARA LA APLICACION DEL WIZARD DE UN NUEVO ENSAYO
		Image image = new Image(display, NuevoEnsayoDialog.class.getResourceAsStream("/icons/nuevo48x48.png"));
		nuevoEnsayoWizard = new Button(composite, SWT.PUSH);
		nuevoEnsayoWizard.setText("Nuevo Ensayo");
		nuevoEnsayoWizard.setImage(image);
		nuevoEnsayoWizard.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection is handled the same as a click.
				widgetSelected(e);
			}
			
			public void widgetSelected(SelectionEvent e) {
				// The option is stored before close so the caller can read it with
				// getOptionSelected once open returns.
				optionSelected = OPTION_NUEVO;
				close();
			}
		});

		// SE CONFIGURA EL BOTON PARA LA APLICACION DEL WIZARD DE UN COPIAR ENSAYO
		copiaEnsayoWizard = new Button(composite, SWT.PUSH);
		copiaEnsayoWizard.setText("Desde Ensayo Previo");
		image = new Image(display, NuevoEnsayoDialog.class.getResourceAsStream("/icons/copiar.png"));
		copiaEnsayoWizard.setImage(image);
		copiaEnsayoWizard.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
			public void widgetSelected(SelectionEvent e) {
				optionSelected = OPTION_COPIAR;
				close();
			}
		});
		
		return parent;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// This is the only button in the bar. Its id is CANCELAR, not a JFace standard id, so only
		// buttonPressed below handles it.
		createButton(parent, CANCELAR, "Cancelar", false);
	}

	/**
	 * Procesa la salida cuando se presiona algun botón
	 *
	 * @param buttonId identificador del botón
	 */
	protected void buttonPressed(int buttonId) {
		// Any other id is ignored. Cancelar only closes, leaving optionSelected unchanged.
		switch (buttonId) {
		case CANCELAR:
			close();
			break;
		}
	}
	
	/**
	 *
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	public boolean close() {
		return super.close();
	}

	/**
	 * Devuelve el titulo de la pantalla
	 * 
	 * @return titulo de la pantalla
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Establece el titulo de la pantalla
	 * 
	 * @param title
	 *            titulo de la pantalla
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Indica cual de las tres posibles opciones se selecciono
	 * 
	 * @return return OPTION_NUEVO (nuevo ensayo), OPTION_COPIAR (la copia de un ensayo previo), OPTION_CANCELAR (cancelar)
	 */
	public int getOptionSelected() {
		return optionSelected;
	}
}
