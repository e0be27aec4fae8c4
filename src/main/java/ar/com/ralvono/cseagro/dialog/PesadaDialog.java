/*
 * Weighing dialog: the user scans a 12-digit code that identifies a trial and a plot, the live
 * scale reading is shown, and Confirmar stores that reading on the matching repetition.
 * createDialogArea loads the configuration and stops without a nonzero correction factor. It then
 * asks for a port through CommPortDialog and, if one is accepted and online, starts BalanzaThread,
 * which polls BalanzaReader every half second and updates the labels on the UI thread. close()
 * stops and nulls the reader, which ends the polling. ensayo and repeticion hold the current scan,
 * shared by the display, confirm and listing code.
 */
package ar.com.ralvono.cseagro.dialog;

import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.BalanzaReader;
import ar.com.ralvono.cseagro.util.ScreenSize;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class PesadaDialog extends Dialog {

	
	private static final int CONFIRMAR = 998;
	private static final int SALIR = 999;
	
	private Ensayo ensayo = null;
	/**
	 * Set by a successful scan and reset to null by limpiarDatos; Confirmar does nothing while it
	 * is null.
	 */
	private Repeticion repeticion = null;
		
	private EnsayoController ensayoController = null;
	
	/**
	 * Non-null only while a scale is connected; close() sets it to null, which is the stop signal
	 * for BalanzaThread.
	 */
	private BalanzaReader balanzaReader = null;
	private BalanzaThread balanzaThread = null;
		
	private Configuracion configuracion = null;
	
	private ConfiguracionController configuracionController;
	private String title;
	
	private IWorkbenchWindow window;
	
	private Text codigoEnsayoText;
	private Label pesoLabel;
	private Label pesoKGHALabel;
	private Font boldFont = null; 
	private Composite banner;
	private Label anioEnsayoLabel;
	private Label epocaEnsayoLabel;
	private Label nombreEnsayoLabel;
	private Label descripcionEnsayoLabel;
	private Label localidadEnsayoLabel;
	private Label parcelaEnsayoLabel;
	private Label tratamientoEnsayoLabel;
	
	private Shell parentShell;
	private List listado;
	/**
	 * Three decimals with at least one integer digit, e.g. 1.5 shows as 1.500; the text is later
	 * parsed back by createValidatedDouble.
	 */
	private NumberFormat formatter = new DecimalFormat("#0.000");
	/**
	 * Up to six decimals with no forced zeros, e.g. 3.0 shows as 3.
	 */
	private NumberFormat formatterKGHA = new DecimalFormat("####.######");
	
	private AgregarPesadaDialog dialog;
	private CommPortDialog commDialog;
	
	private Label pesoAcumEnsayoLabel;	
	/**
	 * Sum of the weights of every repetition in the current treatment divided by 1000; recomputed
	 * by sumarPesoTratamiento.
	 */
	private Double pesoAcumTratamiento;
	
	public PesadaDialog(Shell parentShell, String title, IWorkbenchWindow window) {
		super(parentShell);
		this.parentShell = parentShell;
		this.title = title;
		this.window = window;
		setDefaultImage(ImageDescriptor.createFromFile(PesadaDialog.class,"/icons/cargapeso.png").createImage());		
		
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
		newShell.setSize(new Point(500, 470));
		newShell.setLocation(ScreenSize.getLocationX(500), ScreenSize.getLocationY(470));
	}
	
	
	@Override
	protected Control createDialogArea(Composite parent) {
		ensayoController = EnsayoController.getInstance();
		ensayoController.setEnsayo(ensayo);
		
		configuracionController = ConfiguracionController.getInstance();		         				
		try {
			configuracion = configuracionController.obtenerConfiguracion();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + 
					e.getClass().getSimpleName() + ": " + e.getMessage() +
					"\nContactese con sistemas.");
			// Returning parent with no widgets built is acceptable because the deferred close
			// removes the dialog right after it opens.
			cerrarDespues();
			return parent;
		}
		
		// A missing factor would fail in the Kg/Ha multiplication and a zero one would make every
		// Kg/Ha value zero, so weighing is refused.
		if (configuracion.getFactorCorrecion() == null || configuracion.getFactorCorrecion().doubleValue() == 0.0) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe configurar el Factor de Corrección.");
			cerrarDespues();
			return parent;
		}
		
		String comPortSeleccionado = "";
		
      	commDialog = new CommPortDialog(window.getShell(), window);
      	// 0 is JFace's OK, returned only by Aceptar. Salir or closing the port window leaves this
      	// dialog usable for looking up codes but with no live weight, which also blocks Confirmar
      	// because the weight label stays blank.
      	if (commDialog.open() != 0) {
      		title += " - NO HAY SELECCIONADA BALANZA!";
      		
      	} else {
      		comPortSeleccionado = commDialog.getCommPortSelected();
			balanzaReader = new BalanzaReader(comPortSeleccionado);        	
			// An offline port closes the whole weighing dialog instead of continuing without a
			// scale.
			if (!balanzaReader.isOnline()) {
				cerrarDespues();
				return parent;
			}
			
			title += " - " +  balanzaReader.getPortName() ;
			 			 	        	
			balanzaReader.readInformation();       	
			balanzaThread = new BalanzaThread();
			balanzaThread.start();					               
		}		
		
		// Applied here because configureShell already ran with the title before the port suffix
		// was added.
		parent.getShell().setText(title);
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);		
		
		Label l = new Label(composite, SWT.NONE);
		l.setText("Código de Ensayo:");
		l.setFont(boldFont);
		
		GridData dl1 = new GridData(GridData.FILL_HORIZONTAL);
		codigoEnsayoText = new Text(composite, SWT.BORDER);
		codigoEnsayoText.setLayoutData(dl1);
		codigoEnsayoText.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
				// Enter with a non-empty field triggers the lookup; a failed lookup clears the
				// field and the banner, so a wrong code is not mistaken for the previous trial.
				if (event.character == SWT.CR && codigoEnsayoText.getText().length() > 0) {
					if (!buscarEnsayo(codigoEnsayoText.getText())) {
						codigoEnsayoText.setText("");
						codigoEnsayoText.setFocus();
						limpiarDatos();
						return;
					} 
					// Selecting the whole text on success lets the next scan overwrite it
					// directly.
					codigoEnsayoText.setSelection(0, codigoEnsayoText.getText().length());
				}
			}
		});

		l = new Label(composite, SWT.NONE);
		l.setText("Peso:");
		l.setFont(boldFont);
		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);		
		pesoLabel = new Label(composite, SWT.NONE);
		pesoLabel.setFont(new Font(Display.getDefault(), "Arial", 14, SWT.BOLD));
		// Blank padding reserves label width; its trimmed text is empty, which Confirmar treats as
		// no reading yet.
		pesoLabel.setText("                        ");
		
		l = new Label(composite, SWT.NONE);
		l.setText("Peso Kg/Ha:");
		l.setFont(boldFont);
		
		pesoKGHALabel = new Label(composite, SWT.NONE);
		pesoKGHALabel.setFont(new Font(Display.getDefault(), "Arial", 14, SWT.BOLD));
		pesoKGHALabel.setText("                        ");
		
		banner = new Composite(composite, SWT.BORDER);
		
		gridData.horizontalSpan = 2;
		banner.setLayoutData(gridData);
			
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		banner.setLayout(layout);
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		l = new Label(banner, SWT.WRAP);
		l.setText("Año:");
		l.setFont(boldFont);
		
		anioEnsayoLabel = new Label(banner, SWT.WRAP);
						
		l = new Label(banner, SWT.WRAP);
		l.setText("Epoca:");
		l.setFont(boldFont);
		
		epocaEnsayoLabel = new Label(banner, SWT.WRAP);
				
		l = new Label(banner, SWT.WRAP);
		l.setText("Nombre del Ensayo:");
		l.setFont(boldFont);
		
		nombreEnsayoLabel = new Label(banner, SWT.WRAP);
					
		l = new Label(banner, SWT.WRAP);
		l.setText("Descripción:");
		l.setFont(boldFont);
		
		descripcionEnsayoLabel = new Label(banner, SWT.WRAP);
		
		l = new Label(banner, SWT.WRAP);
		l.setText("Localidad:");
		l.setFont(boldFont);
		
		localidadEnsayoLabel = new Label(banner, SWT.WRAP);		
		
		l = new Label(banner, SWT.WRAP);
		l.setText("Parcela:");
		l.setFont(boldFont);
		
		parcelaEnsayoLabel = new Label(banner, SWT.WRAP);		
				
		l = new Label(banner, SWT.WRAP);
		l.setText("Tratamiento:");
		l.setFont(boldFont);
		
		tratamientoEnsayoLabel = new Label(banner, SWT.WRAP);
		
		l = new Label(banner, SWT.WRAP);
		l.setText("Peso Acumulado:");
		l.setFont(boldFont);
		
		pesoAcumEnsayoLabel = new Label(banner, SWT.WRAP);
		
		/************ LISTADO ***************/
		l = new Label(composite, SWT.WRAP);
		l.setText("\u00d4ltimos pesajes");
		l.setFont(boldFont);
		
		listado = new List(composite, SWT.V_SCROLL | SWT.BORDER);
		
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		gridData.heightHint = 450;
		listado.setLayoutData(gridData);				

		return parent;
	}
	
	
	/**
	 * Returns false for an invalid code, an unknown trial or a plot missing from the trial; only
	 * full success refreshes the banner. Example: 000123000045 looks up trial 123 and plot 45.
	 */
	private boolean buscarEnsayo(String codigoBarras) {		
		if (!codigoValido(codigoBarras)) {
			return false;
		}
		
		int nroEnsayo = getNroEnsayo(codigoBarras);
		int nroParcela = getNroParcela(codigoBarras);
		
		ensayo = ensayoController.buscarEnsayo(nroEnsayo);
		
		if (ensayo == null) {
			return false;
		}
		
		repeticion = ensayo.obtenerRepeticionParcela(nroParcela);
		
		if (repeticion == null) {
			return false;
		}
		
		mostrarDatos();
		return true;
	}
	
	private boolean codigoValido(String codigoBarras) {
		// Requires exactly 12 characters that parse as a number; the two getters then split them
		// six and six.
		if (codigoBarras.length() != 12) {
			return false;
		}
		
		try {
			new Double(codigoBarras);
		} catch (NumberFormatException e) {
			return false;
		}
		
		return true;
	}
	
	private int getNroEnsayo(String codigoBarras) {
		// First six characters with leading zeros dropped: 000123 gives 123.
		int nroEnsayo = new Integer(codigoBarras.substring(0, 6));
		return nroEnsayo;
	}
	
	private int getNroParcela(String codigoBarras) {
		// Last six characters, positions 6 to 11.
		int nroEnsayo = new Integer(codigoBarras.substring(6, 12));
		return nroEnsayo;
	}

	private void mostrarDatos() {
		anioEnsayoLabel.setText(ensayo.getAnio().toString());
		epocaEnsayoLabel.setText(ensayo.getEpoca().getDescripcion());
		nombreEnsayoLabel.setText(ensayo.getNombre());
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaEnsayoLabel.setText(repeticion.getNroParcela().toString());
		tratamientoEnsayoLabel.setText(repeticion.getNroTratamiento().toString());
		sumarPesoTratamiento();
		// Example: weights 1500 and 2500 in the treatment give 4000 / 1000 = 4.0, shown as 4.0000
		// Kg, with the decimal separator of the default locale.
		pesoAcumEnsayoLabel.setText(String.format("%.4f", pesoAcumTratamiento) + " Kg");
		// Relayout is needed because the label texts changed length after creation.
		banner.layout();
	}
	
	private void sumarPesoTratamiento() {		
		// Repetitions with a null weight are skipped, so unweighed plots add nothing and an empty
		// list gives 0.
		java.util.List<Repeticion> repes = ensayoController.obtenerTratamientos(ensayo.getId(), repeticion.getNroTratamiento()); 
		Double suma = 0.0;		
		for (Repeticion rep : repes) {
			if (rep.getPeso() != null) {
				suma += rep.getPeso();
			}
		}
		pesoAcumTratamiento = suma / 1000;
	}

	private void limpiarDatos() {
		repeticion = null;
		anioEnsayoLabel.setText("");
		epocaEnsayoLabel.setText("");
		nombreEnsayoLabel.setText("");
		descripcionEnsayoLabel.setText("");
		localidadEnsayoLabel.setText("");
		parcelaEnsayoLabel.setText("");
		tratamientoEnsayoLabel.setText("");
		pesoAcumEnsayoLabel.setText("");
		banner.layout();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, CONFIRMAR, "Confirmar", true);		
		createButton(parent, SALIR, "Salir", false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {		
		
		case CONFIRMAR:
			// Needs a found trial, a found repetition and a non-blank weight reading; otherwise
			// focus returns to the code field.
			if (ensayo == null || repeticion == null || pesoLabel.getText().trim().length() == 0) {
				codigoEnsayoText.setFocus();
				return;
			}
			// Recomputed so the total passed to the confirmation dialog includes saves made since
			// the scan.
			sumarPesoTratamiento();
			Double suma = pesoAcumTratamiento;
			Boolean graba = true;
			// A previous nonzero weight asks before overwriting; a null or zero weight counts as
			// empty.
			if (repeticion.getPeso() != null && repeticion.getPeso() != 0.0) {
				if (!MessageDialog.openQuestion(parentShell, "Sobreescritura de pesada", "La repeticiÃ³n cuenta ya con una pesada previa de " + repeticion.getPeso() + " Kg."
					+ " Â¿Desea sobreescribirla?")) {
					graba = false;
				}
			}
			if (graba) {
			    dialog = new AgregarPesadaDialog(window.getShell(), window, pesoLabel.getText(), pesoKGHALabel.getText(), ensayo.getNombre(), repeticion.getNroParcela(), repeticion.getLinea().getCruza(), suma);
			    if (dialog.open() == OK) {
			    	// The stored weight comes from the displayed three-decimal text, not from the
			    	// raw reader value, so it matches what the user confirmed.
			    	repeticion.setPeso(createValidatedDouble(pesoLabel.getText()));
			    	// Kg/Ha is derived from the stored weight with the same factor the live label
			    	// uses.
			    	repeticion.setPesoKGHA(new Double(repeticion.getPeso() * configuracion.getFactorCorrecion()));
			    	// The current trial is handed to the controller right before actualizar so
			    	// that call works on it.
			    	ensayoController.setEnsayo(ensayo);
			    	ensayoController.actualizar();
			    	agregarInformacionEnListado(repeticion.getNroParcela(), repeticion.getLinea().getCruza(), pesoLabel.getText());
			    } 
			}
			codigoEnsayoText.setFocus();
		    break;

		case SALIR:		
			close();
			
			break;
		}
	}
	
	private void agregarInformacionEnListado(Integer nroParcela, String cruza, String peso) {
		// The newest entry goes first and at most nine older ones are kept, so the list holds at
		// most ten lines.
		String[] items = listado.getItems();
		listado.removeAll();		
		listado.add(new StringBuilder("Parcela: ").append(nroParcela).append(" Cruza: ").append(cruza).append(" Peso: ").append(peso).append(" Kg").toString());
		for (int i = 0; i < items.length && i < 9; i++) {
			listado.add(items[i], i + 1);
		}
	}
	
	private Double createValidatedDouble(String valor) {
		// The formatter may use a comma as decimal separator under some locales; e.g. 1,500
		// becomes 1.500 and parses to 1.5.
		valor = valor.replace(',','.');
		return new Double(valor);
	}
	
	
	/* cierra cuando el dialogo ya esta abierto: cerrar mientras se arma deja a JFace sin shell */
	private void cerrarDespues() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				close();
			}
		});
	}

	public boolean close()	{		
		// Nulling the reader is what ends BalanzaThread's loop; the thread itself is not
		// interrupted.
		if (balanzaReader != null) {			
			balanzaReader.stopReading();
			balanzaReader = null;
			balanzaThread = null;
		}		
		return super.close();
	}
	
	/**
	 * Polls every 500 ms while balanzaReader is non-null; updates go through syncExec because SWT
	 * widgets may only be touched on the display thread.
	 */
	class BalanzaThread extends Thread {		
		public void run() {
			while(balanzaReader != null) {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (window != null) { 
					window.getShell().getDisplay().syncExec(new Runnable() {				
						public void run() {
							// Rechecked inside the UI runnable because close() may have nulled the
							// reader between the sleep and this call.
							if (balanzaReader == null) {
								setBalanzaValue("0.0");
							} else {
								if (!balanzaReader.isOnline()) {
									// A reader that goes offline closes the dialog, which also
									// nulls the reader and stops this loop.
									close();
								} else { 
									setBalanzaValue(balanzaReader.getValue());
								}
							}
						}
					});
				}
			}
		}
	}
	
	public void setBalanzaValue(String value) {						
		if (!pesoLabel.isDisposed()) {
			// An empty reading leaves the previous values on screen.
			if (value.length() > 0) {
				Double peso = new Double(value);
			    pesoLabel.setText(formatter.format(peso));
			    if (!pesoKGHALabel.isDisposed()) {			    
				    // Example: a reading of 2.5 with factor 40 gives 100.0, shown as 100.
				    Double pesoKGHA = new Double(peso * configuracion.getFactorCorrecion());
				    pesoKGHALabel.setText(formatterKGHA.format(pesoKGHA));
			    }
			}
			
			banner.layout();
		}
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
