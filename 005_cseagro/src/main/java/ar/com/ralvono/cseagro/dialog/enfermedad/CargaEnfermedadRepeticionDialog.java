/*
 * Runs a modal SWT dialog for entering disease readings plot by plot (parcela) for one ensayo. A
 * spinner picks the plot. Each accepted change reloads that plot's repetition, puts its stored
 * disease records in the table, and shows the value already saved for the disease chosen in the
 * combo. Choosing a disease fills the read-only minimum, maximum and decimals fields, and
 * validation and rounding later parse those fields back from text. Saving looks up the record for
 * the current repetition and disease, creates or updates it, then reloads the plot. Listener
 * classes outside this class reach its private state through the static accessor methods at the
 * end.
 */
package ar.com.ralvono.cseagro.dialog.enfermedad;

import ar.com.ralvono.cseagro.controller.CobbController;
import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.Cobb;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.provider.label.CobbLabelProvider;
import ar.com.ralvono.cseagro.provider.label.EnfermedadLabelProvider;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Ventana de dialogo para gestionar ABM de Parcelas-Enfermedades
 * 
 */

public class CargaEnfermedadRepeticionDialog extends Dialog {

	/**
	 * Returned by open once the shell is disposed; no method of this class assigns it, so it keeps
	 * whatever value other code gives it.
	 */
	protected Object result;
	/**
	 * The dialog's own shell, built in createContents; open's event loop runs until it is
	 * disposed.
	 */
	protected Shell shlCargaDeEnfermedades;

	/**
	 * Sentinel for nroRepeticionSelec: 0 loads every repetition of the ensayo into the spinner
	 * range instead of the plots of one repetition.
	 */
	private static final int TODAS_REPETICIONES = 0;

	/**
	 * Plot-number spinner; its bounds come from the first and last entries of repeticiones, and
	 * its text is parsed as an int by recuperarDatosRepeticion and
	 * recuperarValorEnfermedadRepeticion.
	 */
	private Spinner nroParcela;
	private Combo comboEnfermedad;
	private Combo comboCobb;
	private Text txtCruza;
	/**
	 * Read-only limit fields filled by mostrarDatosEnfermedad; validarValor and formatearValor
	 * parse their text back, so they must always hold numbers for the selected disease.
	 */
	private Text txtMinimo;
	private Text txtMaximo;
	private Text txtDecimales;
	private Text txtRepe;
	private Text txtTrat;
	/**
	 * Value typed by the user; cleared and refilled with the stored, formatted value each time the
	 * plot or disease is reloaded.
	 */
	private Text nroValor;

	private Button btnAgregar;
	private Button btnBorrar;
	private Button btnSiguiente;
	private Button btnAnterior;
	private Button btnCerrar;

	private Table table;
	private TableViewer tableViewer;
	private ComboViewer comboViewerEnfemedad; 
	private ComboViewer comboViewerCobb;

	/**
	 * Index of each column in columnNames, in header order; keep both in step if the column order
	 * changes.
	 */
	private final int ENFERMEDAD_IDX = 0;
	private final int VALOR_IDX = 1;
	private final int VALOR1_IDX = 2;
	private final int VALOR2_IDX = 3;
	private final int TIPODATO_IDX = 4;

	/**
	 * Header texts; createContents makes one centered column per entry, in this order.
	 */
	private String[] columnNames = new String[] {"Enfermedad", "Valor", "Valor 1", "Valor 2", "Tipo Dato"};

	private Ensayo ensayo;
	/**
	 * Repetition of the plot on screen; replaced by recuperarDatosRepeticion on every reload and
	 * used by grabarEnfermedadRepeticion as the owner of saved records.
	 */
	private Repeticion repeticion;
	/**
	 * Repetition number chosen by the caller, or TODAS_REPETICIONES; it is unboxed for the == test
	 * in createContents, so it must not be null.
	 */
	private Integer nroRepeticionSelec;
	
	private EnfermedadController enfermedadController;
	private CobbController cobbController;
	private List<Enfermedad> enfermedades;

	/**
	 * Repetitions whose plots the spinner can reach; the first and last entries set the spinner
	 * minimum and maximum, so the list is expected to be ordered by plot number.
	 */
	private List<Repeticion> repeticiones;
	/**
	 * Disease records of the current repetition, used as the table's input; reassigned on each
	 * reload rather than edited in place.
	 */
	private List<EnfermedadRepeticion> ers;

	private List<Cobb> cobbs;

	private EnfermedadRepeticionController enfermedadRepeticionController;

	/**
	 * Constructor
	 */
	public CargaEnfermedadRepeticionDialog(Shell parent, IWorkbenchWindow window, Ensayo ensayo, Integer nroRepeticion, Repeticion repeticion) {

		super(parent);

		setText("Carga de Enfermedades por Ensayo");

		this.ensayo = ensayo;

		// Stored before createContents runs, because createContents reads it to choose between all
		// repetitions and a single one.
		nroRepeticionSelec=nroRepeticion;
		this.repeticion=repeticion;

		// This first load of ers covers only the passed repetition; open replaces it through
		// recuperarDatosRepeticion once the spinner exists.
		enfermedadRepeticionController = EnfermedadRepeticionController.getInstance();

		// Las enfermedades para la repeticion selec
		ers = enfermedadRepeticionController.obtenerEnfermedadRepeticiones(repeticion);

	}

	/**
	 * Metodo a utilziar para mostrar la ventana
	 * @return
	 */
	public Object open() {

		// createContents must run first: the three loaders that follow read the spinner text and
		// the disease combo and write into widgets it builds.
		createContents();

		// Cargamos el registro de la parcela
		recuperarDatosRepeticion();

		// Cargamos el minimo maximo de la enfermedades
		mostrarDatosEnfermedad();

		// Cargamos el valor 
		recuperarValorEnfermedadRepeticion();

		// The shell opens only after its fields are filled, so the first frame already shows the
		// plot data.
		shlCargaDeEnfermedades.open();
		shlCargaDeEnfermedades.layout();
		Display display = getParent().getDisplay();
		// Standard SWT modal loop: dispatches events, sleeps when idle, and returns only once the
		// shell is disposed by a close action.
		while (!shlCargaDeEnfermedades.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Creacion de la ventana
	 */
	private void createContents() {

		// PRIMARY_MODAL blocks input to the parent shell while the dialog is open; the traverse
		// and key listeners added next handle keyboard input at shell level.
		shlCargaDeEnfermedades = new Shell(getParent(), SWT.PRIMARY_MODAL | SWT.CLOSE | SWT.BORDER);
		shlCargaDeEnfermedades.addTraverseListener(new CargaEnfermedadRepeticionDialogClosure(this));
		shlCargaDeEnfermedades.addKeyListener(new CargaEnfermedadRepeticionDialogClosure2(this));
		shlCargaDeEnfermedades.setSize(550, 540);
		shlCargaDeEnfermedades.setText("Carga de Enfermedades");
		shlCargaDeEnfermedades.setLayout(new FormLayout());

		// Busco las repeticiones
		repeticiones = new ArrayList<Repeticion>();
		// 0 takes all repetitions of the ensayo; any other number takes only the list that
		// obtenerRepeticion returns for it.
		if (nroRepeticionSelec == TODAS_REPETICIONES){
			repeticiones = ensayo.obtenerRepeticiones();
		} else {
			repeticiones = ensayo.obtenerRepeticion(nroRepeticionSelec);
		}

		// NRO PARCELA
		Label lblParcela = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblParcela.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblParcela = new FormData();
		lblParcela.setText("Parcela:");
		fd_lblParcela.top = new FormAttachment(0, 8);
		fd_lblParcela.left = new FormAttachment(0, 15);
		fd_lblParcela.right = new FormAttachment(0, 100);
		lblParcela.setLayoutData(fd_lblParcela);

		// dato
		nroParcela = new Spinner(shlCargaDeEnfermedades, SWT.BORDER);
		// Maximum is set before minimum because a Spinner ignores a minimum that is not below its
		// current maximum (100 by default); with plots 101 to 120 the reverse order would leave
		// the minimum at 0. repeticiones must not be empty, or get(size()-1) throws.
		nroParcela.setMaximum((int) repeticiones.get(repeticiones.size()-1).getNroParcela());
		nroParcela.setMinimum((int) repeticiones.get(0).getNroParcela());
		// Starts on the passed repetition's plot; a value outside the range is adjusted by the
		// spinner to the nearest bound.
		nroParcela.setSelection((int) repeticion.getNroParcela());
		// Control de errores
		ControlDecoration parcDecoration = new ControlDecoration(nroParcela, SWT.RIGHT);
		parcDecoration.setMarginWidth(2);
		FieldDecoration parcfieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		parcDecoration.setImage(parcfieldDecoration.getImage());
		parcDecoration.hide();
		nroParcela.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Runs on every text change, including partial typing: a number out of range
				// beeps, text that is not a number is rejected silently, and only a number inside
				// the range reloads the plot.
				String string = nroParcela.getText();
				String msg = null;
				int value = 0;
				try {
					value = Integer.parseInt(string);
					// Validamos el rango de la parcela
					int maximum = nroParcela.getMaximum();
					int minimum = nroParcela.getMinimum();
					if (value > maximum){
						msg = "El número de parcela es superior a la ultima("+maximum+")";
						Toolkit.getDefaultToolkit().beep();
					}
					else if (value < minimum){
						msg = "El número de parcela es menor a la primera ("+minimum+")";
						Toolkit.getDefaultToolkit().beep();
					}
				} catch (Exception ex) {
					msg = "El valor ingresado entrada no es un número";
				}
				// An accepted plot reloads the repetition first, then the stored value, because
				// recuperarValorEnfermedadRepeticion formats with the selected disease and writes
				// into nroValor after the header fields are set.
				if ((msg == null) || (msg.length() <= 0)) {
					// valid input, OK.
					nroParcela.setForeground(null);
					recuperarDatosRepeticion();
					recuperarValorEnfermedadRepeticion();
					// Actualizar, si existe, la tabla de enfermedad
					recargarTabla();

				}
			}
		});

		FormData fd_nroParcela = new FormData();
		// Top sits two pixels above the label's top so label and spinner text line up; the right
		// edge is fixed 277 px from the shell's right.
		fd_nroParcela.top = new FormAttachment(lblParcela, -2, SWT.TOP);
		fd_nroParcela.left = new FormAttachment(lblParcela, 10, SWT.TOP);
		fd_nroParcela.right = new FormAttachment(100, -277);
		nroParcela.setLayoutData(fd_nroParcela);

		// LINEA
		Label lblLinea = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblLinea.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblLinea.setText("Cruza:");
		FormData fd_lblLinea = new FormData();
		fd_lblLinea.top = new FormAttachment(lblParcela, 8, SWT.BOTTOM);
		fd_lblLinea.left = new FormAttachment(lblParcela, 0, SWT.LEFT);
		fd_lblLinea.right = new FormAttachment(lblParcela, 0, SWT.RIGHT);
		lblLinea.setLayoutData(fd_lblLinea);

		// dato
		txtCruza = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		// Cruza, repetition and treatment fields are display-only and are filled by
		// recuperarDatosRepeticion.
		txtCruza.setEditable(false);
		FormData fd_txtCruza = new FormData();
		fd_txtCruza.top = new FormAttachment(lblLinea, -2, SWT.TOP);
		fd_txtCruza.left = new FormAttachment(nroParcela, 0, SWT.LEFT);
		fd_txtCruza.right = new FormAttachment(nroParcela, 0, SWT.RIGHT);
		txtCruza.setLayoutData(fd_txtCruza);

		// NRO REPETICION
		Label lblRep = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblRep.setText("# Rep:");
		lblRep.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblRep = new FormData();
		fd_lblRep.top = new FormAttachment(lblLinea, 8, SWT.BOTTOM);
		fd_lblRep.left = new FormAttachment(lblLinea, 0, SWT.LEFT);
		fd_lblRep.right = new FormAttachment(lblLinea, 0, SWT.RIGHT);
		lblRep.setLayoutData(fd_lblRep);

		// dato
		txtRepe = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		txtRepe.setEditable(false);
		FormData fd_txtRepe = new FormData();
		fd_txtRepe.top = new FormAttachment(lblRep, -2, SWT.TOP);
		fd_txtRepe.right = new FormAttachment(txtCruza, 0, SWT.RIGHT);
		fd_txtRepe.left = new FormAttachment(txtCruza, 0, SWT.LEFT);
		txtRepe.setLayoutData(fd_txtRepe);

		// TRATAMIENTO
		Label lblTrat = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblTrat.setText("# Trat:");
		lblTrat.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblTrat = new FormData();
		fd_lblTrat.top = new FormAttachment(lblRep, 8, SWT.BOTTOM);
		fd_lblTrat.left = new FormAttachment(lblRep, 0, SWT.LEFT);
		fd_lblTrat.right = new FormAttachment(lblRep, 0, SWT.RIGHT);
		lblTrat.setLayoutData(fd_lblTrat);

		// dato
		txtTrat = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		txtTrat.setEditable(false);
		FormData fd_txtTrat = new FormData();
		fd_txtTrat.top = new FormAttachment(lblTrat, -2, SWT.TOP);
		fd_txtTrat.right = new FormAttachment(txtRepe, 0, SWT.RIGHT);
		fd_txtTrat.left = new FormAttachment(txtRepe, 0, SWT.LEFT);
		txtTrat.setLayoutData(fd_txtTrat);

		// TERMINA COLUMNA 1

		// TABLA
		int tableFlags = 68359;
		table = new Table(shlCargaDeEnfermedades, tableFlags);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(lblTrat, 20, SWT.BOTTOM);
		fd_table.left = new FormAttachment(0, 20);
		fd_table.right = new FormAttachment(100, -140);
		// Bottom is attached to the table's own top plus 150, fixing its height at 150 px while
		// the width follows the shell.
		fd_table.bottom = new FormAttachment(table, 150, SWT.TOP);
		table.setLayoutData(fd_table);

		// Columns are resizable by default, so recargarTabla packs every one of them after each
		// reload.
		for (int i = 0; i < columnNames.length; i++){
			TableColumn col = new TableColumn(table, SWT.CENTER);
			col.setText(columnNames[i]);
		}

		// Creo el la tabla
		tableViewer = new TableViewer(table);
		// Hash lookup speeds the mapping from elements to table items during refresh and
		// selection.
		tableViewer.setUseHashlookup(true);

		// cargamos en la tabla los detalles de la enfermedad de acuerdo con la repetcion seleccionada
		tableViewer.setContentProvider(new EnfermedadRepeticionContentProvider());
		tableViewer.setLabelProvider(new EnfermedadRepeticionLabelProvider());
		tableViewer.addSelectionChangedListener(new CargaEnfermedadRepeticionDialogClosure4(this));

		// BTN BORRAR - Botonera de la tabla
		btnBorrar = new Button(shlCargaDeEnfermedades, 0);
		btnBorrar.setText("Borrar");
		btnBorrar.setImage(ImageDescriptor.createFromFile(CargaEnfermedadRepeticionDialog.class,
				"/icons/eliminar.png").createImage());
		btnBorrar.addSelectionListener(new CargaEnfermedadRepeticionDialogClosure5(this));
		FormData fd_btnBorrar = new FormData();
		fd_btnBorrar.top = new FormAttachment(table, -70, SWT.BOTTOM);
		fd_btnBorrar.left = new FormAttachment(table, 20, SWT.RIGHT);
		// Right edge attached to the button's own left plus 100, giving a fixed 100 px width;
		// Agregar, the limit fields and the navigation buttons use the same pattern.
		fd_btnBorrar.right = new FormAttachment(btnBorrar, 100, SWT.LEFT);
		btnBorrar.setLayoutData(fd_btnBorrar);

		// ENFERMEDAD
		Label lblEnfermedad = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblEnfermedad.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblEnfermedad.setText("Enfermedad:");
		FormData fd_lblEnfermedad = new FormData();
		fd_lblEnfermedad.top = new FormAttachment(table, 12, SWT.BOTTOM);
		fd_lblEnfermedad.left = new FormAttachment(lblTrat, 0, SWT.LEFT);
		fd_lblEnfermedad.right = new FormAttachment(lblTrat, 0, SWT.RIGHT);
		lblEnfermedad.setLayoutData(fd_lblEnfermedad);

		// dato
		comboEnfermedad = new Combo(shlCargaDeEnfermedades, SWT.READ_ONLY);
		comboEnfermedad.setFont(SWTResourceManager.getFont("Segoe UI", 10, 0));
		FormData fd_comboEnfermedad = new FormData();
		fd_comboEnfermedad.top = new FormAttachment(lblEnfermedad, -2, SWT.TOP);
		fd_comboEnfermedad.right = new FormAttachment(txtTrat, 0, SWT.RIGHT);
		fd_comboEnfermedad.left = new FormAttachment(txtTrat, 0, SWT.LEFT);
		comboEnfermedad.setLayoutData(fd_comboEnfermedad);
		// A change of disease is handled by a separate listener class, which can reach
		// mostrarDatosEnfermedad through access$7 to refresh the limit fields.
		comboEnfermedad.addSelectionListener(new CargaEnfermedadRepeticionDialogClosure6(this));

		// Creamos el controller de enfermedad
		enfermedadController = EnfermedadController.getInstance();
		enfermedades = new ArrayList<Enfermedad>();
		// The empty list is replaced straight away; the combo shows whatever the controller
		// returns.
		enfermedades = enfermedadController.obtenerEnfermedades();

		comboViewerEnfemedad = new ComboViewer(comboEnfermedad);  
		comboViewerEnfemedad.setContentProvider(new ArrayContentProvider());
		comboViewerEnfemedad.setLabelProvider(new EnfermedadLabelProvider());  
		comboViewerEnfemedad.setInput(enfermedades);	
		// Selects the first disease; the list must not be empty, because mostrarDatosEnfermedad
		// and the value lookup use the selected element without a check.
		comboEnfermedad.select(0);

		// VALOR
		nroValor = new Text(shlCargaDeEnfermedades, SWT.RIGHT | SWT.BORDER);
		// Control de errores
		ControlDecoration controlDecoration = new ControlDecoration(nroValor, SWT.RIGHT | SWT.CENTER);

		controlDecoration.setMarginWidth(2);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		controlDecoration.setImage(fieldDecoration.getImage());
		// The decoration starts hidden and is passed to the Agregar listener together with the
		// dialog, so that listener can mark the value field.
		controlDecoration.hide();

		// Agregar
		btnAgregar = new Button(shlCargaDeEnfermedades, 0);
		btnAgregar.setText("Agregar");
		btnAgregar.setImage(ImageDescriptor.createFromFile(CargaEnfermedadRepeticionDialog.class,
				"/icons/agregar.png").createImage());
		btnAgregar.addMouseListener(new CargaEnfermedadRepeticionDialogClosure7(this, controlDecoration));
		FormData fd_btnAgregar = new FormData();
		fd_btnAgregar.top = new FormAttachment(comboEnfermedad, -3, SWT.TOP);
		fd_btnAgregar.right = new FormAttachment(btnAgregar, 100, SWT.LEFT);
		fd_btnAgregar.left = new FormAttachment(comboEnfermedad, 38, SWT.RIGHT);
		btnAgregar.setLayoutData(fd_btnAgregar);

		// Minimo
		Label lblMinimo = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblMinimo.setText("Mínimo");
		FormData fd_lblMinimo = new FormData();
		fd_lblMinimo.top = new FormAttachment(lblEnfermedad, 35, SWT.BOTTOM);
		fd_lblMinimo.left = new FormAttachment(lblEnfermedad, 0, SWT.LEFT);
		lblMinimo.setLayoutData(fd_lblMinimo);

		// dato
		txtMinimo = new Text(shlCargaDeEnfermedades, SWT.RIGHT | SWT.BORDER);
		txtMinimo.setEditable(false);
		FormData fd_txtMinimo = new FormData();
		fd_txtMinimo.top = new FormAttachment(lblMinimo, -2, SWT.TOP);
		fd_txtMinimo.left = new FormAttachment(lblMinimo, 8, SWT.RIGHT);
		fd_txtMinimo.right = new FormAttachment(txtMinimo, 80, SWT.LEFT);
		txtMinimo.setLayoutData(fd_txtMinimo);

		// Maximo
		Label lblMaximo = new Label(shlCargaDeEnfermedades, SWT.NONE);
		lblMaximo.setText("Máximo");
		FormData fd_lblMaximo = new FormData();
		fd_lblMaximo.top = new FormAttachment(lblMinimo, 0, SWT.TOP);
		fd_lblMaximo.left = new FormAttachment(txtMinimo, 20, SWT.RIGHT);
		lblMaximo.setLayoutData(fd_lblMaximo);

		// dato
		txtMaximo = new Text(shlCargaDeEnfermedades, SWT.RIGHT | SWT.BORDER);
		txtMaximo.setEditable(false);
		FormData fd_txtMaximo = new FormData();
		fd_txtMaximo.top = new FormAttachment(lblMaximo, -2, SWT.TOP);
		fd_txtMaximo.left = new FormAttachment(lblMaximo, 8, SWT.RIGHT);
		fd_txtMaximo.right = new FormAttachment(txtMaximo, 80, SWT.LEFT);
		txtMaximo.setLayoutData(fd_txtMaximo);

		// Decimales
		Label lblDecimales = new Label(shlCargaDeEnfermedades, SWT.NONE);
		lblDecimales.setText("Decimales");
		FormData fd_lblDecimales = new FormData();
		fd_lblDecimales.top = new FormAttachment(lblMaximo, 0, SWT.TOP);
		fd_lblDecimales.left = new FormAttachment(txtMaximo, 20, SWT.RIGHT);
		lblDecimales.setLayoutData(fd_lblDecimales);

		// dato
		txtDecimales = new Text(shlCargaDeEnfermedades, SWT.RIGHT | SWT.BORDER);
		txtDecimales.setEditable(false);
		FormData fd_txtDecimales = new FormData();
		fd_txtDecimales.top = new FormAttachment(lblDecimales, -2, SWT.TOP);
		fd_txtDecimales.left = new FormAttachment(lblDecimales, 8, SWT.RIGHT);
		fd_txtDecimales.right = new FormAttachment(txtDecimales, 80, SWT.LEFT);
		txtDecimales.setLayoutData(fd_txtDecimales);

		// Valor
		Label lblValor = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblValor.setText("Valor:");
		lblValor.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblValor = new FormData();
		fd_lblValor.left = new FormAttachment(lblMinimo, 0, SWT.LEFT);
		fd_lblValor.top = new FormAttachment(lblMinimo, 20, SWT.BOTTOM);
		fd_lblValor.right = new FormAttachment(lblMinimo, 0, SWT.RIGHT);
		lblValor.setLayoutData(fd_lblValor);

		// Agregar listeners
		nroValor.addKeyListener(new CargaEnfermedadRepeticionDialogClosure8(this));

		nroValor.addVerifyListener(new CargaEnfermedadRepeticionDialogClosure9(this));

			// ENFERMEDAD COMBO Y VALOR 1 COBB
			Label lblCobb = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
			lblCobb.setText("Cobb:");
			lblCobb.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
			FormData fd_lblCobb = new FormData();
			fd_lblCobb.left = new FormAttachment(lblValor, 0, SWT.LEFT);
			fd_lblCobb.top = new FormAttachment(lblValor, 17, SWT.BOTTOM);
			fd_lblCobb.right = new FormAttachment(lblValor, 0, SWT.RIGHT);
			lblCobb.setLayoutData(fd_lblCobb);

			// Combo
			comboCobb = new Combo(shlCargaDeEnfermedades, SWT.READ_ONLY);
			comboCobb.setFont(SWTResourceManager.getFont("Segoe UI", 10, 0));
			FormData fd_comboCobb = new FormData();
			fd_comboCobb.top = new FormAttachment(nroValor, 10, SWT.BOTTOM);
			fd_comboCobb.right = new FormAttachment(nroValor, 0, SWT.RIGHT);
			fd_comboCobb.left = new FormAttachment(nroValor, 0, SWT.LEFT);
			comboCobb.setLayoutData(fd_comboCobb);
			// Starts disabled; listener classes can reach the combo through access$14.
			comboCobb.setEnabled(false); // Por defecto no activado
			comboCobb.addSelectionListener(new CargaEnfermedadRepeticionDialogClosure10(this));

			// Creamos el controller de Cobb
			cobbController = CobbController.getInstance();
			cobbs = new ArrayList<Cobb>();
			// Cobb options come from obtenerCobbDigital; selecting index 0 assumes the list is not
			// empty, since grabarEnfermedadRepeticion reads the selected Cobb on every save.
			cobbs = cobbController.obtenerCobbDigital();

			comboViewerCobb = new ComboViewer(comboCobb);  
			comboViewerCobb.setContentProvider(new ArrayContentProvider());
			comboViewerCobb.setLabelProvider(new CobbLabelProvider());  
			comboViewerCobb.setInput(cobbs);	
			comboCobb.select(0);

			// VALOR DIGITADO POR EL USUARIO
			FormData fd_nroValor = new FormData();
			// Set here, after comboCobb was attached to nroValor; FormLayout resolves attachments
			// when it lays out, so the order of setLayoutData calls does not matter.
			fd_nroValor.left = new FormAttachment(txtMinimo, 0, SWT.LEFT);
			fd_nroValor.top = new FormAttachment(lblValor, -2, SWT.TOP);
			fd_nroValor.right = new FormAttachment(txtMinimo, 0, SWT.RIGHT);
			nroValor.setLayoutData(fd_nroValor);

			// INFO
			Label lblInfo = new Label(shlCargaDeEnfermedades, SWT.NONE);
			// The help text matches the rules applied elsewhere: 0 skips the limit checks in
			// validarValor, and extra decimals are rounded by formatearValor.
			lblInfo.setText("* Ingresar 0 si no hay lecturas.\r\n* Ingresar un valor entre el mánimo y máximo permitido\r\n* En caso de haber decimales, si se ingresan mas que\r\nlo definido, se redondea.");
			lblInfo.setBackground(shlCargaDeEnfermedades.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			FormData fd_lblInfo = new FormData();
			fd_lblInfo.top = new FormAttachment(lblValor, -8, SWT.TOP);
			fd_lblInfo.left = new FormAttachment(lblMaximo, 0, SWT.LEFT);
			// Right edge attached to the label's own left plus 320, fixing its width.
			fd_lblInfo.right = new FormAttachment(lblInfo, 320);
			lblInfo.setLayoutData(fd_lblInfo);

			// Una linea de separacion
			Label separador = new Label(shlCargaDeEnfermedades, SWT.SEPARATOR | SWT.HORIZONTAL);
			FormData fd_separador = new FormData();
			fd_separador.top = new FormAttachment(lblInfo, 30, SWT.BOTTOM);
			fd_separador.left = new FormAttachment(0, 10);
			fd_separador.right = new FormAttachment(100, -10);
			separador.setLayoutData(fd_separador);

			// Botonera
			// Botones siguiente y anterior
			btnSiguiente = new Button(shlCargaDeEnfermedades, 0);
			btnSiguiente.setImage(ImageDescriptor.createFromFile(CargaEnfermedadRepeticionDialog.class,
					"/icons/asignarb.png").createImage());
			btnSiguiente.addSelectionListener(new CargaEnfermedadRepeticionDialogClosure11(this));
			FormData fd_btnSiguiente = new FormData();
			fd_btnSiguiente.top = new FormAttachment(separador, 10, SWT.BOTTOM);
			// Siguiente sits 50 px from the right edge; Anterior goes 35 px to its left, and
			// Cerrar 82 px to the left of Anterior.
			fd_btnSiguiente.left = new FormAttachment(100, -50);
			fd_btnSiguiente.right = new FormAttachment(btnSiguiente, 27, SWT.LEFT);
			btnSiguiente.setLayoutData(fd_btnSiguiente);

			btnAnterior = new Button(shlCargaDeEnfermedades, 0);
			btnAnterior.setImage(ImageDescriptor.createFromFile(CargaEnfermedadRepeticionDialog.class,
					"/icons/asignar.png").createImage());
			btnAnterior.addSelectionListener(new CargaEnfermedadRepeticionDialogClosure12(this));
			FormData fd_btnAnterior = new FormData();
			fd_btnAnterior.top = new FormAttachment(btnSiguiente, 0, SWT.TOP);
			fd_btnAnterior.left = new FormAttachment(btnSiguiente, -35, SWT.LEFT);
			fd_btnAnterior.right = new FormAttachment(btnAnterior, 27, SWT.LEFT);
			btnAnterior.setLayoutData(fd_btnAnterior);

			// BTN Cerrar
			btnCerrar = new Button(shlCargaDeEnfermedades, 0);
			btnCerrar.setText("Cerrar");
			btnCerrar.setImage(ImageDescriptor.createFromFile(CargaEnfermedadRepeticionDialog.class,
					"/icons/cancelar.png").createImage());
			btnCerrar.addSelectionListener(new CargaEnfermedadRepeticionDialogClosure13(this));
			FormData fd_btnCerrar = new FormData();
			fd_btnCerrar.top = new FormAttachment(btnAnterior, 0, SWT.TOP);
			fd_btnCerrar.left = new FormAttachment(btnAnterior, -82, SWT.LEFT);
			btnCerrar.setLayoutData(fd_btnCerrar);
			// Explicit tab order, running from the plot fields through the table and the disease
			// inputs to the buttons.
			shlCargaDeEnfermedades.setTabList(new Control[]{nroParcela, txtCruza, txtRepe, txtTrat, table, comboEnfermedad, 
					txtMinimo, txtMaximo, txtDecimales, nroValor, btnAgregar, btnSiguiente, btnAnterior, btnCerrar});

			// NOS SITUAMOS EN EL COMBO CON LA ENFERMEDAD Y EL DATO A INGRESAR
			comboEnfermedad.forceFocus();
			// Focus ends on the value field so the user can type at once; this call takes focus
			// after the combo's forceFocus.
			nroValor.setFocus();

	}

	/**
	 * Buscar datos de la Repeticion
	 */
	private void recuperarDatosRepeticion() {

		// The spinner text must hold an integer; the modify listener calls this only after
		// checking that it does.
		int intParcela = Integer.parseInt(nroParcela.getText());
		// Actualizamos
		EnsayoController ensayoController = EnsayoController.getInstance();
		// Fetches the repetition again by ensayo id and plot number and replaces the field, so
		// later saves target the plot on screen.
		repeticion = ensayoController.obtenerRepeticion(ensayo.getId(), intParcela);
		// Recuperar enfermedades de la repeticion
		ers = enfermedadRepeticionController.obtenerEnfermedadRepeticiones(repeticion);

		// Presentamos los datos de la repeticion
		txtCruza.setText(repeticion.getLinea().getCruza());
		// Repetition and treatment numbers are printed with toString directly, so both must be
		// non-null.
		txtRepe.setText(repeticion.getNroRepeticion().toString());
		txtTrat.setText(repeticion.getNroTratamiento().toString());

		// Actualizar, si existe, la tabla de enfermedad
		recargarTabla();
	}

	/**
	 * Sets the viewer input to the current ers list and resizes the columns to fit; called after
	 * each reload so the table matches the plot.
	 */
	private void recargarTabla(){
		tableViewer.setInput(ers);

		// Una forma de mejorar el desempeno
		table.setRedraw(false);

		// Redraw is off while the columns are packed, so the table repaints once at the end
		// instead of after each column.
		for (TableColumn col : table.getColumns()) {
			if (!col.getResizable())continue;
			col.pack();
		}

		table.setRedraw(true);
	}

	/**
	 * Buscar valor de Enfermedad Repeticion
	 */
	private void recuperarValorEnfermedadRepeticion() {

		// recuperamos la parcela
		int intParcela = Integer.parseInt(nroParcela.getText());
		// Looks up its own copy of the repetition from the spinner text rather than reading the
		// field.
		EnsayoController ensayoController = EnsayoController.getInstance();
		// Actualizamos
		Repeticion rep = ensayoController.obtenerRepeticion(ensayo.getId(), intParcela);
		// Recuperar enfermedade de la repeticion
		// Necesitamos la enfermedad seleccionada
		Enfermedad e = (Enfermedad) comboViewerEnfemedad.getElementAt(comboEnfermedad.getSelectionIndex());
		// Limpior el campos
		nroValor.setText("");
		// Intentamos obtener
		EnfermedadRepeticion er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(rep, e);
		// Si existe la enfermedad;valor para la parcela lo asignamos
		if (er != null) {
			// Shows the stored value with the disease's decimal count; the field was cleared
			// first, so a plot with no record shows empty instead of the previous plot's value.
			// Example: 3.0 with 2 decimals shows 3.00.
			nroValor.setText(formatearValorEnfermedad(er.getValor(), e));
		}

	}

	/**
	 * Mostrar valores limites de los VALORES DE ENFERMEDADES
	 */
	private void mostrarDatosEnfermedad() {
		// Necesitamos la enfermedad seleccionada
		Enfermedad e = (Enfermedad) comboViewerEnfemedad.getElementAt(comboEnfermedad.getSelectionIndex());
		// Presentamos los datos
		txtMinimo.setText(e.getValorMinimo().toString());
		// Limits are written with toString and read back with parseDouble; the decimals text must
		// parse as an integer for formatearValor.
		txtMaximo.setText(e.getValorMaximo().toString());
		txtDecimales.setText(e.getCantDecimales().toString());
	}

	/**
	 * Validad el dato ingresado
	 * @return codigo - 1: error de formato, 2: valor menor al minimo, 3: valor mayor al maximo, 4: valor vacio
	 */
	private int validarValor() {

		// Validamos datos basicos
		Double valor = null;
		// Return codes: 0 valid, 1 not a number, 2 below minimum, 3 above maximum, 4 empty text.
		try {
			// Validamos
			valor = Double.parseDouble(nroValor.getText());
		} catch (NumberFormatException ex) {
			return 1; // Error alguna letra
		}

		// Validamos limites
		if (valor < Double.parseDouble(txtMinimo.getText()) && valor != 0){
			return 2;
		}

		if (valor > Double.parseDouble(txtMaximo.getText()) && valor != 0){
			return 3;
		}

		if (nroValor.getText() == ""){
			return 4;
		}

		// Todo piolin retornamos 0

		return 0;

	}

	/*
	 * Busco los decimales de la enfermedad y si en el texto no se cumple la exigencia me lo redondea
	 */
	private String formatearValor(String strValor) {

		// Variable resultado con la conversion
		String tmp = null;
		// Validamos datos basicos
		Double valor = null;
		// Returns null when the text is not a number, before any formatting.
		try {
			// Validamos
			valor = Double.parseDouble(strValor);
		} catch (NumberFormatException ex) {
			return null; // Error alguna letra
		}
		// Builds a DecimalFormat pattern with one fixed zero per decimal: 0 decimals gives #0, 2
		// gives #0.00. Example: 3.14159 with 2 decimals gives 3.14; DecimalFormat rounds
		// half-even, so 2.5 with 0 decimals gives 2.
		String str = "#0";
		if (Integer.valueOf(txtDecimales.getText()) > 0 ) str = str + ".";
		for (int x = 1; x <= (Integer.valueOf(txtDecimales.getText())); x++){
			str = str + "0";
		}

		NumberFormat fmt = new DecimalFormat(str);
		// Diagnostic output to standard out only; the result does not depend on it.
		System.out.println(">> Formateado: " + fmt.format(valor));
		tmp = fmt.format(valor);
		// DecimalFormat uses the default locale's decimal separator; turning a comma into a point
		// keeps the result parseable by Double.parseDouble.
		tmp = tmp.replace(",", ".");
		System.out.println("Valor Campo Pantalla: " + nroValor.getText());
		return tmp;
	}

	// Redondea el valor y lo deja en el control de texto
	private Double redondearValor(String strValor){
		// Writes the rounded text back into nroValor and returns it as a Double; strValor must be
		// numeric, because formatearValor returns null otherwise and parseDouble then throws.
		Double valor = null;
		String tmp = null;
		tmp = formatearValor(strValor);
		valor = Double.parseDouble(tmp);
		nroValor.setText(tmp);
		System.out.println("Valor Campo Pantalla: " + nroValor.getText());
		return valor;
	}

	private void avanzarParcela(){
		// Moves the spinner one plot forward; at the maximum the spinner keeps its value within
		// range, so nothing moves. An SWTException, such as one from a disposed widget, is
		// swallowed.
		try{
			// pasar al siguiente
			nroParcela.setSelection(nroParcela.getSelection() + 1);
		} catch (org.eclipse.swt.SWTException e){
		}
	}

	private void volverParcela(){
		// Moves one plot back; at the minimum the value stays in range, and an SWTException is
		// swallowed the same way.
		try{
			nroParcela.setSelection(nroParcela.getSelection() - 1);
		} catch (org.eclipse.swt.SWTException e){
		}
	}

	/**
	 * Grabamos el valor del la esferemedad para la parce l
	 * Retornamos true or false
	 */
	private boolean grabarEnfermedadRepeticion(Double valor) {

		// alta records whether the record is new, which decides between agregar and modificar
		// below.
		boolean alta = false;
		boolean grabado = false;
		EnfermedadRepeticion er;

		// Necesitamos la enfermedad seleccionada
		Enfermedad e = (Enfermedad) comboViewerEnfemedad.getElementAt(comboEnfermedad.getSelectionIndex());
		// Intentamos obtener
		er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(repeticion, e);

		// Necesitamos el cobb seleccionado
		Cobb cobb = (Cobb) comboViewerCobb.getElementAt(comboCobb.getSelectionIndex());

		// Si no existe el Enfermedad-Repeticion lo creamos
		if (er == null) {
			// A new record is tied to the repeticion field, so the plot on screen must have been
			// loaded by recuperarDatosRepeticion first.
			er = new EnfermedadRepeticion(repeticion, e, valor);
			alta = true;
		}

		// Actualizamos la informacion
		if (er.getEnfermedad().getTipoDato().equals("COBB")){
			// For a disease of data type COBB the typed value is ignored: scale, susceptibility
			// and numeric value all come from the selected Cobb entry.
			er.setValor_1(cobb.getEscala().toString());
			er.setValor_2(cobb.getSucep());
			er.setValor(cobb.getValor());
		} else {
			er.setValor(valor);
		}

		// Persistimos el cambio o el alta
		if (alta){
			// Creamos la enfermedad
			grabado = enfermedadRepeticionController.agregar(er);
		} else {
			// Actualizamos la enfermedad
			grabado = enfermedadRepeticionController.modificar(er);
		}

		// Actualizamos la tabla y los cabezales
		tableViewer.refresh();
		// The reload fetches ers again and resets the table input, so the added or changed record
		// appears; the return value is the controller's add or modify result.
		recuperarDatosRepeticion();

		return grabado;
	}

	/**
	 * Formatea el valor de la enfermedad
	 */
	private String formatearValorEnfermedad(Double valor, Enfermedad e) {
		// Same pattern as formatearValor, but it takes the decimal count from the Enfermedad
		// passed in and a Double that needs no parsing. Example: 7 with 1 decimal gives 7.0.
		String resultado = null;
		String str = "#0";
		if (Integer.valueOf(e.getCantDecimales()) > 0 ) str = str + ".";
		for (int x = 1; x <= (Integer.valueOf(e.getCantDecimales())); x++){
			str = str + "0";
		}

		NumberFormat fmt = new DecimalFormat(str);
		System.out.println(">> Formateado: " + fmt.format(valor));
		String tmp = fmt.format(valor);
		// Comma becomes a point so the text matches what formatearValor produces and
		// Double.parseDouble reads.
		tmp = tmp.replace(",", ".");
		resultado = tmp;

		return resultado;
	}

	/**
	 * Static accessors give the dialog's listener classes access to its private widgets,
	 * controllers and state and to its private helpers; each one works on the dialog instance
	 * passed in.
	 */
	static TableViewer access$0(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.tableViewer;
	}

	static Table access$1(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.table;
	}

	/**
	 * Combined with access$8, this lets a listener get the selected Enfermedad the same way the
	 * dialog does, with getElementAt(getSelectionIndex()).
	 */
	static ComboViewer access$6(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.comboViewerEnfemedad;
	}

	static void access$7(CargaEnfermedadRepeticionDialog dialog) {
		dialog.mostrarDatosEnfermedad();
	}

	static Combo access$8(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.comboEnfermedad;
	}

	static EnfermedadRepeticionController access$9(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.enfermedadRepeticionController;
	}

	/**
	 * Returns the field as it is at call time, which changes with each plot reload.
	 */
	static Repeticion access$10(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.repeticion;
	}

	static Button access$11(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.btnAgregar;
	}

	static CobbController access$12(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.cobbController;
	}

	static ComboViewer access$13(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.comboViewerCobb;
	}

	static Combo access$14(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.comboCobb;
	}

	static Text access$15(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.nroValor;
	}

	/**
	 * Returns validarValor's codes, 0 to 4, as listed on that method.
	 */
	static int access$16(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.validarValor();
	}

	/**
	 * Rounds the text to the shown decimals and writes it into nroValor; the text passed in must
	 * be numeric.
	 */
	static Double access$17(CargaEnfermedadRepeticionDialog dialog, String s) {
		return dialog.redondearValor(s);
	}

	/**
	 * Saves the value for the current plot and disease, reloads the plot and returns the
	 * controller's result.
	 */
	static boolean access$18(CargaEnfermedadRepeticionDialog dialog, Double d) {
		return dialog.grabarEnfermedadRepeticion(d);
	}

	/**
	 * Step forward one plot, stopping at the spinner maximum.
	 */
	static void access$19(CargaEnfermedadRepeticionDialog dialog) {
		dialog.avanzarParcela();
	}

	/**
	 * Step back one plot, stopping at the spinner minimum.
	 */
	static void access$20(CargaEnfermedadRepeticionDialog dialog) {
		dialog.volverParcela();
	}

	/**
	 * Text field holding the selected disease's decimal count, as filled by
	 * mostrarDatosEnfermedad.
	 */
	static Text access$21(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.txtDecimales;
	}
}
