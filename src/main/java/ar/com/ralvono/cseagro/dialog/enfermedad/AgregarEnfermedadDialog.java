/*
 * Form dialog that collects the data for a new Enfermedad (name, minimum and maximum values,
 * decimals and PROCAL order) and hands it to EnfermedadController. Key listeners on each field
 * move focus forward on Enter, keypad Enter or Tab, ending at the Agregar button. On every key
 * release they re-check whether the three required text fields are filled, and Agregar is enabled
 * only then. The two value fields accept digits only. Pressing Agregar builds the Enfermedad,
 * checks isComplete and asks the controller to add it; the dialog closes only when the add
 * succeeds, and a rejected add shows an error and keeps the form open.
 */
package ar.com.ralvono.cseagro.dialog.enfermedad;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Dialogo que se despliega para agregar una nueva enfermedad.
 */
public class AgregarEnfermedadDialog extends Dialog
{
	/**
	 * Button ids matched in buttonPressed and used with getButton to reach the created buttons.
	 */
	private static final int	VOLVER	= 999;                // Constante que define el boton 'Volver'
	private static final int	AGREGAR	= 1;                  // Constante que define el boton 'Agregar'
	/**
	 * Set in createDialogArea, so it is available before the Agregar button can be pressed.
	 */
	private EnfermedadController	controller;                       // Controlador por medio del cual se interactua con el modelo de la clase

	private IWorkbenchWindow	window;                         // Ventana sobre la cual se despliega el dialogo
	private Text sEnfermedad;                   // Campo enfermedad
	private Text				nroValorMinimo;                            // Campo valor minimo
	private Text				nroValorMaximo;                            // Campo valor maximo
	private Spinner				nroCantidadDecimales;                         // Cantidad de decimales a tener en cuenta
	private Spinner				nroOrdenProcal;                  // Orden en el ProCal
	/**
	 * Same widget as getButton(AGREGAR); assigned in createButtonsForButtonBar and used as the
	 * last stop of the focus chain.
	 */
	private Button				agregar;                     // Boton Agregar
	private Font				boldFont;                    // Tipografia

	public AgregarEnfermedadDialog(Shell parentShell, IWorkbenchWindow window)
	{
		super(parentShell);
		this.window = window;
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// Definir el titulo
		newShell.setText("Nueva Enfermedad");
		// Definir tamaño y ubicacion
		newShell.setSize(new Point(350, 300));
		newShell.setLocation(ScreenSize.getLocationX(350), ScreenSize.getLocationY(200));
		// Definir el icono
		newShell.setImage(ImageDescriptor.createFromFile(AgregarEnfermedadDialog.class, "/icons/agregar.png").createImage());
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		controller = EnfermedadController.getInstance();
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 550;
		// Bold variant of the default JFace font, taken from the shared font registry and applied
		// to every label.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		/**
		 * ENFERMEDAD
		 */
		gridData = new GridData();
		// This GridData keeps heightHint at SWT.DEFAULT, and the field layouts below reuse that
		// heightHint; for example, sEnfermedad gets width 150 and the default height.
		gridData.widthHint = 150;
		Label l = new Label(composite, SWT.WRAP);
		l.setText("Enfermedad:");
		l.setFont(boldFont);
		
		sEnfermedad = new Text(composite, SWT.BORDER | SWT.SINGLE);
		sEnfermedad.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Enter, keypad Enter or Tab jumps to the next field, here the minimum value.
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB)
				{
					nroValorMinimo.setFocus();
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
				// Runs after each key release so the enabled state of Agregar follows the current
				// field contents.
				puedeAgregarLinea();
			}
		});
		sEnfermedad.setLayoutData(new GridData(150, gridData.heightHint));
		
		/**
		 * VALOR MINIMO
		 */
		l = new Label(composite, SWT.WRAP);
		l.setText("Valor Mínimo:");
		l.setFont(boldFont);
		
		nroValorMinimo = new Text(composite, SWT.RIGHT | SWT.BORDER | SWT.SINGLE);
		nroValorMinimo.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB)
				{
					nroValorMaximo.setFocus();
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
				puedeAgregarLinea();
			}
		});
		// Verify fires before text is inserted, and e.text holds the typed or pasted text. A
		// single non-digit cancels the whole insertion: pasting "1a" inserts nothing, while "15"
		// goes in. Deletions carry empty text, skip the loop and are allowed. Minus signs and
		// decimal points are rejected too.
		nroValorMinimo.addListener(SWT.Verify, new Listener()
		{
			public void handleEvent(Event e)
			{
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for(int i = 0; i < chars.length; i++)
				{
					if(!('0' <= chars[i] && chars[i] <= '9'))
					{
						e.doit = false;
						return;
					}
				}
			}
		});
		nroValorMinimo.setLayoutData(new GridData(100, gridData.heightHint));
		
		/**
		 * VALOR MAXIMO
		 */
		l = new Label(composite, SWT.WRAP);
		l.setText("Valor Máximo:");
		l.setFont(boldFont);
		
		nroValorMaximo = new Text(composite, SWT.SINGLE | SWT.BORDER);
		nroValorMaximo.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB)
				{
					nroCantidadDecimales.setFocus();
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
				puedeAgregarLinea();
			}
		});
		// Same digits-only filter as the minimum value field.
		nroValorMaximo.addListener(SWT.Verify, new Listener()
		{
			public void handleEvent(Event e)
			{
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for(int i = 0; i < chars.length; i++)
				{
					if(!('0' <= chars[i] && chars[i] <= '9'))
					{
						e.doit = false;
						return;
					}
				}
			}
		});
		nroValorMaximo.setLayoutData(new GridData(100, gridData.heightHint));
		
		/**
		 * CANTIDAD DE DECIMALES
		 */
		l = new Label(composite, SWT.WRAP);
		l.setText("Decimales:");
		l.setFont(boldFont);
		
		// Decimal count is limited to 0 through 4 in steps of 1, so getSelection always returns a
		// value in that range.
		nroCantidadDecimales = new Spinner(composite, SWT.BORDER);
		nroCantidadDecimales.setMinimum(0);
		nroCantidadDecimales.setMaximum(4);
		nroCantidadDecimales.setIncrement(1);
		nroCantidadDecimales.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB)
				{
					nroOrdenProcal.setFocus();
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
				puedeAgregarLinea();
			}
		});
		nroCantidadDecimales.setLayoutData(new GridData(50, gridData.heightHint));
		
		/**
		 * ORDEN EN EL PROCAL
		 */
		l = new Label(composite, SWT.WRAP);
		l.setText("Orden en PROCAL:");
		l.setFont(boldFont);
		
		// No range is set, so this spinner keeps the SWT default limits.
		nroOrdenProcal = new Spinner(composite, SWT.BORDER);
		nroOrdenProcal.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB)
				{
					// Last link of the focus chain; agregar is assigned in
					// createButtonsForButtonBar, which JFace runs after createDialogArea but
					// before any key event can arrive.
					agregar.setFocus();
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
				puedeAgregarLinea();
			}
		});
		gridData.widthHint = 50;
		nroOrdenProcal.setLayoutData(new GridData(50, gridData.heightHint));
		
		// Puts the cursor in the name field when the dialog opens.
		sEnfermedad.setFocus();
		return parent;
	}
	
	/**
	 * Enables Agregar only when name, minimum and maximum have non-blank text; the spinners always
	 * hold a value, so they are not checked. getButton(AGREGAR) is valid here because this is
	 * reached only from key events, after the button bar exists.
	 */
	private void puedeAgregarLinea()
	{
		// Habilitar el boton Agregar solo si los campos obligatorios tienen datos.
		if( 
				sEnfermedad.getText().trim().length() > 0 && 
				nroValorMinimo.getText().trim().length() > 0 &&
				nroValorMaximo.getText().trim().length() > 0			   
			)
		{
			getButton(AGREGAR).setEnabled(true);
		}
		else
		{
			getButton(AGREGAR).setEnabled(false);
		}
	}
	
	/**
	 * Agregar al modelo la enfermedad creada
	 * 
	 * @param enfermedad
	 * @return status
	 */
	private boolean agregarEnfermedad(Enfermedad enfermedad)
	{
		// A false result from the controller is reported as an entry that already exists; the
		// caller then keeps the dialog open.
		if(!controller.agregar(enfermedad))
		{
			MessageDialog.openError(window.getShell(), "Error", "Ya existe una enfermedad con los mismos datos ingresados");
			return false;
		}
		return true;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Agregar is the default button of the shell, so Enter outside the text fields triggers it
		// once it is enabled.
		createButton(parent, AGREGAR, "Agregar", true);
		createButton(parent, VOLVER, "Volver", false);
		agregar = getButton(AGREGAR);
		
		Display display = window.getShell().getDisplay();
		Image image = new Image(display, AgregarEnfermedadDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(AGREGAR).setImage(image);
		// Starts disabled because the fields are empty when the dialog opens.
		getButton(AGREGAR).setEnabled(false);
		// Asignar la imagen al boton.
		image = new Image(display, AgregarEnfermedadDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
	}
	
	@Override
	protected void buttonPressed(int buttonId)
	{
		switch(buttonId)
		{
			case AGREGAR:
				// The Verify filters leave only digits in the numeric fields, and Agregar is
				// enabled only when they are non-blank, so the parse receives text such as "12"
				// and yields 12. The name is trimmed before it is stored.
				Enfermedad e = new Enfermedad(sEnfermedad.getText().trim(), Integer.valueOf(Integer.parseInt(nroValorMinimo.getText())), Integer.valueOf(Integer.parseInt(nroValorMaximo.getText())), Integer.valueOf(nroCantidadDecimales.getSelection()), Integer.valueOf(nroOrdenProcal.getSelection()));
				// If isComplete fails, an information box is shown and the dialog stays open with
				// the entered data.
				if(!e.isComplete())
				{
					MessageDialog.openInformation(window.getShell(), "Información", "Los datos de la linea no están completos.");
				}
				else
				{
					// agregar enfermedad
					if(agregarEnfermedad(e))
					{
						// Closes only after the controller accepted the new Enfermedad.
						close();
					}
				}
				break;
			// Volver closes without adding anything.
			case VOLVER:
				close();
				break;
		}
	}
	
	@Override
	public boolean close()
	{
		return super.close();
	}
}
