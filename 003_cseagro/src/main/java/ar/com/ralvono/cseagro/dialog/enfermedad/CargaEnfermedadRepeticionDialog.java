/*
 * Runs a modal SWT dialog for entering one disease reading per plot of a trial, then saving,
 * updating or deleting it. A spinner picks the plot number and a read-only combo picks the
 * disease. Every lookup and save is keyed on those two selections: the spinner drives the plot
 * details and the combo drives the minimum, maximum and decimals fields. The text field holds the
 * value, and its listeners validate, round and save it before moving the spinner to the next plot.
 * open() must build the widgets before the fill methods read them, and callers read isModificado()
 * after open() returns to learn whether anything was written.
 */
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
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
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
 * Keeps every widget as a field because the anonymous listeners and the private helpers read and
 * write them after createContents returns.
 */
public class CargaEnfermedadRepeticionDialog extends Dialog {

	/**
	 * Value returned by open() once the shell has been disposed.
	 */
	protected Object result;
	protected Shell shlCargaDeEnfermedades;
	/**
	 * When the repetition number passed to the constructor equals 0, createContents loads every
	 * repetition of the trial; any other number loads only that repetition.
	 */
	private static final int TODAS_REPETICIONES = 0;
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
	/**
	 * Repetitions of the trial that bound the plot spinner: the first element gives the minimum
	 * and the last element gives the maximum.
	 */
	private List<Repeticion> Repeticiones = null;
	/**
	 * First element of Repeticiones, used as the spinner's starting plot.
	 */
	private Repeticion Repeticion = null;
	private Text txtRepe;
	private Text txtTrat;
	private EnfermedadController enfermedadController = null;
	private List<Enfermedad> enfermedades = null;
	private ComboViewer comboViewerEnfemedad;
	/**
	 * Toolkit used only to adapt the second separator, the help label and the delete button to
	 * form styling.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private EnfermedadRepeticionController enfermedadRepeticionController;
	private Text nroValor;
	/**
	 * Set to true after a successful insert or update, or after a delete attempt on an existing
	 * record; open() resets it, and callers read it through isModificado().
	 */
	private boolean modificado;

	/** * Create the dialog.
	 * 
	 * @param parent
	 * @param window
	 * @param ensayo
	 * @param nroRepeticion */
	public CargaEnfermedadRepeticionDialog(Shell parent, IWorkbenchWindow window, Ensayo ensayo, 
			Integer nroRepeticion) {
			
		// The window argument is not stored; the trial and the repetition number are kept for
		// createContents.
		super(parent);
		setText("Carga de Enfermedades por Ensayo");
		this.ensayo = ensayo;
		this.nroRepeticionSelec = nroRepeticion;
		enfermedadRepeticionController = EnfermedadRepeticionController.getInstance();
	}

	/** * Open the dialog.
	 * 
	 * @return the result */
	public Object open() {
		// Widgets must exist before the fill calls below. mostrarDatosEnfermedad must run before
		// recuperarValorEnfermedadRepeticion, because writing into nroValor fires its verify
		// listener, which parses txtDecimales as an integer.
		createContents();
		modificado = false;
		recuperarDatosRepeticion();
		mostrarDatosEnfermedad();
		recuperarValorEnfermedadRepeticion();

		// Standard SWT event loop: open() blocks here until the shell is disposed, then returns.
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

	/** * Create contents of the dialog. */
	private void createContents() {
		// PRIMARY_MODAL blocks input to the parent shell while this dialog is open.
		shlCargaDeEnfermedades = new Shell(getParent(), SWT.CLOSE
											| SWT.PRIMARY_MODAL | SWT.BORDER);
		// The traverse and key listeners on the shell only print events to the console.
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
		shlCargaDeEnfermedades.setSize(550, 385);
		shlCargaDeEnfermedades.setText("Carga de Enfermedades");
		shlCargaDeEnfermedades.setLayout(new FormLayout());

		// Recuperar las repeticiones del ensayo
		this.Repeticiones = new ArrayList<Repeticion>();
		// Example: a repetition number of 0 takes ensayo.obtenerRepeticiones(), while 2 takes
		// ensayo.obtenerRepeticion(2).
		if (nroRepeticionSelec == TODAS_REPETICIONES) {
			this.Repeticiones = this.ensayo.obtenerRepeticiones();
		}
		else {
			this.Repeticiones = this.ensayo.obtenerRepeticion(nroRepeticionSelec);
		}
		// get(0) throws IndexOutOfBoundsException on an empty list, so the trial must have at
		// least one repetition for the dialog to open.
		this.Repeticion = this.Repeticiones.get(0);

		Label lblParcela = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblParcela.setFont(SWTResourceManager
							.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblParcela = new FormData();
		fd_lblParcela.top = new FormAttachment(0, 8);
		fd_lblParcela.left = new FormAttachment(0, 40);
		lblParcela.setLayoutData(fd_lblParcela);
		lblParcela.setText("Parcela:");

		nroParcela = new Spinner(shlCargaDeEnfermedades, SWT.BORDER);
		// The maximum is set before the minimum because SWT's Spinner ignores a minimum above its
		// current maximum, which defaults to 100. Example: plots 101 to 120 give a range of
		// 101..120 only in this order. The range assumes the list is ordered by plot number.
		nroParcela.setMaximum(this.Repeticiones.get(
							this.Repeticiones.size() - 1).getNroParcela());
		nroParcela.setMinimum(this.Repeticion.getNroParcela());
		nroParcela.setSelection(this.Repeticion.getNroParcela());

		// Error decoration for the plot spinner, created hidden.
		ControlDecoration parcDecoration = new ControlDecoration(nroParcela,
				SWT.RIGHT | SWT.CENTER);
		parcDecoration.setMarginWidth(2);
		FieldDecoration parcfieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		parcDecoration.setImage(parcfieldDecoration.getImage());
		parcDecoration.hide();
		// Reloads the plot details and the stored reading whenever the spinner text parses to a
		// number inside the range. Example with range 101..120: typing 125 beeps and leaves every
		// field on the previous plot, while non-numeric text sets a message without beeping and
		// also leaves the fields as they were.
		nroParcela.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String texto = nroParcela.getText();
				String msg = null;
				try {
					int value = Integer.parseInt(texto);
					int maximum = nroParcela.getMaximum();
					int minimum = nroParcela.getMinimum();
					if (value > maximum) {
						msg = "El nÃºmero de parcela es superior a la ultima(" + maximum + ")";
						
						Toolkit.getDefaultToolkit().beep();
					}
					else if (value < minimum) {
						msg = "El nÃºmero de parcela es menor a la primera (" + minimum + ")";
						Toolkit.getDefaultToolkit().beep();
					}
				}
				catch (Exception e1) {
					msg = "El valor ingresado entrada no es un nÃºmero";
				}
				if (msg == null || msg.length() <= 0) {
					// A null foreground restores the platform default colour.
					nroParcela.setForeground(null);
					recuperarDatosRepeticion();
					recuperarValorEnfermedadRepeticion();
				}
			}
		});
		// The selection and key listeners on the spinner only print to the console.
		nroParcela.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				System.out.println("widgetSelect");
			}
		});
		nroParcela.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				System.out.println("nroParcela keyPressed "+ nroParcela.getText());
			}
		});
		FormData fd_nroParcela = new FormData();
		fd_nroParcela.top = new FormAttachment(0, 7);
		fd_nroParcela.width = 50;
		fd_nroParcela.left = new FormAttachment(0, 105);
		nroParcela.setLayoutData(fd_nroParcela);

		Label lblLinea = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		// The parcel label's right edge is attached here, after the label itself was created.
		fd_lblParcela.right = new FormAttachment(100, -444);
		lblLinea.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblLinea = new FormData();
		fd_lblLinea.top = new FormAttachment(lblParcela, 6);
		lblLinea.setLayoutData(fd_lblLinea);
		lblLinea.setText("Cruza:");

		txtCruza = new Text(shlCargaDeEnfermedades, SWT.BORDER);
		fd_lblLinea.right = new FormAttachment(txtCruza, -6);
		// The cross, repetition and treatment fields are display-only; recuperarDatosRepeticion
		// fills them from the selected plot.
		txtCruza.setEditable(false);
		FormData fd_txtCruza = new FormData();
		fd_txtCruza.width = 50;
		fd_txtCruza.top = new FormAttachment(nroParcela, 2);
		fd_txtCruza.left = new FormAttachment(nroParcela, 0, SWT.LEFT);
		fd_txtCruza.right = new FormAttachment(100, -277);
		txtCruza.setLayoutData(fd_txtCruza);

		Label lblEnfermedad = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblEnfermedad.setFont(SWTResourceManager
							.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblEnfermedad = new FormData();
		fd_lblEnfermedad.top = new FormAttachment(0, 129);
		fd_lblEnfermedad.left = new FormAttachment(0, 21);
		lblEnfermedad.setLayoutData(fd_lblEnfermedad);
		lblEnfermedad.setText("Enfermedad:");

		// READ_ONLY lets the user only pick an existing disease, so a selection index always maps
		// back to an element of the viewer input.
		comboEnfermedad = new Combo(shlCargaDeEnfermedades, SWT.READ_ONLY);
		comboEnfermedad.setFont(SWTResourceManager
							.getFont("Segoe UI", 10, SWT.NORMAL));
		FormData fd_comboEnfermedad = new FormData();
		fd_comboEnfermedad.right = new FormAttachment(txtCruza, 0, SWT.RIGHT);
		fd_comboEnfermedad.width = 105;
		fd_comboEnfermedad.left = new FormAttachment(nroParcela, 0, SWT.LEFT);
		comboEnfermedad.setLayoutData(fd_comboEnfermedad);
		comboEnfermedad.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Refreshes the limit fields first, because reloading the value writes nroValor, and
			// its verify listener needs txtDecimales to be current.
			public void widgetSelected(SelectionEvent e) {
				mostrarDatosEnfermedad();
				recuperarValorEnfermedadRepeticion();
			}
		});

		// Recuperar las enfermedades
		enfermedadController = EnfermedadController.getInstance();
		enfermedades = new ArrayList<Enfermedad>();
		enfermedades = enfermedadController.obtenerEnfermedades();
		comboViewerEnfemedad = new ComboViewer(comboEnfermedad);
		comboViewerEnfemedad.setContentProvider(new ArrayContentProvider());
		comboViewerEnfemedad.setLabelProvider(new EnfermedadLabelProvider());
		comboViewerEnfemedad.setInput(enfermedades);

		Label lblValor = new Label(shlCargaDeEnfermedades, SWT.NONE);
		FormData fd_lblValor = new FormData();
		fd_lblValor.top = new FormAttachment(lblEnfermedad, 35);
		lblValor.setLayoutData(fd_lblValor);
		// Caption for the minimum field.
		lblValor.setText("M\u00c3\u00adnimo");

		Label lblMximo = new Label(shlCargaDeEnfermedades, SWT.NONE);
		lblMximo.setText("M\u00c3\u00a1ximo");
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

		// The minimum, maximum and decimals fields are read-only copies of the selected disease's
		// limits.
		txtMaximo = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		fd_lblMximo.right = new FormAttachment(txtMaximo, -6);
		txtMaximo.setEditable(false);
		FormData fd_txtMaximo = new FormData();
		fd_txtMaximo.top = new FormAttachment(comboEnfermedad, 21);
		fd_txtMaximo.right = new FormAttachment(57);
		fd_txtMaximo.left = new FormAttachment(0, 256);
		txtMaximo.setLayoutData(fd_txtMaximo);

		txtDecimales = new Text(shlCargaDeEnfermedades, SWT.BORDER
						| SWT.RIGHT);
		txtDecimales.setEditable(false);
		FormData fd_txtDecimales = new FormData();
		fd_txtDecimales.right = new FormAttachment(100, -74);
		fd_txtDecimales.left = new FormAttachment(lblDecimales, 6);
		txtDecimales.setLayoutData(fd_txtDecimales);

		Label lblValor_1 = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		fd_lblValor.bottom = new FormAttachment(100, -140);
		lblValor_1.setText("Valor:");
		lblValor_1.setFont(SWTResourceManager
							.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblValor_1 = new FormData();
		fd_lblValor_1.top = new FormAttachment(lblValor, 6);
		fd_lblValor_1.left = new FormAttachment(lblLinea, 0, SWT.LEFT);
		lblValor_1.setLayoutData(fd_lblValor_1);

		nroValor = new Text(shlCargaDeEnfermedades, SWT.BORDER | SWT.RIGHT);
		// Entering the value field enables Grabar even while the field is empty.
		nroValor.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				btnGrabar.setEnabled(true);
			}
		});
		nroValor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				Double valor = null;
				System.out.println("nroValor released:" + e.toString());
				if (e.keyCode == SWT.ARROW_UP) {
					System.out.println("nroValor released: ARROW_UP");
					avanzarParcela();
				}
				if (e.keyCode == SWT.ARROW_DOWN) {
					System.out.println("nroValor released: ARROW_DOWN");
					avanzarParcela();
				}
				if (e.keyCode == SWT.KEYPAD_CR) {
					// On a valid value the text is rounded and written back, saved, and the
					// spinner advances only when the save succeeds. An invalid value is ignored
					// here without showing the error decoration.
					if (validarValor() == 0) {
						valor = redondearValor(nroValor.getText());
						if (GrabarEnfermedadRepeticion(valor)) {
							avanzarParcela();
						}
					}
				}
			}
		});
		// Keeps Grabar enabled only while the value field has text.
		nroValor.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				System.out.println("Evente modifyText: " + e);
				if (nroValor.getText().length() == 0) {
					btnGrabar.setEnabled(false);
				}
				else {
					btnGrabar.setEnabled(true);
				}
			}
		});
		nroValor.addVerifyListener(new VerifyListener() {
			// e.text is the text about to be inserted: one character when typing, the whole string
			// on paste or setText, and empty on deletion, which the loop then lets through. The
			// listener rejects any '.' when decimals is 0, a single typed '.' when the field
			// already has one after the first position, and any character other than a digit or
			// '.', so negative numbers can't be entered. Example with 2 decimals and "12.5":
			// typing '.' is refused, typing '7' is allowed.
			public void verifyText(VerifyEvent e) {
				System.out.println("Evento verifyText: " + e);
				Integer dec = Integer.parseInt(txtDecimales.getText());
				String texto = e.text;
				char[] chars = new char[texto.length()];
				texto.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (('.' == chars[i]) && (dec == 0)) {
						e.doit = false;
						break;
					}
					if (('.' == chars[i]) && (dec > 0) && (nroValor.getText().indexOf('.') > 0) && (chars.length == 1)) {
						e.doit = false;
						break;
					}
					if (!('0' <= chars[i] && chars[i] <= '9' || '.' == chars[i])) {
						e.doit = false;
						break;
					}
				}
			}
		});
		FormData fd_nroValor = new FormData();
		fd_nroValor.left = new FormAttachment(lblValor_1, 7);
		fd_nroValor.top = new FormAttachment(lblValor, 6);
		nroValor.setLayoutData(fd_nroValor);

		// Error decoration on the value field; the Grabar listener stores the message in its
		// description text and shows it only when that text is non-empty.
		ControlDecoration controlDecoration = new ControlDecoration(nroValor, SWT.RIGHT | SWT.CENTER);
		controlDecoration.setMarginWidth(2);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		controlDecoration.setImage(fieldDecoration.getImage());
		controlDecoration.hide();
		btnGrabar = new Button(shlCargaDeEnfermedades, SWT.NONE);
		// Loads the save icon from the class path, while the delete icon further down comes from
		// the plugin through ResourceManager.
		btnGrabar.setImage(ImageDescriptor.createFromFile(CargaEnfermedadRepeticionDialog.class, "/icons/guardar.png").createImage());
		// Saving is bound to mouseUp, so it runs on a mouse release over the button and not
		// through a selection event.
		btnGrabar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				System.out.println("mouseUp: " + e.toString());
				Double valor = null;

				// Clears the previous error first, so an empty description after the switch means
				// validarValor returned 0.
				controlDecoration.setDescriptionText("");
				controlDecoration.hide();
				// Validar los datos (validarValor devuelve 0 si esta ok)
				System.out.println("Validando Datos: " + e.toString());
				switch (validarValor()) {
				case 1:
					controlDecoration.setDescriptionText("El dato no es un numero valido. Verifique!");
					break;
				case 2:
					controlDecoration.setDescriptionText("El dato es menor al minimo. Verifique!");
					break;
				case 3:
					controlDecoration.setDescriptionText("El dato es mayor al maximo. Verifique!");
					break;
				case 4:
					controlDecoration.setDescriptionText("Para grabar debe ingresar algun valor!");
					break;
				default:
					break;
				}
				if (controlDecoration.getDescriptionText().length() > 0) {
					controlDecoration.show();
				}
				else {
					// Grabar la información
					valor = redondearValor(nroValor.getText());
					if (GrabarEnfermedadRepeticion(valor)) {
						avanzarParcela();
					}
				}
			}
		});
		FormData fd_btnGrabar = new FormData();
	
		btnGrabar.setLayoutData(fd_btnGrabar);
		btnGrabar.setText("Grabar");

		Label lblRep = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblRep.setText("# Rep :");
		lblRep.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		FormData fd_lblRep = new FormData();
		fd_lblRep.top = new FormAttachment(lblLinea, 6);
		lblRep.setLayoutData(fd_lblRep);

		Label lblTrat = new Label(shlCargaDeEnfermedades, SWT.RIGHT);
		lblTrat.setText("# Trat :");
		lblTrat.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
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

		Label label = new Label(shlCargaDeEnfermedades, SWT.SEPARATOR | SWT.HORIZONTAL);
		// Several FormData objects made earlier get their remaining edges here, once the separator
		// they attach to exists.
		fd_btnGrabar.right = new FormAttachment(label, 0, SWT.RIGHT);
		fd_txtDecimales.top = new FormAttachment(label, 59);
		fd_lblDecimales.top = new FormAttachment(label, 64);
		fd_comboEnfermedad.top = new FormAttachment(label, 13);
		FormData fd_label = new FormData();
		fd_label.bottom = new FormAttachment(lblEnfermedad, -12);
		fd_label.top = new FormAttachment(txtTrat, 19);
		fd_label.right = new FormAttachment(0, 533);
		fd_label.left = new FormAttachment(0, 10);
		label.setLayoutData(fd_label);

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

		// Selects the first disease so the fill methods in open() find an element at the selection
		// index.
		comboEnfermedad.select(0);

		Label label_1 = new Label(shlCargaDeEnfermedades, SWT.SEPARATOR | SWT.HORIZONTAL);
		fd_btnGrabar.top = new FormAttachment(label_1, 6);
		FormData fd_label_1 = new FormData();
		fd_label_1.bottom = new FormAttachment(100, -43);
		fd_label_1.left = new FormAttachment(0, 10);
		fd_label_1.right = new FormAttachment(100, -6);
		label_1.setLayoutData(fd_label_1);
		formToolkit.adapt(label_1, true, true);

		Label lblIngresar = new Label(shlCargaDeEnfermedades, SWT.NONE);
		fd_nroValor.right = new FormAttachment(lblIngresar, -6);
		fd_txtDecimales.bottom = new FormAttachment(lblIngresar, -8);
		fd_label_1.top = new FormAttachment(lblIngresar, 30);
		fd_txtMaximo.bottom = new FormAttachment(100, -159);
		FormData fd_lblIngresar = new FormData();
		fd_lblIngresar.top = new FormAttachment(txtMaximo, 8);
		fd_lblIngresar.left = new FormAttachment(lblMximo, 0, SWT.LEFT);
		fd_lblIngresar.right = new FormAttachment(100, -47);
		lblIngresar.setLayoutData(fd_lblIngresar);
		formToolkit.adapt(lblIngresar, true, true);
		// On-screen rules: 0 means no reading, values must lie between the minimum and maximum,
		// and extra decimals are rounded.
		lblIngresar.setText("* Ingresar 0 si no hay lecturas.\r\n* Ingresar un valor entre el m\u00c3\u00adnimo y m\u00c3\u00a1ximo permitido\r\n* En caso de haber decimales, si se ingresan mas que \r\n   lo definido, se redondea.");

		btnBorrar = new Button(shlCargaDeEnfermedades, SWT.NONE);
		fd_btnGrabar.left = new FormAttachment(0, 427);
		btnBorrar.setImage(ResourceManager.getPluginImage("ar.com.ralvono.cseagro.core", "icons/eliminar.png"));
		FormData fd_btnBorrar = new FormData();
		fd_btnBorrar.left = new FormAttachment(btnGrabar, -136, SWT.LEFT);
		fd_btnBorrar.top = new FormAttachment(btnGrabar, 0, SWT.TOP);
		fd_btnBorrar.right = new FormAttachment(btnGrabar, -30);
		btnBorrar.setLayoutData(fd_btnBorrar);
		formToolkit.adapt(btnBorrar, true, true);
		btnBorrar.setText("Borrar");
		// Deletes the reading for the current plot and disease, then advances whether or not the
		// delete succeeded.
		btnBorrar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				System.out.println("Borrar mouseUp: " + e.toString());
				borrarEnfermedadRepeticion();
				avanzarParcela();
			}
		});
		
		// Tab order runs top to bottom and ends on the value field and Grabar; the delete button
		// is not in the list.
		shlCargaDeEnfermedades.setTabList(new Control[]{nroParcela, txtCruza, txtRepe, txtTrat, comboEnfermedad, txtMinimo, txtMaximo, txtDecimales, nroValor, btnGrabar});

		// Focus is requested on the combo and then on the value field, so typing starts in the
		// value field.
		comboEnfermedad.forceFocus();
		nroValor.setFocus();
	}

	/** Recuperar los datos de la repetición seleccionada */
	private void recuperarDatosRepeticion() {
		// Looks the plot up again through EnsayoController by trial id and the spinner's plot
		// number, not from the Repeticiones list.
		int intParcela = Integer.parseInt(nroParcela.getText());
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion parcela = ensayoController.obtenerRepeticion(ensayo.getId().intValue(), intParcela);
		txtCruza.setText(parcela.getLinea().getCruza());
		txtRepe.setText(parcela.getNroRepeticion().toString());
		txtTrat.setText(parcela.getNroTratamiento().toString());
	}

	/** Recuperar el valor de la enfermedad de la parcela y mostrarlo en el campo correspondiente */
	private void recuperarValorEnfermedadRepeticion() {
		// Clears the field first, so a plot with no stored reading for the selected disease shows
		// an empty value.
		int intParcela = Integer.parseInt(nroParcela.getText());
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion rep = ensayoController.obtenerRepeticion(ensayo.getId().intValue(), intParcela);
		Enfermedad e = (Enfermedad) comboViewerEnfemedad.getElementAt(comboEnfermedad.getSelectionIndex());
		nroValor.setText("");
		EnfermedadRepeticion er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(rep, e);
		if (er != null) {
			// Formats with the disease's own decimal count, so a stored 12.0 with 1 decimal shows
			// as "12.0".
			nroValor.setText(formatearValorEnfermedad(er.getValor(), e));
		}
	}

	/**
	 * True once this dialog has written or deleted a reading since open() was called.
	 */
	public boolean isModificado() {
		return modificado;
	}

	/**
	 * Copies the selected disease's minimum, maximum and decimal count into the read-only fields,
	 * using each value's toString.
	 */
	public void mostrarDatosEnfermedad() {
		Enfermedad e = (Enfermedad) comboViewerEnfemedad.getElementAt(comboEnfermedad.getSelectionIndex());
		txtMinimo.setText(e.getValorMinimo().toString());
		txtMaximo.setText(e.getValorMaximo().toString());
		txtDecimales.setText(e.getCantDecimales().toString());
	}

	/** returns 
	 *     0 si ok
	 *     1 si no es valor
	 *     2 si es menor al minimo
	 *     3 si es mayor al maximo
	 *     4 Sin valores para grabar */
	private int validarValor() {
		Double valor = null;
		// verificar que sea un valor numerico valido
		try {
			valor = Double.parseDouble(nroValor.getText());
		}
		catch (NumberFormatException e) {
			return 1;
		}

		// Zero is exempt from both range checks, matching the on-screen rule that 0 records no
		// reading.
		if ((valor < Double.parseDouble(txtMinimo.getText())) && (valor != 0)) {
			return 2;
		}

		if ((valor > Double.parseDouble(txtMaximo.getText())) && (valor != 0)) {
			return 3;
		}

		if (nroValor.getText() == "") {
			return 4;
		}
		return 0;
	}

	/** Formatear el valor ingresado en el campo de la pantalla de acuerdo 
	 * a la cantidad de decimales de la enfermedad */
	private String formatearValor(String strValor) {
		String tmp = null;
		Double valor = null;

		try {
			valor = Double.parseDouble(strValor);
		}
		catch (NumberFormatException e) {
			return null;
		}

		// Builds a DecimalFormat pattern from txtDecimales. Example: 0 decimals gives "#0" and 3
		// gives "#0.000"; the pattern has no grouping, so no thousands separator appears.
		String patron = "#0";
		if (Integer.valueOf(txtDecimales.getText()) > 0) {
			patron = patron + ".";
		}
		for (int x = 1; x <= Integer.valueOf(txtDecimales.getText()); x++) {
			patron = patron + "0";
		}
		NumberFormat fmt = new DecimalFormat(patron);
		System.out.println(">> Formateado: " + fmt.format(valor));
		tmp = fmt.format(valor);
		// DecimalFormat uses the default locale's decimal separator, which may be a comma; turning
		// it into '.' keeps the text readable by Double.parseDouble and acceptable to the verify
		// listener.
		tmp = tmp.replace(",", ".");
		System.out.println("Valor Campo Pantalla: " + nroValor.getText());
		return tmp;
	}

	/** Convierte el valor ingresado en el campo con la cantidad 
	 * de decimales de la enfermedad */
	private Double redondearValor(String strValor) {
		Double valor = null;
		String tmp = null;
		// Formatear el valor ingresado
		tmp = formatearValor(strValor);
		valor = Double.parseDouble(tmp);
		nroValor.setText(tmp);
		System.out.println("Valor Campo Pantalla: " + nroValor.getText());
		return (valor);
	}

	/** Activa el siguiente nroParcela*/
	private void avanzarParcela() {
		try {
			nroParcela.setSelection(nroParcela.getSelection() + 1);
		}
		catch (SWTException e1) {
		}
	}

	/** Grabar la enfermedad */
	private boolean GrabarEnfermedadRepeticion(Double valor) {
		int intParcela = Integer.parseInt(nroParcela.getText());
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion rep = ensayoController.obtenerRepeticion(ensayo.getId().intValue(), intParcela);
		Enfermedad e = (Enfermedad) comboViewerEnfemedad.getElementAt(comboEnfermedad.getSelectionIndex());

		EnfermedadRepeticion er = new EnfermedadRepeticion();
		EnfermedadRepeticionController enfermedadRepeticionController = EnfermedadRepeticionController.getInstance();
		er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(rep, e);
		if (er == null) {
			// Crear el objeto enfermedad repeticion
			er = new EnfermedadRepeticion(rep, e, valor);
			// Grabar la enfermedad repeticion
			if (this.enfermedadRepeticionController.agregar(er)) {
				modificado = true;
				return true;
			}
		}
		else {
			er.setValor(valor);
			// actualizar la enfermedad repeticion
			if (this.enfermedadRepeticionController.modificar(er)) {
				modificado = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Same pattern logic as formatearValor, but driven by the given disease's decimal count
	 * instead of the txtDecimales field, so it works before that field is filled.
	 */
	private String formatearValorEnfermedad(Double Valor, Enfermedad e) {
		String resultado = null;
		String patron = "#0";
		if (Integer.valueOf(e.getCantDecimales()) > 0) {
			patron = patron + ".";
		}
		for (int x = 1; x <= Integer.valueOf(e.getCantDecimales()); x++) {
			patron = patron + "0";
		}
		NumberFormat fmt = new DecimalFormat(patron);
		System.out.println(">> Formateado: " + fmt.format(Valor));
		String tmp = fmt.format(Valor);
		tmp = tmp.replace(",", ".");
		resultado = tmp;
		return resultado;
	}

	/**
	 * Borra la relacion enfermedad repeticion
	 */
	private boolean borrarEnfermedadRepeticion() {
		boolean ret = true;
		EnsayoController ensayoController = EnsayoController.getInstance();
		Repeticion rep = ensayoController.obtenerRepeticion(ensayo.getId().intValue(), Integer.parseInt(nroParcela.getText()));
		Enfermedad e = (Enfermedad) comboViewerEnfemedad.getElementAt(comboEnfermedad.getSelectionIndex());
		EnfermedadRepeticion er = new EnfermedadRepeticion();
		EnfermedadRepeticionController enfermedadRepeticionController = EnfermedadRepeticionController.getInstance();
		er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(rep, e);
		if (er != null) {
			ret = enfermedadRepeticionController.eliminar(er);
			modificado = true;
		}
		return ret;
	}

	/**
	 * Static helpers let code holding a dialog reach the Grabar button, the value and decimals
	 * fields, and the validate, round, save, advance and delete steps.
	 */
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

	/**
	 * Delegates to redondearValor, which also rewrites the value field with the rounded text.
	 */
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
