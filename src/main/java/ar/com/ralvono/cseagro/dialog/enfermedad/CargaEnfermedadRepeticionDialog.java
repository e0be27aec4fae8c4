/*
 * Shows a modal SWT dialog for entering disease readings for each plot of a trial and saving one
 * record per plot and disease through the controllers. The constructor stores the trial, the
 * chosen repetition number and the starting repetition. open() builds the widgets, fills the plot
 * data, the disease limits and the stored value, and then runs the event loop until the shell is
 * disposed. The fields repeticion and ers are shared state that recuperarDatosRepeticion replaces
 * whenever the plot changes, and the table, delete, combo and save handlers all read them. Every
 * change of plot or disease reloads the limits first and the value second, because the value box's
 * verify listener parses the decimals box.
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

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * The dialog returns whatever is in result when the shell closes. Widgets are created in
 * createContents, so no other method may run before open() has called it.
 */
public class CargaEnfermedadRepeticionDialog extends Dialog {
	protected Object result;
	protected Shell shlCargaDeEnfermedades;
	/**
	 * Passing this number as the repetition makes the plot spinner range over every repetition of
	 * the trial instead of one repetition number.
	 */
	private static final int TODAS_REPETICIONES = 0;

	private Spinner nroParcela;
	private Combo comboEnfermedad;
	private Combo comboCobb;
	private Text txtCruza;
	private Text txtMinimo;
	private Text txtMaximo;
	private Text txtDecimales;
	private Text txtRepe;
	private Text txtTrat;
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
	 * These column indexes follow the order of columnNames and are the cases in getColumnText, so
	 * a reordered header needs matching index changes.
	 */
	private final int ENFERMEDAD_IDX = 0;
	private final int VALOR_IDX = 1;
	private final int VALOR1_IDX = 2;
	private final int VALOR2_IDX = 3;
	private final int TIPODATO_IDX = 4;

	private String[] columnNames = new String[] { "Enfermedad", "Valor",
			"Valor 1", "Valor 2", "Tipo Dato" };

	private Ensayo ensayo;
	private Repeticion repeticion;
	/**
	 * This is compared with an int constant, so it is unboxed and must not be null when
	 * createContents runs.
	 */
	private Integer nroRepeticionSelec;

	private EnfermedadController enfermedadController;
	private CobbController cobbController;
	private List<Enfermedad> enfermedades;
	private List<Repeticion> repeticiones;
	/**
	 * These are the records of the current repetition that feed the table. The constructor loads
	 * them first, and recuperarDatosRepeticion replaces them each time the plot changes.
	 */
	private List<EnfermedadRepeticion> ers;
	private List<Cobb> cobbs;

	private EnfermedadRepeticionController enfermedadRepeticionController;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param window
	 * @param nroRepeticion
	 * @param repeticion
	 */
	public CargaEnfermedadRepeticionDialog(Shell parent,
			IWorkbenchWindow window, Ensayo ensayo, Integer nroRepeticion,
			Repeticion repeticion) {
		super(parent);
		setText("Carga de Enfermedades por Ensayo");
		this.ensayo = ensayo;
		this.nroRepeticionSelec = nroRepeticion;
		this.repeticion = repeticion;

		// Se carga en una lista las enfermedades registradas para la
		// repeticion.
		this.enfermedadRepeticionController = EnfermedadRepeticionController
				.getInstance();
		// This first load is replaced by open(), because recuperarDatosRepeticion runs again once
		// the spinner exists.
		this.ers = enfermedadRepeticionController
				.obtenerEnfermedadRepeticiones(repeticion);
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// createContents must come first because the later calls read widgets.
		// mostrarDatosEnfermedad must run before recuperarValorEnfermedadRepeticion, since writing
		// the value box triggers its verify listener, and that listener parses the decimals box.
		createContents();
		recuperarDatosRepeticion();

		mostrarDatosEnfermedad();
		recuperarValorEnfermedadRepeticion();

		shlCargaDeEnfermedades.open();
		shlCargaDeEnfermedades.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until the shell is disposed, which is what the Close button or the
		// window close box does.
		while (!shlCargaDeEnfermedades.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 */
	private void createContents() {
		// PRIMARY_MODAL blocks input to the parent shell while the dialog is open.
		shlCargaDeEnfermedades = new Shell(getParent(), SWT.PRIMARY_MODAL
				| SWT.BORDER | SWT.CLOSE);
		// Both shell listeners only print events and do not change any state.
		shlCargaDeEnfermedades.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				System.out.println("Shell keyTraversed: " + e.toString());
				if (e.keyCode == SWT.ARROW_UP) {
					System.out.println("nroValor released: ARROW_UP");
				}
			}
		});
		shlCargaDeEnfermedades.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				System.out.println("Shell keyreleased: " + e.toString());
			}
		});
		shlCargaDeEnfermedades.setSize(550, 540);
		shlCargaDeEnfermedades.setText("Carga de Enfermedades");
		shlCargaDeEnfermedades.setLayout(new FormLayout());

		repeticiones = new ArrayList<Repeticion>();

		// For 0 the spinner spans every repetition of the trial. For any other number it spans
		// only the plots with that repetition number.
		if (nroRepeticionSelec == TODAS_REPETICIONES) { // Todas las
														// repeticiones
			repeticiones = ensayo.obtenerRepeticiones();
		} else {
			repeticiones = ensayo.obtenerRepeticion(nroRepeticionSelec);
		}

		Label lblParcela = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblParcela.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblParcela = new FormData();
		lblParcela.setText("Parcela:");
		fd_lblParcela.top = new FormAttachment(0, 8);
		fd_lblParcela.left = new FormAttachment(0, 15);
		fd_lblParcela.right = new FormAttachment(0, 100);
		lblParcela.setLayoutData(fd_lblParcela);

		nroParcela = new Spinner(shlCargaDeEnfermedades, SWT.BORDER);
		// The bounds come from the first and last list entries, so the list must not be empty and
		// the range is right only when it is ordered by plot number. The maximum is set before the
		// minimum because Spinner ignores a minimum that is not below the current maximum. With
		// plots 201 to 240, setting 201 first would be dropped against the default maximum of 100.
		nroParcela.setMaximum(repeticiones.get(repeticiones.size() - 1)
				.getNroParcela());
		nroParcela.setMinimum(repeticiones.get(0).getNroParcela());
		// Spinner adjusts a selection outside its range to the nearest bound. The modify listener
		// is added after this call, so this initial value does not start a reload while the table
		// and combos do not exist yet.
		nroParcela.setSelection(repeticion.getNroParcela());

		// Mostrar mensaje de errores validaciones
		ControlDecoration parcDecoration = new ControlDecoration(nroParcela,
				SWT.RIGHT);
		parcDecoration.setMarginWidth(2);
		final FieldDecoration parcfieldDecoration = FieldDecorationRegistry
				.getDefault().getFieldDecoration(
						FieldDecorationRegistry.DEC_ERROR);
		parcDecoration.setImage(parcfieldDecoration.getImage());
		parcDecoration.hide();

		// Reloads only when the text parses as an integer inside the spinner range. With plots 101
		// to 140, typing 150 beeps and keeps the previous repetition, and non-numeric text changes
		// nothing.
		nroParcela.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String string = nroParcela.getText();
				String msg = null;

				try {
					int value = Integer.parseInt(string);

					int maximum = nroParcela.getMaximum();
					int minimum = nroParcela.getMinimum();

					if (value > maximum) {
						msg = "El número de parcela es superior a la ultima("
								+ maximum + ")";
						Toolkit.getDefaultToolkit().beep();
					} else if (value < minimum) {
						msg = "El número de parcela es menor a la primera ("
								+ minimum + ")";
						Toolkit.getDefaultToolkit().beep();
					}
				} catch (Exception ex) {
					msg = "El valor ingresado entrada no es un número";
				}

				// The reload order is the repetition first, so that repeticion and ers match the
				// new plot, and then its value for the selected disease and the table.
				if (msg == null || msg.length() <= 0) {
					nroParcela.setForeground(null);
					recuperarDatosRepeticion();
					recuperarValorEnfermedadRepeticion();
					recargarTabla();
				}
			}
		});

		FormData fd_nroParcela = new FormData();
		fd_nroParcela.top = new FormAttachment(lblParcela, -2, SWT.TOP);
		fd_nroParcela.left = new FormAttachment(lblParcela, 10, SWT.TOP);
		fd_nroParcela.right = new FormAttachment(100, -277);
		nroParcela.setLayoutData(fd_nroParcela);

		Label lblLinea = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblLinea.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblLinea.setText("Cruza:");
		FormData fd_lblLinea = new FormData();
		fd_lblLinea.top = new FormAttachment(lblParcela, 8, SWT.BOTTOM);
		fd_lblLinea.left = new FormAttachment(lblParcela, 0, SWT.LEFT);
		fd_lblLinea.right = new FormAttachment(lblParcela, 0, SWT.RIGHT);
		lblLinea.setLayoutData(fd_lblLinea);

		txtCruza = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		txtCruza.setEditable(false);
		FormData fd_txtCruza = new FormData();
		fd_txtCruza.top = new FormAttachment(lblLinea, -2, SWT.TOP);
		fd_txtCruza.left = new FormAttachment(nroParcela, 0, SWT.LEFT);
		fd_txtCruza.right = new FormAttachment(nroParcela, 0, SWT.RIGHT);
		txtCruza.setLayoutData(fd_txtCruza);

		Label lblRep = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblRep.setText("# Rep:");
		lblRep.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblRep = new FormData();
		fd_lblRep.top = new FormAttachment(lblLinea, 8, SWT.BOTTOM);
		fd_lblRep.left = new FormAttachment(lblLinea, 0, SWT.LEFT);
		fd_lblRep.right = new FormAttachment(lblLinea, 0, SWT.RIGHT);
		lblRep.setLayoutData(fd_lblRep);

		txtRepe = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		txtRepe.setEditable(false);
		FormData fd_txtRepe = new FormData();
		fd_txtRepe.top = new FormAttachment(lblRep, -2, SWT.TOP);
		fd_txtRepe.right = new FormAttachment(txtCruza, 0, SWT.RIGHT);
		fd_txtRepe.left = new FormAttachment(txtCruza, 0, SWT.LEFT);
		txtRepe.setLayoutData(fd_txtRepe);

		Label lblTrat = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblTrat.setText("# Trat:");
		lblTrat.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblTrat = new FormData();
		fd_lblTrat.top = new FormAttachment(lblRep, 8, SWT.BOTTOM);
		fd_lblTrat.left = new FormAttachment(lblRep, 0, SWT.LEFT);
		fd_lblTrat.right = new FormAttachment(lblRep, 0, SWT.RIGHT);
		lblTrat.setLayoutData(fd_lblTrat);

		txtTrat = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		txtTrat.setEditable(false);
		FormData fd_txtTrat = new FormData();
		fd_txtTrat.top = new FormAttachment(lblTrat, -2, SWT.TOP);
		fd_txtTrat.right = new FormAttachment(txtRepe, 0, SWT.RIGHT);
		fd_txtTrat.left = new FormAttachment(txtRepe, 0, SWT.LEFT);
		txtTrat.setLayoutData(fd_txtTrat);

		// Tabla de Enfermedad - Repeticiones.
		table = new Table(shlCargaDeEnfermedades, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(lblTrat, 20, SWT.BOTTOM);
		fd_table.left = new FormAttachment(0, 20);
		fd_table.right = new FormAttachment(100, -140);
		// Attaching the bottom to the table's own top plus 150 gives the table a fixed height of
		// 150 pixels.
		fd_table.bottom = new FormAttachment(table, 150, SWT.TOP);
		table.setLayoutData(fd_table);

		// One column is created per header name, in the order that the *_IDX constants use.
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			column.setText(columnNames[i]);
		}

		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);
		tableViewer
				.setContentProvider(new EnfermedadRepeticionContentProvider());
		tableViewer.setLabelProvider(new EnfermedadRepeticionLabelProvider());

		// Setting the combo viewer's selection from code does not fire the combo's SWT selection
		// listener, so this handler repeats the limits, value and caption updates itself. As in
		// open(), the limits are loaded before the value.
		tableViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						IStructuredSelection selection = (IStructuredSelection) tableViewer
								.getSelection();
						if (!selection.isEmpty()) {
							EnfermedadRepeticion er = (EnfermedadRepeticion) selection
									.getFirstElement();
							comboViewerEnfemedad
									.setSelection(new StructuredSelection(er
											.getEnfermedad()));
							mostrarDatosEnfermedad();
							recuperarValorEnfermedadRepeticion();
							Enfermedad enf = (Enfermedad) comboViewerEnfemedad
									.getElementAt(comboEnfermedad
											.getSelectionIndex());
							// Looks the record up again for the repetition held in the field and
							// the disease now in the combo. That disease is the one taken from the
							// clicked row.
							er = enfermedadRepeticionController
									.obtenerEnfermedadRepeticion(repeticion,
											enf);
							if (er != null) {
								// Si existe cambio el caption y icono del boton
								btnAgregar.setText("Modificar");
								btnAgregar.setImage(ImageDescriptor
										.createFromFile(
												CargaEnfermedadRepeticionDialog.class,
												"/icons/modificacion.png")
										.createImage());

								// For a COBB disease the stored valor_2 text, the valor_1 parsed
								// as an integer and valor together identify the Cobb entry to show
								// in the Cobb combo.
								if (er.getEnfermedad().getTipoDato()
										.equals("COBB")) {
									// Busco el cobb y lo selecciono.
									Cobb cobb = cobbController.obtenerCobb(er
											.getValor_2().toString(),
											Integer.valueOf(er.getValor_1()),
											er.getValor());
									comboViewerCobb
											.setSelection(new StructuredSelection(
													cobb));
								}
							}
							// COBB diseases take their value from the Cobb combo, so the free
							// value box is disabled. Other diseases use the value box, and the
							// Cobb combo is reset to its first entry.
							if (er.getEnfermedad().getTipoDato()
									.equals("COBB")) {
								comboCobb.setEnabled(true);
								nroValor.setEnabled(false);
							} else {
								comboCobb.setEnabled(false);
								nroValor.setEnabled(true);
								comboCobb.select(0);
							}
						}
					}
				});

		btnBorrar = new Button(shlCargaDeEnfermedades, SWT.NONE);
		btnBorrar.setText("Borrar");
		btnBorrar.setImage(ImageDescriptor.createFromFile(
				CargaEnfermedadRepeticionDialog.class, "/icons/eliminar.png")
				.createImage());
		// Deletes the first selected record through the controller and reloads the repetition,
		// which refetches ers and redraws the table. With nothing selected it only shows a
		// message.
		btnBorrar.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) tableViewer
						.getSelection();
				if (selection.isEmpty()) {
					MessageDialog
							.openInformation(shlCargaDeEnfermedades,
									"Información",
									"Debe seleccionar una enfermedad para poder borrarla de la lista.");
					return;
				} else {
					EnfermedadRepeticion er = (EnfermedadRepeticion) selection
							.getFirstElement();
					if (er != null) {
						enfermedadRepeticionController.eliminar(er);
					}
					recuperarDatosRepeticion();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		FormData fd_btnBorrar = new FormData();
		// The button is anchored 70 pixels above the table's bottom edge and 20 pixels to its
		// right.
		fd_btnBorrar.top = new FormAttachment(table, -70, SWT.BOTTOM);
		fd_btnBorrar.left = new FormAttachment(table, 20, SWT.RIGHT);
		fd_btnBorrar.right = new FormAttachment(btnBorrar, 100, SWT.LEFT);
		btnBorrar.setLayoutData(fd_btnBorrar);

		Label lblEnfermedad = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblEnfermedad.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.BOLD));
		lblEnfermedad.setText("Enfermedad:");
		FormData fd_lblEnfermedad = new FormData();
		fd_lblEnfermedad.top = new FormAttachment(table, 12, SWT.BOTTOM);
		fd_lblEnfermedad.left = new FormAttachment(lblTrat, 0, SWT.LEFT);
		fd_lblEnfermedad.right = new FormAttachment(lblTrat, 0, SWT.RIGHT);
		lblEnfermedad.setLayoutData(fd_lblEnfermedad);

		comboEnfermedad = new Combo(shlCargaDeEnfermedades, SWT.READ_ONLY);
		comboEnfermedad.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.NORMAL));
		FormData fd_comboEnfermedad = new FormData();
		fd_comboEnfermedad.top = new FormAttachment(lblEnfermedad, -2,
				SWT.TOP);
		fd_comboEnfermedad.right = new FormAttachment(txtTrat, 0, SWT.RIGHT);
		fd_comboEnfermedad.left = new FormAttachment(txtTrat, 0, SWT.LEFT);
		comboEnfermedad.setLayoutData(fd_comboEnfermedad);
		// Refreshes the limits and the stored value for the newly chosen disease. It then sets the
		// main button to Modificar when a record already exists for this repetition and to Agregar
		// when none does.
		comboEnfermedad.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				mostrarDatosEnfermedad();
				recuperarValorEnfermedadRepeticion();
				Enfermedad enf = (Enfermedad) comboViewerEnfemedad
						.getElementAt(comboEnfermedad.getSelectionIndex());
				EnfermedadRepeticion er = enfermedadRepeticionController
						.obtenerEnfermedadRepeticion(repeticion, enf);
				if (er != null) {
					// Si existe cambio el caption y icono del boton
					btnAgregar.setText("Modificar");
					btnAgregar.setImage(ImageDescriptor.createFromFile(
							CargaEnfermedadRepeticionDialog.class,
							"/icons/modificacion.png").createImage());

					if (enf.getTipoDato().equals("COBB")) {
						// Busco el cobb y lo selecciono.
						Cobb cobb = cobbController.obtenerCobb(er.getValor_2()
								.toString(), Integer.valueOf(er.getValor_1()),
								er.getValor());
						comboViewerCobb.setSelection(new StructuredSelection(
								cobb));
					}
				} else {
					btnAgregar.setText("Agregar");
					btnAgregar.setImage(ImageDescriptor.createFromFile(
							CargaEnfermedadRepeticionDialog.class,
							"/icons/agregar.png").createImage());
					// For a new COBB reading the first Cobb entry is selected, and its value is
					// copied into the value box by hand, because select(0) does not fire the Cobb
					// combo's listener.
					if (enf.getTipoDato().equals("COBB")) {
						comboCobb.select(0);
						IStructuredSelection selection = (IStructuredSelection) comboViewerCobb
								.getSelection();
						if (!selection.isEmpty()) {
							Cobb cobb = (Cobb) selection.getFirstElement();
							if (cobb != null) {
								nroValor.setText(cobb.getValor().toString());
							}
						}
					}
				}
				if (enf.getTipoDato().equals("COBB")) {
					comboCobb.setEnabled(true);
					nroValor.setEnabled(false);
				} else {
					comboCobb.setEnabled(false);
					nroValor.setEnabled(true);
				}
			}
		});

		// The diseases are loaded once. Selecting index 0 gives the handlers, which read the
		// disease by selection index, a selection to read before the user picks one.
		enfermedadController = EnfermedadController.getInstance();
		enfermedades = new ArrayList<Enfermedad>();
		enfermedades = enfermedadController.obtenerEnfermedades();
		comboViewerEnfemedad = new ComboViewer(comboEnfermedad);
		comboViewerEnfemedad.setContentProvider(new ArrayContentProvider());
		comboViewerEnfemedad.setLabelProvider(new EnfermedadLabelProvider());
		comboViewerEnfemedad.setInput(enfermedades);
		comboEnfermedad.select(0);
		// The value box's error decoration stays hidden until a save attempt fails validation in
		// the Agregar handler, which captures it.
		nroValor = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		// Mostrar mensaje de errores validaciones
		final ControlDecoration controlDecoration = new ControlDecoration(
				nroValor, SWT.CENTER | SWT.RIGHT);
		controlDecoration.setMarginWidth(2);
		final FieldDecoration fieldDecoration = FieldDecorationRegistry
				.getDefault().getFieldDecoration(
						FieldDecorationRegistry.DEC_ERROR);
		controlDecoration.setImage(fieldDecoration.getImage());
		controlDecoration.hide();
		
		btnAgregar = new Button(shlCargaDeEnfermedades, SWT.NONE);
		btnAgregar.setText("Agregar");
		btnAgregar.setImage(ImageDescriptor.createFromFile(
				CargaEnfermedadRepeticionDialog.class, "/icons/agregar.png")
				.createImage());
		
		// Each click clears the previous error, maps the result of validarValor to a message, and
		// either shows that message or rounds the value and saves it.
		btnAgregar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				System.out.println("mouseUp: " + e.toString());
				Double valor = null;
				controlDecoration.setDescriptionText("");
				controlDecoration.hide();
				// Se validan los datos antes de grabar en base de datos
				System.out.println("Validando Datos: " + e.toString());
				// Si hubo algun error en la validacion de los datos, mostrar
				// mensaje en ControlDecoration, sino grabar en BD
				switch (validarValor()) {
				case 1:
					controlDecoration
							.setDescriptionText("El dato no es un numero valido. Verifique!");
					break;
				case 2:
					controlDecoration
							.setDescriptionText("El dato es menor al minimo. Verifique!");
					break;
				case 3:
					controlDecoration
							.setDescriptionText("El dato es mayor al maximo. Verifique!");
					break;
				case 4:
					controlDecoration
							.setDescriptionText("Para grabar debe ingresar algun valor!");
					break;
				default:
					break;
				}
				// A non-empty description is the only sign that validation failed, and it stops
				// the save.
				if (controlDecoration.getDescriptionText().length() > 0) {
					controlDecoration.show();
				} else {
					// Si el valor ingresado no tiene la cantidad de decimales
					// permitida, redondeo el valor
					valor = redondearValor(nroValor.getText());

					if (grabarEnfermedadRepeticion(valor)) {
						// After a successful save the focus goes back to the value box for the
						// next entry.
						comboEnfermedad.forceFocus();
						nroValor.setFocus();
					}
				}
			}
		});

		FormData fd_btnAgregar = new FormData();
		fd_btnAgregar.top = new FormAttachment(comboEnfermedad, -3, SWT.TOP);
		fd_btnAgregar.right = new FormAttachment(btnAgregar, 100, SWT.LEFT);
		fd_btnAgregar.left = new FormAttachment(comboEnfermedad, 38, SWT.RIGHT);
		btnAgregar.setLayoutData(fd_btnAgregar);

		Label lblMinimo = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblMinimo.setText("Mínimo");
		FormData fd_lblMinimo = new FormData();
		fd_lblMinimo.top = new FormAttachment(lblEnfermedad, 35, SWT.BOTTOM);
		fd_lblMinimo.left = new FormAttachment(lblEnfermedad, 0, SWT.LEFT);
		lblMinimo.setLayoutData(fd_lblMinimo);

		txtMinimo = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		txtMinimo.setEditable(false);
		FormData fd_txtMinimo = new FormData();
		fd_txtMinimo.top = new FormAttachment(lblMinimo, -2, SWT.TOP);
		fd_txtMinimo.left = new FormAttachment(lblMinimo, 8, SWT.RIGHT);
		fd_txtMinimo.right = new FormAttachment(txtMinimo, 80, SWT.LEFT);
		txtMinimo.setLayoutData(fd_txtMinimo);

		Label lblMaximo = new Label(shlCargaDeEnfermedades, SWT.NONE);
		lblMaximo.setText("Máximo");
		FormData fd_lblMaximo = new FormData();
		fd_lblMaximo.top = new FormAttachment(lblMinimo, 0, SWT.TOP);
		fd_lblMaximo.left = new FormAttachment(txtMinimo, 20, SWT.RIGHT);
		lblMaximo.setLayoutData(fd_lblMaximo);

		txtMaximo = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		txtMaximo.setEditable(false);
		FormData fd_txtMaximo = new FormData();
		fd_txtMaximo.top = new FormAttachment(lblMaximo, -2, SWT.TOP);
		fd_txtMaximo.left = new FormAttachment(lblMaximo, 8, SWT.RIGHT);
		fd_txtMaximo.right = new FormAttachment(txtMaximo, 80, SWT.LEFT);
		txtMaximo.setLayoutData(fd_txtMaximo);

		Label lblDecimales = new Label(shlCargaDeEnfermedades, SWT.NONE);
		lblDecimales.setText("Decimales");
		FormData fd_lblDecimales = new FormData();
		fd_lblDecimales.top = new FormAttachment(lblMaximo, 0, SWT.TOP);
		fd_lblDecimales.left = new FormAttachment(txtMaximo, 20, SWT.RIGHT);
		lblDecimales.setLayoutData(fd_lblDecimales);

		txtDecimales = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		txtDecimales.setEditable(false);
		FormData fd_txtDecimales = new FormData();
		fd_txtDecimales.top = new FormAttachment(lblDecimales, -2, SWT.TOP);
		fd_txtDecimales.left = new FormAttachment(lblDecimales, 8, SWT.RIGHT);
		fd_txtDecimales.right = new FormAttachment(txtDecimales, 80, SWT.LEFT);
		txtDecimales.setLayoutData(fd_txtDecimales);

		Label lblValor = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblValor.setText("Valor:");
		lblValor.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblValor = new FormData();
		fd_lblValor.left = new FormAttachment(lblMinimo, 0, SWT.LEFT);
		fd_lblValor.top = new FormAttachment(lblMinimo, 20, SWT.BOTTOM);
		fd_lblValor.right = new FormAttachment(lblMinimo, 0, SWT.RIGHT);
		lblValor.setLayoutData(fd_lblValor);

		// Las flechas arriba/abajo cambian de parcela
		nroValor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				System.out.println("nroValor released:" + e.toString());
				if (e.keyCode == SWT.ARROW_UP) {
					System.out.println("nroValor released: ARROW_UP");
					avanzarParcela();
				} else if (e.keyCode == SWT.ARROW_DOWN) {
					System.out.println("nroValor released: ARROW_DOWN");
					volverParcela();
				}
			}
		});
		// Filters each insertion into the value box, including text set from code, by reading the
		// allowed decimals from the decimals box, which must therefore hold an integer first. With
		// 0 decimals any dot is rejected. With 2 decimals and "3.5" already typed, a single "." is
		// rejected. Any character other than a digit or a dot, such as "-", is rejected, so
		// negative values cannot be entered.
		nroValor.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				System.out.println("Evento verifyText: " + e);
				Integer dec = Integer.parseInt(txtDecimales.getText());
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if ('.' == chars[i] && dec == 0) {
						e.doit = false;
						break;
					} else if ('.' == chars[i] && dec > 0
							&& nroValor.getText().indexOf('.') > 0
							&& chars.length == 1) {
						e.doit = false;
						break;
					} else if (('0' > chars[i] || chars[i] > '9')
							&& '.' != chars[i]) {
						e.doit = false;
						break;
					}
				}
			}
		});

		Label lblCobb = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblCobb.setText("Cobb:");
		lblCobb.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblCobb = new FormData();
		fd_lblCobb.left = new FormAttachment(lblValor, 0, SWT.LEFT);
		fd_lblCobb.top = new FormAttachment(lblValor, 17, SWT.BOTTOM);
		fd_lblCobb.right = new FormAttachment(lblValor, 0, SWT.RIGHT);
		lblCobb.setLayoutData(fd_lblCobb);

		comboCobb = new Combo(shlCargaDeEnfermedades, SWT.READ_ONLY);
		comboCobb.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		FormData fd_comboCobb = new FormData();
		fd_comboCobb.top = new FormAttachment(nroValor, 10, SWT.BOTTOM);
		fd_comboCobb.right = new FormAttachment(nroValor, 0, SWT.RIGHT);
		fd_comboCobb.left = new FormAttachment(nroValor, 0, SWT.LEFT);
		comboCobb.setLayoutData(fd_comboCobb);
		comboCobb.setEnabled(false);
		// Picking a Cobb entry copies its value into the value box, which is disabled for COBB
		// diseases.
		comboCobb.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) comboViewerCobb
						.getSelection();
				if (!selection.isEmpty()) {
					Cobb cobb = (Cobb) selection.getFirstElement();
					if (cobb != null) {
						nroValor.setText(cobb.getValor().toString());
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// The Cobb entries are loaded once. Selecting index 0 lets grabarEnfermedadRepeticion read
		// an entry by selection index even before the user picks one.
		cobbController = CobbController.getInstance();
		cobbs = new ArrayList<Cobb>();
		cobbs = cobbController.obtenerCobbDigital();
		comboViewerCobb = new ComboViewer(comboCobb);
		comboViewerCobb.setContentProvider(new ArrayContentProvider());
		comboViewerCobb.setLabelProvider(new CobbLabelProvider());
		comboViewerCobb.setInput(cobbs);
		comboCobb.select(0);

		FormData fd_nroValor = new FormData();
		fd_nroValor.left = new FormAttachment(txtMinimo, 0, SWT.LEFT);
		fd_nroValor.top = new FormAttachment(lblValor, -2, SWT.TOP);
		fd_nroValor.right = new FormAttachment(txtMinimo, 0, SWT.RIGHT);
		nroValor.setLayoutData(fd_nroValor);

		Label lblInfo = new Label(shlCargaDeEnfermedades, SWT.NONE);
		lblInfo.setText("* Ingresar 0 si no hay lecturas.\r\n"
				+ "* Ingresar un valor entre el mánimo y máximo permitido\r\n"
				+ "* En caso de haber decimales, si se ingresan mas que\r\n"
				+ "lo definido, se redondea.");

		lblInfo.setBackground(shlCargaDeEnfermedades.getDisplay()
				.getSystemColor(SWT.COLOR_WHITE));
		FormData fd_lblInfo = new FormData();
		fd_lblInfo.top = new FormAttachment(lblValor, -8, SWT.TOP);
		fd_lblInfo.left = new FormAttachment(lblMaximo, 0, SWT.LEFT);
		fd_lblInfo.right = new FormAttachment(lblInfo, 320);
		lblInfo.setLayoutData(fd_lblInfo);

		Label separador = new Label(shlCargaDeEnfermedades, SWT.HORIZONTAL
				| SWT.SEPARATOR);
		FormData fd_separador = new FormData();
		fd_separador.top = new FormAttachment(lblInfo, 30, SWT.BOTTOM);
		fd_separador.left = new FormAttachment(0, 10);
		fd_separador.right = new FormAttachment(100, -10);
		separador.setLayoutData(fd_separador);

		btnSiguiente = new Button(shlCargaDeEnfermedades, SWT.NONE);
		btnSiguiente.setImage(ImageDescriptor.createFromFile(
				CargaEnfermedadRepeticionDialog.class, "/icons/asignarb.png")
				.createImage());
		btnSiguiente.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				avanzarParcela();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		FormData fd_btnSiguiente = new FormData();
		fd_btnSiguiente.top = new FormAttachment(separador, 10, SWT.BOTTOM);
		fd_btnSiguiente.left = new FormAttachment(100, -50);
		fd_btnSiguiente.right = new FormAttachment(btnSiguiente, 27, SWT.LEFT);
		btnSiguiente.setLayoutData(fd_btnSiguiente);

		btnAnterior = new Button(shlCargaDeEnfermedades, SWT.NONE);
		btnAnterior.setImage(ImageDescriptor.createFromFile(
				CargaEnfermedadRepeticionDialog.class, "/icons/asignar.png")
				.createImage());
		btnAnterior.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				volverParcela();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		FormData fd_btnAnterior = new FormData();
		fd_btnAnterior.top = new FormAttachment(btnSiguiente, 0, SWT.TOP);
		fd_btnAnterior.left = new FormAttachment(btnSiguiente, -35, SWT.LEFT);
		fd_btnAnterior.right = new FormAttachment(btnAnterior, 27, SWT.LEFT);
		btnAnterior.setLayoutData(fd_btnAnterior);

		btnCerrar = new Button(shlCargaDeEnfermedades, SWT.NONE);
		btnCerrar.setText("Cerrar");
		btnCerrar.setImage(ImageDescriptor.createFromFile(
				CargaEnfermedadRepeticionDialog.class, "/icons/cancelar.png")
				.createImage());
		btnCerrar.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				shlCargaDeEnfermedades.close();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		FormData fd_btnCerrar = new FormData();
		fd_btnCerrar.top = new FormAttachment(btnAnterior, 0, SWT.TOP);
		fd_btnCerrar.left = new FormAttachment(btnAnterior, -82, SWT.LEFT);
		btnCerrar.setLayoutData(fd_btnCerrar);

		// The tab order runs from the plot fields, through the table and the disease and value
		// inputs, to the buttons. The Delete button is not included.
		shlCargaDeEnfermedades
				.setTabList(new Control[] { nroParcela, txtCruza, txtRepe,
						txtTrat, table, comboEnfermedad, txtMinimo, txtMaximo,
						txtDecimales, nroValor, btnAgregar, btnSiguiente,
						btnAnterior, btnCerrar });

		comboEnfermedad.forceFocus();
		nroValor.setFocus();
	}

	/**
	 * Recupera los datos de la repeticion correspondiente a la parcela
	 * seleccionada y los muestra en pantalla.
	 */
	private void recuperarDatosRepeticion() {
		// Replaces the shared repeticion and ers fields for the plot now in the spinner, fills the
		// read-only cruza, repetition and treatment boxes, and redraws the table. The spinner text
		// must parse as an integer, and the modify listener calls this only after it does.
		int intParcela;

		intParcela = Integer.parseInt(nroParcela.getText());
		EnsayoController ensayoController = EnsayoController.getInstance();
		repeticion = ensayoController.obtenerRepeticion(ensayo.getId(),
				intParcela);
		ers = enfermedadRepeticionController.obtenerEnfermedadRepeticiones(repeticion);
		txtCruza.setText(repeticion.getLinea().getCruza());
		txtRepe.setText(repeticion.getNroRepeticion().toString());
		txtTrat.setText(repeticion.getNroTratamiento().toString());
		recargarTabla();
	}

	/**
	 * Redraw is off while resizable columns are packed to fit the new rows, and then turned back
	 * on.
	 */
	private void recargarTabla() {
		tableViewer.setInput(ers);
		table.setRedraw(false);
		TableColumn[] columns = table.getColumns();
		for (TableColumn column : columns) {
			if (column.getResizable()) {
				column.pack();
			}
		}
		table.setRedraw(true);
	}

	/**
	 * Clears the value box and fills it with the stored value of the selected disease for the
	 * spinner's plot, formatted to that disease's decimals. For example, with 2 decimals a stored
	 * 5.0 shows as 5.00. When no record exists the box stays empty.
	 */
	private void recuperarValorEnfermedadRepeticion() {
		int intParcela;

		intParcela = Integer.parseInt(nroParcela.getText());
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion rep = ensayoController.obtenerRepeticion(ensayo.getId(),
				intParcela);

		Enfermedad e = (Enfermedad) comboViewerEnfemedad
				.getElementAt(comboEnfermedad.getSelectionIndex());

		nroValor.setText("");
		EnfermedadRepeticion er = enfermedadRepeticionController
				.obtenerEnfermedadRepeticion(rep, e);
		if (er != null) {
			nroValor.setText(formatearValorEnfermedad(er.getValor(), e));
		}
	}

	/**
	 * The disease is taken by the combo's selection index, so a disease must be selected before
	 * this runs.
	 */
	private void mostrarDatosEnfermedad() {
		// El dato de minimo, maximo y decimales depende de la enfermedad, por
		// lo tanto se lo recupero.
		Enfermedad e = (Enfermedad) comboViewerEnfemedad
				.getElementAt(comboEnfermedad.getSelectionIndex());
		txtMinimo.setText(e.getValorMinimo().toString());
		txtMaximo.setText(e.getValorMaximo().toString());
		txtDecimales.setText(e.getCantDecimales().toString());
	}

	/**
	 * Se verifica si el dato ingresado es un numero y si esta dentro del rango
	 * de la enfermedad (el 0 siempre se acepta).
	 * 
	 * @return int Valor:
	 * <ul>
	 * <li>
	 * <ol>
	 * 0- OK.
	 * </ol>
	 * 1- No es numero valido. <br>
	 * 2- El dato es menor al minimo. <br>
	 * 3- El dato es mayor al maximo. <br>
	 * 4- Para grabar debe ingresar algun valor!
	 * </ul>
	 */
	private int validarValor() {
		// Zero skips both range checks, so with a minimum of 1 and a maximum of 9, 0 returns 0,
		// 0.5 returns 2 and 12 returns 3.
		Double valor = null;
		// Verifico que el dato sea numero
		try {
			valor = Double.parseDouble(nroValor.getText());
		} catch (NumberFormatException e) {
			return 1;
		}
		// Verifico los limites
		if (valor < Double.parseDouble(txtMinimo.getText()) && valor != 0) {
			return 2;
		} else if (valor > Double.parseDouble(txtMaximo.getText()) && valor != 0) {
			return 3;
		} else if (nroValor.getText() == "") {
			return 4;
		}
		return 0;
	}

	/**
	 * Convierte el valor de la caja de texto al formato adecuado, agregando los
	 * decimales necesarios.
	 * 
	 * @return String Valor correctamente convertido luego de aplicar el formato
	 */
	private String formatearValor(String strValor) {
		// Builds a DecimalFormat pattern from the decimals box, for example "#0.00" for 2
		// decimals, so 3.456 becomes "3.46". With 0 decimals the pattern is "#0". The pattern has
		// no grouping, so replacing a comma only turns a locale decimal comma into the dot that
		// Double.parseDouble expects.
		String tmp = null;
		Double valor = null;

		try {
			valor = Double.parseDouble(strValor);
		} catch (NumberFormatException e) {
			return null;
		}

		String str = "#0";
		if (Integer.valueOf(txtDecimales.getText()) > 0) {
			str += ".";
		}
		for (int x = 1; x <= Integer.valueOf(txtDecimales.getText()); x++) {
			str += "0";
		}

		NumberFormat fmt = new DecimalFormat(str);
		System.out.println(">> Formateado: " + fmt.format(valor));

		tmp = fmt.format(valor);
		tmp = tmp.replace(",", ".");
		System.out.println("Valor Campo Pantalla: " + nroValor.getText());

		return tmp;
	}

	/**
	 * Redondea el valor a la cantidad de decimales de la enfermedad y lo
	 * muestra en la caja de texto.
	 * 
	 * @return Double Valor redondeado
	 */
	private Double redondearValor(String strValor) {
		// Runs only after validarValor has returned 0, so the text is numeric. It formats the text
		// to the disease's decimals, writes it back to the box and returns it as a Double.
		Double valor = null;
		String tmp = null;

		tmp = formatearValor(strValor);
		valor = Double.parseDouble(tmp);
		nroValor.setText(tmp);
		System.out.println("Valor Campo Pantalla: " + nroValor.getText());

		return valor;
	}

	/**
	 * Avanza a la parcela siguiente.
	 */
	private void avanzarParcela() {
		// Spinner keeps the selection inside its range, so at the last plot this leaves the plot
		// unchanged. Any reload comes from the spinner's modify listener and not from this method.
		try {
			nroParcela.setSelection(nroParcela.getSelection() + 1);
		} catch (SWTException swtException) {
		}
	}

	/**
	 * Vuelve a la parcela anterior.
	 */
	private void volverParcela() {
		// At the first plot the spinner keeps its minimum, so nothing moves.
		try {
			nroParcela.setSelection(nroParcela.getSelection() - 1);
		} catch (SWTException swtException) {
		}
	}

	/**
	 * Graba la enfermedad por repeticion.
	 * 
	 * @param valor
	 *            El valor de la enfermedad.
	 * @return boolean TRUE= Grabo con exito FALSE= Fallo la grabacion.
	 */
	private boolean grabarEnfermedadRepeticion(Double valor) {
		// Uses the repetition held in the field, so the record always belongs to the plot loaded
		// last. It creates the record when none exists for the selected disease and otherwise
		// updates it.
		boolean alta = false;
		boolean grabado = false;

		// Obtengo la enfermedad que hay seleccionada en el combo
		Enfermedad e = (Enfermedad) comboViewerEnfemedad
				.getElementAt(comboEnfermedad.getSelectionIndex());
		// Verifico si ya esta dado de alta
		EnfermedadRepeticion er = enfermedadRepeticionController
				.obtenerEnfermedadRepeticion(repeticion, e);

		Cobb cobb = (Cobb) comboViewerCobb.getElementAt(comboCobb
				.getSelectionIndex());

		if (er == null) { // Debo dar de alta un nuevo registro de la enfermedad
			// para la repeticion seleccionada
			er = new EnfermedadRepeticion(repeticion, e, valor);
			alta = true;
		}
		
		// For COBB diseases the passed value is replaced: valor_1 receives the scale as text,
		// valor_2 the sucep and valor the Cobb entry's value. The Cobb entry is the one selected
		// in the Cobb combo.
		if (er.getEnfermedad().getTipoDato().equals("COBB")) {
			er.setValor_1(cobb.getEscala().toString());
			er.setValor_2(cobb.getSucep());
			er.setValor(cobb.getValor());
		} else {
			er.setValor(valor);
		}

		if (alta) {
			grabado = enfermedadRepeticionController.agregar(er);
		} else {
			grabado = enfermedadRepeticionController.modificar(er);
		}
		// recuperarDatosRepeticion refetches ers from the controller after the write, so the table
		// shows what was stored. The method returns the controller's result.
		tableViewer.refresh();
		recuperarDatosRepeticion();

		return grabado;
	}
	
	/**
	 * Uses the same pattern as formatearValor but takes the decimals from the disease itself, so
	 * it does not depend on what the decimals box shows. For example, 2 decimals and 5.0 give
	 * "5.00".
	 */
	private String formatearValorEnfermedad(Double Valor, Enfermedad e) {
		String resultado = null;
		String str = "#0";

		if (Integer.valueOf(e.getCantDecimales()) > 0) {
			str += ".";
		}
		for (int x = 1; x <= Integer.valueOf(e.getCantDecimales()); x++) {
			str += "0";
		}

		NumberFormat fmt = new DecimalFormat(str);
		System.out.println(">> Formateado: " + fmt.format(Valor));

		String tmp = fmt.format(Valor);
		tmp = tmp.replace(",", ".");
		resultado = tmp;
		return resultado;
	}

	/**
	 * The viewer input must be the ArrayList of records, because getElements casts to ArrayList.
	 */
	class EnfermedadRepeticionContentProvider implements
			IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			List<EnfermedadRepeticion> ers = (ArrayList<EnfermedadRepeticion>) obj;
			return ers.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void formChanged() {
			tableViewer.remove(table.getItems());
			tableViewer.add(getElements(null));
			tableViewer.refresh();
		}
	}

	class EnfermedadRepeticionLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * The table uses the ITableLabelProvider methods, and getColumnImage returns null, so no
		 * cell shows an image.
		 */
		@Override
		public String getText(Object obj) {
			return "";
		}

		@Override
		public Image getImage(Object obj) {
			Image localImage = ((IWorkbenchAdapter) obj)
					.getImageDescriptor(obj).createImage();
			return localImage;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Retorna el valor de la celda del la columna siguiente:
		 * <p>
		 * <ul>
		 * <li>COL0 - Descripcion de la enfermedad</li>
		 * <li>COL1 - Valor</li>
		 * <li>COL2 - Escala (solo si es en enfermedad es COBB); },</li>
		 * <li>COL3 - Sucep (solo si es en enfermedad es COBB); },</li>
		 * <li>COL4 - Tipo de dato de la enfermedad</li>
		 * </ul>
		 * </p>
		 */
		public String getColumnText(Object obj, int columnIndex) {
			// Records that are not COBB leave valor_1 and valor_2 unset, and those cells show
			// empty strings. A COBB row shows its value, its scale and its sucep in columns 1 to
			// 3.
			EnfermedadRepeticion er = (EnfermedadRepeticion) obj;
			switch (columnIndex) {
			case ENFERMEDAD_IDX:
				return er.getEnfermedad().getDescripcion();
			case VALOR_IDX:
				return er.getValor() != null ? er.getValor().toString() : "";
			case VALOR1_IDX:
				return er.getValor_1() != null ? er.getValor_1().toString() : "";
			case VALOR2_IDX:
				return er.getValor_2() != null ? er.getValor_2().toString() : "";
			case TIPODATO_IDX:
				return er.getEnfermedad() != null ? er.getEnfermedad().getTipoDato() : "";
			}
			return "";
		}
	}
}
