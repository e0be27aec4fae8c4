package ar.com.ralvono.cseagro.dialog.enfermedad;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Dialogo para la carga de enfermedades por repetición
 * 
 */
public class CargaEnfermedadRepeticionDialog extends Dialog {
	protected Object result;
	protected Shell shlCargaDeEnfermedades;
	private final static int TODAS_REPETICIONES = 0;

	private Spinner nroParcela;
	private Text txtCruza;
	private Combo comboEnfermedad;
	private Text txtMinimo;
	private Text txtMaximo;
	private Text txtDecimales;
	private Button btnGrabar;
	private Button btnBorrar;
	private Ensayo ensayo = null;
	private Integer nroRepeticionSelec = null;
	private List<Repeticion> Repeticiones = null;
	private Repeticion Repeticion = null;
	private Text txtRepe;
	private Text txtTrat;
	private EnfermedadController enfermedadController = null;
	private List<Enfermedad> enfermedades = null;
	private ComboViewer comboViewerEnfemedad;
	private final FormToolkit formToolkit = new FormToolkit(
			Display.getDefault());
	private EnfermedadRepeticionController enfermedadRepeticionController;
	private Text nroValor;
	private boolean modificado;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param window
	 * @param ensayo
	 * @param nro_repeticion
	 */
	public CargaEnfermedadRepeticionDialog(Shell parent, IWorkbenchWindow window, Ensayo ensayo, Integer nro_repeticion) {
		super(parent);
		setText("Carga de Enfermedades por Ensayo");
		this.ensayo = ensayo;
		this.nroRepeticionSelec = nro_repeticion;
		this.enfermedadRepeticionController = EnfermedadRepeticionController.getInstance();
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		createContents();

		modificado = false;
		// Actualizo los datos relacionados a la parcela seleccionada
		recuperarDatosRepeticion();
		mostrarDatosEnfermedad();
		recuperarValorEnfermedadRepeticion();

		// Se abre la ventana
		shlCargaDeEnfermedades.open();
		shlCargaDeEnfermedades.layout();
		Display display = getParent().getDisplay();
		while (!shlCargaDeEnfermedades.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlCargaDeEnfermedades = new Shell(getParent(), SWT.CLOSE
				| SWT.BORDER | SWT.PRIMARY_MODAL);
		shlCargaDeEnfermedades.addTraverseListener(new CargaEnfermedadRepeticionDialogClosure(this));
		shlCargaDeEnfermedades.addKeyListener(new CargaEnfermedadRepeticionDialogClosure2(this));
		shlCargaDeEnfermedades.setSize(550, 385);
		shlCargaDeEnfermedades.setText("Carga de Enfermedades");
		shlCargaDeEnfermedades.setLayout(new FormLayout());

		Repeticiones = new ArrayList<Repeticion>();
		if (nroRepeticionSelec == CargaEnfermedadRepeticionDialog.TODAS_REPETICIONES) {
			Repeticiones = this.ensayo.obtenerRepeticiones();
		} else {
			Repeticiones = this.ensayo
					.obtenerRepeticion(nroRepeticionSelec);
		}

		Repeticion = Repeticiones.get(0);

		Label lblParcela = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblParcela.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.BOLD));
		FormData fd_lblParcela = new FormData();
		fd_lblParcela.top = new FormAttachment(0, 8);
		fd_lblParcela.left = new FormAttachment(0, 40);
		lblParcela.setLayoutData(fd_lblParcela);
		lblParcela.setText("Parcela:");

		nroParcela = new Spinner(shlCargaDeEnfermedades, SWT.BORDER);
		nroParcela.setMaximum(Repeticiones.get(Repeticiones.size()-1).getNroParcela());
		nroParcela.setMinimum(Repeticion.getNroParcela());
		nroParcela.setSelection(Repeticion.getNroParcela());
		final ControlDecoration parcDecoration = new ControlDecoration(
				nroParcela, SWT.RIGHT | SWT.CENTER);
		parcDecoration.setMarginWidth(2);
		FieldDecoration parcfieldDecoration = FieldDecorationRegistry
				.getDefault().getFieldDecoration(
						FieldDecorationRegistry.DEC_ERROR);
		parcDecoration.setImage(parcfieldDecoration.getImage());
		parcDecoration.hide();
		nroParcela.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String texto = nroParcela.getText();
				String msg = null;
				try {
					int value = Integer.parseInt(texto);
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
				if (msg == null || msg.length() <= 0) {
					nroParcela.setForeground(null);

					// Actualizo los datos relacionados a la parcela
					// seleccionada
					recuperarDatosRepeticion();
					recuperarValorEnfermedadRepeticion();
				}
			}
		});
		nroParcela.addSelectionListener(new CargaEnfermedadRepeticionDialogClosure4(this));
		nroParcela.addKeyListener(new CargaEnfermedadRepeticionDialogClosure5(this));
		FormData fd_nroParcela = new FormData();
		fd_nroParcela.top = new FormAttachment(0, 7);
		fd_nroParcela.width = 50;
		fd_nroParcela.left = new FormAttachment(0, 105);
		nroParcela.setLayoutData(fd_nroParcela);

		Label lblLinea = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		fd_lblParcela.right = new FormAttachment(100, -444);
		lblLinea.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.BOLD));
		FormData fd_lblLinea = new FormData();
		fd_lblLinea.top = new FormAttachment(lblParcela, 6);
		lblLinea.setLayoutData(fd_lblLinea);
		lblLinea.setText("Cruza:");

		txtCruza = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		fd_lblLinea.right = new FormAttachment(txtCruza, -6);
		txtCruza.setEditable(false);
		FormData fd_txtCruza = new FormData();
		fd_txtCruza.width = 50;
		fd_txtCruza.top = new FormAttachment(nroParcela, 2);
		fd_txtCruza.left = new FormAttachment(nroParcela, 0, SWT.LEFT);
		fd_txtCruza.right = new FormAttachment(100, -277);
		txtCruza.setLayoutData(fd_txtCruza);

		Label lblEnfermedad = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblEnfermedad.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.BOLD));
		FormData fd_lblEnfermedad = new FormData();
		fd_lblEnfermedad.top = new FormAttachment(0, 129);
		fd_lblEnfermedad.left = new FormAttachment(0, 21);
		lblEnfermedad.setLayoutData(fd_lblEnfermedad);
		lblEnfermedad.setText("Enfermedad:");

		comboEnfermedad = new Combo(shlCargaDeEnfermedades, SWT.READ_ONLY);
		comboEnfermedad.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.NORMAL));
		FormData fd_comboEnfermedad = new FormData();
		fd_comboEnfermedad.right = new FormAttachment(txtCruza, 0, SWT.RIGHT);
		fd_comboEnfermedad.width = 105;
		fd_comboEnfermedad.left = new FormAttachment(nroParcela, 0, SWT.LEFT);
		comboEnfermedad.setLayoutData(fd_comboEnfermedad);
		comboEnfermedad.addSelectionListener(new CargaEnfermedadRepeticionDialogClosure6(this));

		enfermedadController = EnfermedadController.getInstance();
		enfermedades = new ArrayList<Enfermedad>();
		enfermedades = enfermedadController.obtenerEnfermedades();

		comboViewerEnfemedad = new ComboViewer(comboEnfermedad);
		comboViewerEnfemedad.setContentProvider(new ArrayContentProvider());
		comboViewerEnfemedad.setLabelProvider(new EnfermedadLabelProvider());
		comboViewerEnfemedad.setInput(enfermedades);

		// Datos de la enfermedad seleccionada para poder controlar el dato
		// ingresado
		Label lblValor = new Label(shlCargaDeEnfermedades, SWT.NONE);
		FormData fd_lblValor = new FormData();
		fd_lblValor.top = new FormAttachment(lblEnfermedad, 35);
		lblValor.setLayoutData(fd_lblValor);
		lblValor.setText("Mínimo");

		Label lblMximo = new Label(shlCargaDeEnfermedades, SWT.NONE);
		lblMximo.setText("Máximo");
		FormData fd_lblMximo = new FormData();
		fd_lblMximo.bottom = new FormAttachment(100, -146);
		fd_lblMximo.top = new FormAttachment(comboEnfermedad, 26);
		lblMximo.setLayoutData(fd_lblMximo);

		Label lblDecimales = new Label(shlCargaDeEnfermedades, SWT.NONE);
		lblDecimales.setText("Decimales");
		FormData fd_lblDecimales = new FormData();
		fd_lblDecimales.bottom = new FormAttachment(lblMximo, 0, SWT.BOTTOM);
		fd_lblDecimales.left = new FormAttachment(0, 372);
		lblDecimales.setLayoutData(fd_lblDecimales);

		txtMaximo = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		fd_lblMximo.right = new FormAttachment(txtMaximo, -6);
		txtMaximo.setEditable(false);
		FormData fd_txtMaximo = new FormData();
		fd_txtMaximo.top = new FormAttachment(comboEnfermedad, 21);
		fd_txtMaximo.right = new FormAttachment(57);
		fd_txtMaximo.left = new FormAttachment(0, 256);
		txtMaximo.setLayoutData(fd_txtMaximo);

		txtDecimales = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		txtDecimales.setEditable(false);
		FormData fd_txtDecimales = new FormData();
		fd_txtDecimales.right = new FormAttachment(100, -74);
		fd_txtDecimales.left = new FormAttachment(lblDecimales, 6);
		txtDecimales.setLayoutData(fd_txtDecimales);

		Label lblValorNro = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		fd_lblValor.bottom = new FormAttachment(100, -140);
		lblValorNro.setText("Valor:");
		lblValorNro.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.BOLD));
		FormData fd_lblValorNro = new FormData();
		fd_lblValorNro.top = new FormAttachment(lblValor, 6);
		fd_lblValorNro.left = new FormAttachment(lblLinea, 0, SWT.LEFT);
		lblValorNro.setLayoutData(fd_lblValorNro);

		nroValor = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		nroValor.addFocusListener(new CargaEnfermedadRepeticionDialogClosure7(this));
		nroValor.addKeyListener(new CargaEnfermedadRepeticionDialogClosure8(this));
		nroValor.addModifyListener(new CargaEnfermedadRepeticionDialogClosure9(this));
		nroValor.addVerifyListener(new CargaEnfermedadRepeticionDialogClosure10(this));
		FormData fd_nroValor = new FormData();
		fd_nroValor.left = new FormAttachment(lblValorNro, 7);
		fd_nroValor.top = new FormAttachment(lblValor, 6);
		nroValor.setLayoutData(fd_nroValor);

		final ControlDecoration controlDecoration = new ControlDecoration(
				nroValor, SWT.RIGHT | SWT.CENTER);
		controlDecoration.setMarginWidth(2);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		controlDecoration.setImage(fieldDecoration.getImage());
		controlDecoration.hide();

		btnGrabar = new Button(shlCargaDeEnfermedades, SWT.NONE);
		btnGrabar
				.setImage(ImageDescriptor.createFromFile(
						CargaEnfermedadRepeticionDialog.class,
						"/icons/guardar.png").createImage());
		
		btnGrabar.addMouseListener(new CargaEnfermedadRepeticionDialogClosure11(this,
				controlDecoration));
		FormData fd_btnGrabar = new FormData();
		btnGrabar.setLayoutData(fd_btnGrabar);
		btnGrabar.setText("Grabar");

		Label lblRep = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblRep.setText("# Rep :");
		lblRep.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.BOLD));
		FormData fd_lblRep = new FormData();
		fd_lblRep.top = new FormAttachment(lblLinea, 6);
		lblRep.setLayoutData(fd_lblRep);

		Label lblTrat = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblTrat.setText("# Trat :");
		lblTrat.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.BOLD));
		FormData fd_lblTrat = new FormData();
		fd_lblTrat.top = new FormAttachment(lblRep, 6);
		lblTrat.setLayoutData(fd_lblTrat);

		txtRepe = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		fd_lblRep.right = new FormAttachment(txtRepe, -6);
		txtRepe.setEditable(false);
		FormData fd_txtRepe = new FormData();
		fd_txtRepe.width = 30;
		fd_txtRepe.right = new FormAttachment(nroParcela, 105);
		fd_txtRepe.top = new FormAttachment(lblRep, -1, SWT.TOP);
		fd_txtRepe.left = new FormAttachment(nroParcela, 0, SWT.LEFT);
		txtRepe.setLayoutData(fd_txtRepe);

		txtTrat = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		fd_lblTrat.right = new FormAttachment(txtTrat, -6);
		txtTrat.setEditable(false);
		FormData fd_txtTrat = new FormData();
		fd_txtTrat.width = 30;
		fd_txtTrat.right = new FormAttachment(txtRepe, 0, SWT.RIGHT);
		fd_txtTrat.top = new FormAttachment(lblTrat, 0, SWT.TOP);
		fd_txtTrat.left = new FormAttachment(nroParcela, 0, SWT.LEFT);
		txtTrat.setLayoutData(fd_txtTrat);

		Label separadorSuperior = new Label(shlCargaDeEnfermedades, SWT.SEPARATOR
				| SWT.HORIZONTAL);
		fd_btnGrabar.right = new FormAttachment(separadorSuperior,0, SWT.RIGHT);
		fd_txtDecimales.top = new FormAttachment(separadorSuperior, 59);
		fd_lblDecimales.top = new FormAttachment(separadorSuperior, 64);
		fd_comboEnfermedad.top = new FormAttachment(separadorSuperior, 13);
		FormData fd_separadorSuperior = new FormData();
		fd_separadorSuperior.bottom = new FormAttachment(lblEnfermedad, -12);
		fd_separadorSuperior.top = new FormAttachment(txtTrat, 19);
		fd_separadorSuperior.right = new FormAttachment(0, 533);
		fd_separadorSuperior.left = new FormAttachment(0, 10);
		separadorSuperior.setLayoutData(fd_separadorSuperior);

		txtMinimo = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		fd_lblMximo.left = new FormAttachment(txtMinimo, 48);
		fd_lblValor.right = new FormAttachment(100, -445);
		txtMinimo.setEditable(false);
		FormData fd_txtMinimo = new FormData();
		fd_txtMinimo.top = new FormAttachment(comboEnfermedad, 21);
		fd_txtMinimo.left = new FormAttachment(lblValor, 6);
		fd_txtMinimo.bottom = new FormAttachment(59, -12);
		fd_txtMinimo.right = new FormAttachment(29);
		txtMinimo.setLayoutData(fd_txtMinimo);

		comboEnfermedad.select(0);

		Label separadorInferior = new Label(shlCargaDeEnfermedades, SWT.SEPARATOR
				| SWT.HORIZONTAL);
		fd_btnGrabar.top = new FormAttachment(separadorInferior, 6);
		FormData fd_separadorInferior = new FormData();
		fd_separadorInferior.bottom = new FormAttachment(100, -43);
		fd_separadorInferior.left = new FormAttachment(0, 10);
		fd_separadorInferior.right = new FormAttachment(100, -6);
		separadorInferior.setLayoutData(fd_separadorInferior);
		formToolkit.adapt(separadorInferior, true, true);

		Label lblIngresar = new Label(shlCargaDeEnfermedades, SWT.NONE);
		fd_nroValor.right = new FormAttachment(lblIngresar, -6);
		fd_txtDecimales.bottom = new FormAttachment(lblIngresar, -8);
		fd_separadorInferior.top = new FormAttachment(lblIngresar, 30);
		fd_txtMaximo.bottom = new FormAttachment(100, -159);
		FormData fd_lblIngresar = new FormData();
		fd_lblIngresar.top = new FormAttachment(txtMaximo, 8);
		fd_lblIngresar.left = new FormAttachment(lblMximo, 0, SWT.LEFT);
		fd_lblIngresar.right = new FormAttachment(100, -47);
		lblIngresar.setLayoutData(fd_lblIngresar);
		formToolkit.adapt(lblIngresar, true, true);
		lblIngresar
				.setText("* Ingresar 0 si no hay lecturas.\r\n* Ingresar un valor entre el mínimo y máximo permitido\r\n* En caso de haber decimales, si se ingresan mas que \r\n   lo definido, se redondea.");

		btnBorrar = new Button(shlCargaDeEnfermedades, SWT.NONE);
		fd_btnGrabar.left = new FormAttachment(0, 427);
		btnBorrar
				.setImage(ResourceManager
						.getPluginImage("ar.com.ralvono.cseagro.core",
								"icons/eliminar.png"));
		FormData fd_btnBorrar = new FormData();
		fd_btnBorrar.left = new FormAttachment(btnGrabar, -136, SWT.LEFT);
		fd_btnBorrar.top = new FormAttachment(btnGrabar, 0, SWT.TOP);
		fd_btnBorrar.right = new FormAttachment(btnGrabar, -30);
		btnBorrar.setLayoutData(fd_btnBorrar);
		formToolkit.adapt(btnBorrar, true, true);
		btnBorrar.setText("Borrar");
		btnBorrar.addMouseListener(new CargaEnfermedadRepeticionDialogClosure12(this));

		shlCargaDeEnfermedades
				.setTabList(new Control[] { nroParcela, txtCruza, txtRepe,
						txtTrat, comboEnfermedad, txtMinimo, txtMaximo,
						txtDecimales, nroValor, btnGrabar });
		comboEnfermedad.forceFocus();
		nroValor.setFocus();
	}

	/**
	 * Muestra los datos de la parcela seleccionada
	 */
	private void recuperarDatosRepeticion() {
		int intParcela = Integer.parseInt(nroParcela.getText());
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion parcela = ensayoController.obtenerRepeticion(
				ensayo.getId(), intParcela);
		txtCruza.setText(parcela.getLinea().getCruza());
		txtRepe.setText(parcela.getNroRepeticion().toString());
		txtTrat.setText(parcela.getNroTratamiento().toString());
	}

	/**
	 * Selecciona el valor de la enfermedad para la parcela seleccionada
	 */
	private void recuperarValorEnfermedadRepeticion() {
		int intParcela = Integer.parseInt(nroParcela.getText());
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion rep = ensayoController.obtenerRepeticion(
				ensayo.getId(), intParcela);
		Enfermedad e = (Enfermedad) comboViewerEnfemedad
				.getElementAt(comboEnfermedad.getSelectionIndex());
		nroValor.setText("");
		EnfermedadRepeticion er = enfermedadRepeticionController
				.obtenerEnfermedadRepeticion(rep, e);
		if (er != null) {
			nroValor
					.setText(formatearValorEnfermedad(er.getValor(), e));
		}
	}

	public boolean isModificado() {
		return modificado;
	}

	/*
	 * Datos de la enfermedad seleccionada para poder controlar el dato
	 * ingresado
	 */
	public void mostrarDatosEnfermedad() {
		Enfermedad e = (Enfermedad) comboViewerEnfemedad
				.getElementAt(comboEnfermedad.getSelectionIndex());
		txtMinimo.setText(e.getValorMinimo().toString());
		txtMaximo.setText(e.getValorMaximo().toString());
		txtDecimales.setText(e.getCantDecimales().toString());
	}

	private int validarValor() {
		Double valor = null;
		try {
			valor = Double.parseDouble(nroValor.getText());
		} catch (java.lang.NumberFormatException ex) {
			return 1;
		}
		if (valor < Double.parseDouble(txtMinimo.getText())
				&& valor != 0) {
			return 2;
		}

		if (valor > Double.parseDouble(txtMaximo.getText())
				&& valor != 0) {
			return 3;
		}

		if (nroValor.getText() == "") {
			return 4;
		}
		return 0;
	}

	private String formatearValor(String strValor) {
		String tmp = null;
		Double valor = null;
		try {
			valor = Double.parseDouble(strValor);
		} catch (java.lang.NumberFormatException ex) {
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

	private Double redondearValor(String strValor) {
		Double valor = null;
		String tmp = null;
		tmp = formatearValor(strValor);
		valor = Double.parseDouble(tmp);
		nroValor.setText(tmp);
		System.out.println("Valor Campo Pantalla: " + nroValor.getText());
		return valor;
	}

	private void avanzarParcela() {
		try {
			nroParcela.setSelection(nroParcela.getSelection() + 1);
		} catch (SWTException ex) {
		}
	}

	private boolean GrabarEnfermedadRepeticion(Double valor) {
		int intParcela = Integer.parseInt(nroParcela.getText());
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion rep = ensayoController.obtenerRepeticion(
				ensayo.getId(), intParcela);
		Enfermedad e = (Enfermedad) comboViewerEnfemedad
				.getElementAt(comboEnfermedad.getSelectionIndex());
		EnfermedadRepeticion er = new EnfermedadRepeticion();
		EnfermedadRepeticionController enfermedadRepeticionController = EnfermedadRepeticionController
				.getInstance();
		er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(rep, e);
		if (er == null) {
			er = new EnfermedadRepeticion(rep, e, valor);
			if (this.enfermedadRepeticionController.agregar(er)) {
				modificado = true;
				return true;
			}
		} else {
			er.setValor(valor);
			if (this.enfermedadRepeticionController.modificar(er)) {
				modificado = true;
				return true;
			}
		}
		return false;
	}

	private String formatearValorEnfermedad(Double valor, Enfermedad e) {
		String resultado = null;
		String str = "#0";
		if (Integer.valueOf(e.getCantDecimales()) > 0) {
			str += ".";
		}
		for (int x = 1; x <= Integer.valueOf(e.getCantDecimales()); x++) {
			str += "0";
		}
		NumberFormat fmt = new DecimalFormat(str);
		System.out.println(">> Formateado: " + fmt.format(valor));
		String tmp = fmt.format(valor);
		tmp = tmp.replace(",", ".");
		resultado = tmp;
		return resultado;
	}

	private boolean borrarEnfermedadRepeticion() {
		boolean ret = true;
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion rep = ensayoController.obtenerRepeticion(
				ensayo.getId(), Integer.parseInt(nroParcela.getText()));
		Enfermedad e = (Enfermedad) comboViewerEnfemedad
				.getElementAt(comboEnfermedad.getSelectionIndex());
		EnfermedadRepeticion er = new EnfermedadRepeticion();
		EnfermedadRepeticionController enfermedadRepeticionController = EnfermedadRepeticionController
				.getInstance();
		er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(rep, e);
		if (er != null) {
			ret = enfermedadRepeticionController.eliminar(er);
			modificado = true;
		}
		return ret;
	}

	static Button access$3(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.btnGrabar;
	}

	static void access$4(CargaEnfermedadRepeticionDialog dialog) {
		dialog.avanzarParcela();
	}

	static int access$5(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.validarValor();
	}

	static Text access$6(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.nroValor;
	}

	static Double access$7(CargaEnfermedadRepeticionDialog dialog, String s) {
		return dialog.redondearValor(s);
	}

	static boolean access$8(CargaEnfermedadRepeticionDialog dialog, Double d) {
		return dialog.GrabarEnfermedadRepeticion(d);
	}

	static Text access$9(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.txtDecimales;
	}

	static boolean access$10(CargaEnfermedadRepeticionDialog dialog) {
		return dialog.borrarEnfermedadRepeticion();
	}
}
