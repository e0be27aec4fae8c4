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
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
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

	// controllers
	private Ensayo ensayo = null;
	private Repeticion repeticion = null;
	private EnsayoController ensayoController = null;
	private BalanzaReader balanzaReader = null;
	private BalanzaThread balanzaThread = null;
	private Configuracion configuracion = null;
	private ConfiguracionController configuracionController;

	// strings
	private String title;

	private IWorkbenchWindow window;

	// Fields
	private Text codigoEnsayoText;
	private Label pesoLabel;
	private Label pesoKGHALabel;

	// fonts
	private Font boldFont = null;

	// ui parts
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

	private NumberFormat formatter = new DecimalFormat("#0.000");
	private NumberFormat formatterKGHA = new DecimalFormat("####.######");
	private AgregarPesadaDialog dialog;
	private CommPortDialog commDialog;
	private Label pesoAcumEnsayoLabel;

	private Double pesoAcumTratamiento;

	/**
	 * Constructor de la clase.
	 * 
	 * @param parentShell
	 *            - parent shell
	 * @param title
	 *            - titulo de la ventana.
	 * @param window
	 *            - window padre.
	 */
	public PesadaDialog(Shell parentShell, String title, IWorkbenchWindow window) {
		super(parentShell);
		this.parentShell = parentShell;
		this.title = title;
		this.window = window;
		this.setDefaultImage(ImageDescriptor.createFromFile(
				PesadaDialog.class, "/icons/cargapeso.png").createImage());
	}

	/**
	 * Configuro el título, tamaño y posición del shell.
	 * 
	 * @param newShell
	 *            - nuevo shell.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);

		int width = 500;
		int height = 470;

		newShell.setSize(new Point(width, height));
		newShell.setLocation(ScreenSize.getLocationX(width),
				ScreenSize.getLocationY(height));
	}

	/**
	 * Creo todos los controles de la ventana.
	 * 
	 * @param parent
	 *            - composite padre.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		ensayoController = EnsayoController.getInstance();
		ensayoController.setEnsayo(ensayo);
		configuracionController = ConfiguracionController.getInstance();

		try {
			configuracion = configuracionController.obtenerConfiguracion();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió el siguiente error:\n"
							+ e.getClass().getSimpleName() + ": "
							+ e.getMessage()
							+ "\nContactese con sistemas.");
			this.close();
		}

		if (configuracion.getFactorCorrecion() == null
				|| configuracion.getFactorCorrecion() == 0.0) {
			MessageDialog.openInformation(window.getShell(), "Información",
					"Debe configurar el Factor de Corrección.");
			this.close();
		}

		String comPortSeleccionado = "";
		commDialog = new CommPortDialog(window.getShell(), window);

		int status = commDialog.open();
		
		if (status != Dialog.OK) {
			title += " - NO HAY SELECCIONADA BALANZA!";
		} else {
			comPortSeleccionado = commDialog.getCommPortSelected();
			
			balanzaReader = new BalanzaReader(comPortSeleccionado);
			
			if (!balanzaReader.isOnline()) {
				this.close();
			}
	
			title += " - " + balanzaReader.getPortName();
			balanzaReader.readInformation();
			balanzaThread = new BalanzaThread();
			balanzaThread.start();
		}
		
		parent.getShell().setText(title);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label l = new Label(composite, SWT.NONE);
		l.setText("Código de Ensayo:");
		l.setFont(boldFont);
		GridData dl1 = new GridData(GridData.FILL_HORIZONTAL);
		codigoEnsayoText = new Text(composite, SWT.BORDER);
		codigoEnsayoText.setLayoutData(dl1);
		codigoEnsayoText.addTraverseListener(new PesadaDialogClosure(this));

		l = new Label(composite, SWT.NONE);
		l.setText("Peso:");
		l.setFont(boldFont);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		pesoLabel = new Label(composite, SWT.NONE);
		pesoLabel.setFont(new Font(Display.getDefault(), "Arial", 14, SWT.BOLD));
		pesoLabel.setText("                        ");

		l = new Label(composite, SWT.NONE);
		l.setText("Peso Kg/Ha:");
		l.setFont(boldFont);
		pesoKGHALabel = new Label(composite, SWT.NONE);
		pesoKGHALabel.setFont(new Font(Display.getDefault(), "Arial", 14,
				SWT.BOLD));
		pesoKGHALabel.setText("                        ");

		this.banner = new Composite(composite, SWT.BORDER);
		gridData.horizontalSpan = 2;
		banner.setLayoutData(gridData);

		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		banner.setLayout(layout);

		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		// fila 1
		l = new Label(banner, SWT.WRAP);
		l.setText("Año:");
		l.setFont(boldFont);
		anioEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Epoca:");
		l.setFont(boldFont);
		epocaEnsayoLabel = new Label(banner, SWT.WRAP);

		// fila 2
		l = new Label(banner, SWT.WRAP);
		l.setText("Nombre del Ensayo:");
		l.setFont(boldFont);
		nombreEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Descripción:");
		l.setFont(boldFont);
		descripcionEnsayoLabel = new Label(banner, SWT.WRAP);

		// fila 3
		l = new Label(banner, SWT.WRAP);
		l.setText("Localidad:");
		l.setFont(boldFont);
		localidadEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Parcela:");
		l.setFont(boldFont);
		parcelaEnsayoLabel = new Label(banner, SWT.WRAP);

		// fila 4
		l = new Label(banner, SWT.WRAP);
		l.setText("Tratamiento:");
		l.setFont(boldFont);
		tratamientoEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Peso Acumulado:");
		l.setFont(boldFont);
		pesoAcumEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(composite, SWT.WRAP);
		l.setText("Ôltimos pesajes");
		l.setFont(boldFont);
		listado = new List(composite, SWT.BORDER | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		gridData.widthHint = 200;
		gridData.heightHint = 450;
		listado.setLayoutData(gridData);

		return parent;
	}

	/**
	 * Busca el ensayo en la base de datos, la parcela, mostrando sus valores
	 * por default.
	 * 
	 * @param codigoBarras
	 *            - código de barras decodificado.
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

	/**
	 * Chequea que el código sea válido.
	 * 
	 * @param codigoBarras
	 *            - código de barras decodificado.
	 */
	private boolean codigoValido(String codigoBarras) {

		int codigoLargo = 12;

		if (codigoBarras.length() != codigoLargo) {
			return false;
		}

		try {
			new Double(codigoBarras);
		} catch (NumberFormatException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Obtiene el número de ensayo del código de barras.
	 * 
	 * @param codigoBarras
	 *            - código de barras decodificado.
	 * @return int
	 */
	private int getNroEnsayo(String codigoBarras) {
		int nroEnsayo = new Integer(codigoBarras.substring(0, 6)).intValue();
		return nroEnsayo;
	}

	/**
	 * Obtiene el numero de parcela del código de barras.
	 * 
	 * @param codigoBarras
	 *            - código de barras decodificado.
	 * @return int
	 */
	private int getNroParcela(String codigoBarras) {
		int nroEnsayo = new Integer(codigoBarras.substring(6, 12)).intValue();
		return nroEnsayo;
	}

	/**
	 * Muestra los datos del ensayo en la pantalla.
	 */
	private void mostrarDatos() {

		anioEnsayoLabel.setText(ensayo.getAnio().toString());
		epocaEnsayoLabel.setText(ensayo.getEpoca().getDescripcion());
		nombreEnsayoLabel.setText(ensayo.getNombre());
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaEnsayoLabel.setText(repeticion.getNroParcela().toString());
		tratamientoEnsayoLabel.setText(repeticion.getNroTratamiento()
				.toString());
		sumarPesoTratamiento();
		pesoAcumEnsayoLabel.setText(String.format("%.4f", pesoAcumTratamiento) + " Kg");
		this.banner.layout();
	}

	/**
	 * Sumo los pesos de las repeticiones del tratamiento.
	 */
	private void sumarPesoTratamiento() {

		java.util.List<Repeticion> repes = ensayoController.obtenerTratamientos(
				this.ensayo.getId(), this.repeticion.getNroTratamiento());

		Double suma = 0D;
		Repeticion rep;

		Iterator<Repeticion> it = repes.iterator();
		while (it.hasNext()) {
			rep = it.next();
			if (rep.getPeso() != null) {
				suma += rep.getPeso();
			}
		}

		this.pesoAcumTratamiento = suma / 1000;
	}

	/**
	 * Limpio los labels de la pantalla.
	 */
	private void limpiarDatos() {
		anioEnsayoLabel.setText("");
		epocaEnsayoLabel.setText("");
		nombreEnsayoLabel.setText("");
		descripcionEnsayoLabel.setText("");
		localidadEnsayoLabel.setText("");
		parcelaEnsayoLabel.setText("");
		tratamientoEnsayoLabel.setText("");
		pesoAcumEnsayoLabel.setText("");
		this.banner.layout();
	}

	/**
	 * Crea los botones en la pantalla.
	 * 
	 * @param parent
	 *            - composite padre.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, CONFIRMAR, "Confirmar", true);
		createButton(parent, SALIR, "Salir", false);
	}

	/**
	 * Trato cada opción de los botones oprimidos.
	 * 
	 * @param buttonId
	 *            - id del botón oprimido.
	 */
	@Override
	protected void buttonPressed(int buttonId) {

		switch (buttonId) {

		case CONFIRMAR:
			if (ensayo != null && repeticion != null
					&& pesoLabel.getText().trim().length() != 0) {

				this.sumarPesoTratamiento();
				Double suma = this.pesoAcumTratamiento;

				// sin pesada previa no hace falta confirmar la sobreescritura
				if (repeticion.getPeso() == null
						|| repeticion.getPeso() == 0.0
						|| MessageDialog
								.openConfirm(
										this.parentShell,
										"Sobreescritura de pesada",
										"La repetición cuenta ya con una pesada previa de "
												+ repeticion.getPeso()
												+ "Kg."
												+ " ¿Desea sobreescribirla?")) {

					this.dialog = new AgregarPesadaDialog(window.getShell(),
							window, this.pesoLabel.getText(),
							this.pesoKGHALabel.getText(), ensayo.getNombre(),
							repeticion.getNroParcela(), repeticion.getLinea()
									.getCruza(), suma);

					int ret = dialog.open();

					if (ret == Dialog.OK) {
						repeticion.setPeso(createValidatedDouble(pesoLabel
								.getText()));
						repeticion
								.setPesoKGHA(new Double(repeticion.getPeso()
										* configuracion.getFactorCorrecion()));
						ensayoController.setEnsayo(ensayo);
						ensayoController.actualizar();
						agregarInformacionEnListado(repeticion.getNroParcela(),
								repeticion.getLinea().getCruza(), pesoLabel.getText());
					}
				}
				codigoEnsayoText.setFocus();

			} else {
				codigoEnsayoText.setFocus();
				return;
			}
			break;

		case SALIR:
			close();
			break;

		default:
			break;
		}
	}

	/**
	 * Agrega la información del último peso grabado.
	 * 
	 * @param nroParcela
	 *            - número de parcela.
	 * @param cruza
	 *            - nombre de la cruza.
	 * @param peso
	 *            - peso ingresado.
	 */
	private void agregarInformacionEnListado(Integer nroParcela, String cruza,
			String peso) {

		String[] items = this.listado.getItems();
		// remueve todos los items de la tabla
		this.listado.removeAll();

		// agrega el último peso
		this.listado.add("Parcela: " + nroParcela + " Cruza: " + cruza
				+ " Peso: " + peso + " Kg");

		for (int i = 0; i < items.length && i < 9; i++) {
			this.listado.add(items[i], i + 1);
		}
	}

	/**
	 * Crea un Double validado de un peso.
	 * 
	 * @param valor
	 *            - valor a convertir en Double.
	 */
	private Double createValidatedDouble(String valor) {
		valor = valor.replace(',', '.');
		return new Double(valor);
	}

	/**
	 * Cierra la ventana.
	 */
	@Override
	public boolean close() {
		if (balanzaReader != null) {
			balanzaReader.stopReading();
			this.balanzaReader = null;
			this.balanzaThread = null;
		}
		return super.close();
	}

	/**
	 * Muestro el valor de pesada recibido de la balanza.
	 * 
	 * @param value
	 *            - el valor recibido.
	 */
	public void setBalanzaValue(String value) {

		if (!pesoLabel.isDisposed()) {
			if (value.length() > 0) {
				Double peso = new Double(value);
				pesoLabel.setText(formatter.format(peso));
				if (!pesoKGHALabel.isDisposed()) {
					Double pesoKGHA = new Double(peso
							* configuracion.getFactorCorrecion());
					pesoKGHALabel.setText(formatterKGHA.format(pesoKGHA));
				}
			}
			this.banner.layout();
		}
	}

	/**
	 * Devuelvo el título.
	 * 
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Seteo el título de la ventana.
	 * 
	 * @param title
	 *            - título.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	static BalanzaReader access$0(PesadaDialog dialog) {
		return dialog.balanzaReader;
	}

	static IWorkbenchWindow access$1(PesadaDialog dialog) {
		return dialog.window;
	}

	static Text access$2(PesadaDialog dialog) {
		return dialog.codigoEnsayoText;
	}

	static boolean access$3(PesadaDialog dialog, String s) {
		return dialog.buscarEnsayo(s);
	}

	static void access$4(PesadaDialog dialog) {
		dialog.limpiarDatos();
	}
}
