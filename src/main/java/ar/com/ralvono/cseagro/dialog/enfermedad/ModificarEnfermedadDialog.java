/*
 * Modal JFace dialog for adding, editing, deleting or showing one Enfermedad record, with the mode
 * taken from the ModoABMEnum passed to the constructor. createDialogArea builds a two-column grid
 * of labels and fields. In update, delete and display modes it fills that grid from the given
 * Enfermedad and locks fields as the mode requires. createButtonsForButtonBar then adds one action
 * button whose id matches the mode, plus Volver. buttonPressed reads the widgets back, builds a
 * new Enfermedad or edits the given one, checks isComplete, and passes the record to the
 * EnfermedadController singleton, closing only when the controller reports success.
 */
package ar.com.ralvono.cseagro.dialog.enfermedad;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.enums.ModoABMEnum;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
import org.eclipse.wb.swt.SWTResourceManager;

public class ModificarEnfermedadDialog extends Dialog {
	/**
	 * Custom button ids routed through buttonPressed; the mode's action button uses one of
	 * AGREGAR, MODIFICAR or ELIMINAR, and VOLVER is always added to close without saving.
	 */
	private static final int VOLVER  = 999;
	private static final int AGREGAR    = 1;
	private static final int MODIFICAR  = 5;
	private static final int ELIMINAR   = 99;
	/**
	 * Decides which fields are filled or locked and which action button appears; it stays null
	 * when the three-argument constructor is used.
	 */
	private ModoABMEnum _modoABM;
	
	private EnfermedadController controller;
	private IWorkbenchWindow window;

	/**
	 * Record being edited, deleted or shown; in update mode both buttonPressed and the tipo-dato
	 * combo listener write edits straight into this object.
	 */
	private Enfermedad enfermedad = null;
	private Text sEnfermedad;
	private Text nroValorMinimo;
	private Text nroValorMaximo;
	private Text txtCode;
	private Text txtCode_with;

	private Spinner nroCantidadDecimales;
	private Spinner nroOrdenProcal;
	private Spinner nroColDataLogger;
	
	/**
	 * Holds whichever action button the mode created, so Enter or Tab on the PROCAL spinner can
	 * move focus to it; no action button is created in display mode, hence the null check where it
	 * is used.
	 */
	private Button agregar;
	private Font boldFont;
	private Label lblTipoDato;
	private Combo combo_tipodato;

	/**
	 * Leaves _modoABM null, so createDialogArea neither fills nor locks any field.
	 */
	public ModificarEnfermedadDialog(Shell parentShell,
			IWorkbenchWindow window, Enfermedad enfermedad) {
		super(parentShell);
		this.window = window;
		this.enfermedad = enfermedad;		
	}
	
	public ModificarEnfermedadDialog(Shell parentShell,
			IWorkbenchWindow window, Enfermedad enfermedad, ModoABMEnum modoABM) {
		super(parentShell);
		this.window = window;
		this.enfermedad = enfermedad;		
		_modoABM    = modoABM;
	}
	

	/**
	 * Configure the shell.
	 *
	 * @param newShell
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText("ABM Enfermedad");
		newShell.setSize(new Point(350, 460));
		newShell.setLocation(ScreenSize.getLocationX(350), ScreenSize.getLocationY(200));
	}

	/**
     * Builds the dialog area.
     */
    protected Control createDialogArea(Composite parent) {
    	// The controller is looked up when the contents are built, so the add, modify and delete
    	// helpers work only after createDialogArea has run.
    	controller = EnfermedadController.getInstance();
        Composite composite = new Composite(parent, SWT.NONE);
                
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setLayout(gridLayout);
        
        GridData gridData = new GridData( GridData.FILL_BOTH);
        gridData.horizontalSpan = 5;
        gridData.widthHint = 400;
        gridData.heightHint = 550;

        boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
        
        // gridData is reused only for its heightHint, which a fresh GridData leaves at
        // SWT.DEFAULT, so new GridData(150, gridData.heightHint) gives a 150-pixel-wide field of
        // natural height.
        gridData = new GridData();
        gridData.widthHint = 150;
        
        Label l = new Label(composite, SWT.WRAP);
        l.setText("Enfermedad:");
        l.setFont(boldFont); 
        
        sEnfermedad = new Text(composite, SWT.SINGLE | SWT.BORDER);
        sEnfermedad.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}

			// Enter, keypad Enter or Tab moves focus to the minimum field; the same pattern chains
			// minimum, maximum, decimals, PROCAL order and the action button into a fixed field
			// order.
			public void keyPressed(KeyEvent e) {
				if(e.keyCode==SWT.CR ||
				   e.keyCode==SWT.KEYPAD_CR ||
				   e.keyCode==SWT.TAB) {
					nroValorMinimo.setFocus();
				}
			}
        });
        sEnfermedad.setLayoutData(new GridData(150, gridData.heightHint));
        
    	l = new Label(composite, SWT.WRAP);
        l.setText("Valor M\u00ednimo:");
        l.setFont(boldFont);
        nroValorMinimo = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
        nroValorMinimo.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.keyCode==SWT.CR ||
				   e.keyCode==SWT.KEYPAD_CR ||
				   e.keyCode==SWT.TAB) {
					nroValorMaximo.setFocus();
				}
			}
        });
        
        // only digits are accepted
        nroValorMinimo.addListener(SWT.Verify, new Listener() {
           // e.text holds only the text being inserted, so deletions (empty text) pass, while a
           // typed or pasted string with any non-digit, such as "12a" or "-5", is rejected whole;
           // the field can therefore hold only an unsigned integer or nothing.
           public void handleEvent(Event e) {
              String string = e.text;
              char[] chars = new char[string.length()];
              string.getChars(0, chars.length, chars, 0);
              for (int i = 0; i < chars.length; i++) {
                 if (!('0' <= chars[i] && chars[i] <= '9')) {
                	 e.doit = false;
                    return;
                 }
              }
           }
        });
        nroValorMinimo.setLayoutData(new GridData(100, gridData.heightHint));
        
    	l = new Label(composite, SWT.WRAP);
        l.setText("Valor M\u00e1ximo:");
        l.setFont(boldFont);
        nroValorMaximo = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
        nroValorMaximo.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.keyCode==SWT.CR ||
				   e.keyCode==SWT.KEYPAD_CR ||
				   e.keyCode==SWT.TAB) {
					nroCantidadDecimales.setFocus();
				}
			}
        });
        
        // only digits are accepted
        nroValorMaximo.addListener(SWT.Verify, new Listener() {
           public void handleEvent(Event e) {
              String string = e.text;
              char[] chars = new char[string.length()];
              string.getChars(0, chars.length, chars, 0);
              for (int i = 0; i < chars.length; i++) {
                 if (!('0' <= chars[i] && chars[i] <= '9')) {
                	 e.doit = false;
                    return;
                 }
              }
           }
        });
        nroValorMaximo.setLayoutData(new GridData(100, gridData.heightHint));
        
    	l = new Label(composite, SWT.WRAP);
        l.setText("Decimales:");
        l.setFont(boldFont);
        nroCantidadDecimales = new Spinner(composite, SWT.BORDER);
        // Decimal places are limited to 0 through 4; the PROCAL and DataLogger spinners keep SWT's
        // default range of 0 to 100, and setSelection later clamps stored values into these
        // ranges.
        nroCantidadDecimales.setMinimum(0);
        nroCantidadDecimales.setMaximum(4);
        nroCantidadDecimales.setIncrement(1);
        nroCantidadDecimales.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.keyCode==SWT.CR ||
				   e.keyCode==SWT.KEYPAD_CR ||
				   e.keyCode==SWT.TAB) {
					nroOrdenProcal.setFocus();
				}
			}
        });
        nroCantidadDecimales.setLayoutData(new GridData(50, gridData.heightHint));
        
        l = new Label(composite, SWT.WRAP);
        l.setText("Orden en PROCAL:");
        l.setFont(boldFont);
        nroOrdenProcal = new Spinner(composite, SWT.BORDER);
        nroOrdenProcal.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.keyCode==SWT.CR ||
				   e.keyCode==SWT.KEYPAD_CR || 
				   e.keyCode==SWT.TAB) {
					// agregar is null when the mode adds no action button, as in display mode.
					if (agregar != null) agregar.setFocus();
				}
			}
        });
        gridData.widthHint = 50;
        nroOrdenProcal.setLayoutData(new GridData(50, gridData.heightHint));

        l = new Label(composite, SWT.WRAP);
        l.setText("Col de DataLogger:");
        l.setFont(boldFont);
        nroColDataLogger = new Spinner(composite, SWT.BORDER);
        nroColDataLogger.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}
			public void keyPressed(KeyEvent e) {
				if(e.keyCode==SWT.CR ||
				   e.keyCode==SWT.KEYPAD_CR || 
				   e.keyCode==SWT.TAB) {
					// Enter or Tab here also leads to the PROCAL spinner, so from the DataLogger
					// column the chain continues through PROCAL to the action button.
					nroOrdenProcal.setFocus();
				}
			}
        });
        gridData.widthHint = 50;
        nroColDataLogger.setLayoutData(new GridData(50, gridData.heightHint));
        
        lblTipoDato = new Label(composite, SWT.NONE);
        lblTipoDato.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblTipoDato.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
        lblTipoDato.setText("Tipo Dato");
                
        combo_tipodato = new Combo(composite, SWT.READ_ONLY);
        combo_tipodato.setItems(new String[] {"COBB", "ESCALA:1:4", "ESCALA:1:9"});
        combo_tipodato.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        combo_tipodato.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				System.out.println(combo_tipodato.getText());
				if (enfermedad != null) // al agregar (MODO_NEW) el tipo se toma del combo en buttonPressed
					enfermedad.setTipoDato(combo_tipodato.getText().trim());
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				System.out.println(combo_tipodato.getText());
				if (enfermedad != null) // al agregar (MODO_NEW) el tipo se toma del combo en buttonPressed
					enfermedad.setTipoDato(combo_tipodato.getText().trim());
			}		
		});
        
		l = new Label(composite, SWT.WRAP);
        l.setText("Code:");
        l.setFont(boldFont);
        txtCode = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		txtCode.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// Upper-cases on leaving the field; buttonPressed upper-cases again, so the stored
				// code is upper case even if the field never lost focus.
				txtCode.setText(txtCode.getText().toUpperCase());
			}
			@Override
			public void focusGained(FocusEvent e) {
				
			}
		});
		txtCode.setLayoutData(new GridData(100, gridData.heightHint));
		
		l = new Label(composite, SWT.WRAP);
        l.setText("Code with:");
        l.setFont(boldFont);
        txtCode_with = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		txtCode_with.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				txtCode_with.setText(txtCode_with.getText().toUpperCase());
			}
			@Override
			public void focusGained(FocusEvent e) {
				
			}
		});
		txtCode_with.setLayoutData(new GridData(100, gridData.heightHint));
        
        sEnfermedad.setFocus();
		
		// Update, delete and display modes copy the record into the widgets; enfermedad and its
		// minimum and maximum values must be non-null here because toString is called on them.
		if (_modoABM == ModoABMEnum.MODO_UPD || _modoABM == ModoABMEnum.MODO_DEL || _modoABM == ModoABMEnum.MODO_DSP) {
			sEnfermedad.setText(enfermedad.getDescripcion());
			nroValorMinimo.setText(enfermedad.getValorMinimo().toString());
			nroValorMaximo.setText(enfermedad.getValorMaximo().toString());
			nroCantidadDecimales.setSelection(enfermedad.getCantDecimales());
			nroOrdenProcal.setSelection(enfermedad.getOrdenPROCAL());
			nroColDataLogger.setSelection(enfermedad.getColDataLogger());
			// indexOf returns -1 for a type not among the three items, and Combo.select ignores
			// out-of-range indexes, so such a record shows an empty combo.
			combo_tipodato.select(combo_tipodato.indexOf(enfermedad.getTipoDato()));
			// Null codes leave the fields empty, matching how buttonPressed turns an empty code
			// field back into null.
			if (enfermedad.getCode() != null) {
				txtCode.setText(enfermedad.getCode());
			}
			if (enfermedad.getCode_with() != null) {
				txtCode_with.setText(enfermedad.getCode_with());
			}
			// Delete mode only shows the record: text fields become read-only and spinners and
			// code fields disabled, so Eliminar acts on the values as loaded.
			if(_modoABM == ModoABMEnum.MODO_DEL) {
				sEnfermedad.setEditable(false);
				nroValorMinimo.setEditable(false);
				nroValorMaximo.setEditable(false);
				nroCantidadDecimales.setEnabled(false);
				nroColDataLogger.setEnabled(false);
				nroOrdenProcal.setEnabled(false);
				txtCode.setEnabled(false);
				txtCode_with.setEnabled(false);
			}
		}
		// The combo is disabled in delete and display modes; in display mode the other fields stay
		// editable, but no action button exists to save them.
		if ((_modoABM == ModoABMEnum.MODO_DEL) ||  (_modoABM == ModoABMEnum.MODO_DSP)) {
			combo_tipodato.setEnabled(false);
		}
		
    	return parent;
    }
    
    /**
     * Returns false and shows a duplicate-data error when the controller refuses the record,
     * leaving the dialog open for corrections; buttonPressed closes only on true.
     */
    private boolean agregarEnfermedad(Enfermedad enfermedad) {
		if (!controller.agregar(enfermedad)) {		
			MessageDialog.openError(window.getShell(), "Error",
			"Ya existe una enfermedad con los mismos datos ingresados");
			return false;
		}
		return true;
	}

	/**
	 * Same contract as agregarEnfermedad for updates: a false result from the controller is
	 * reported as a clash with existing data.
	 */
	private boolean modificarEnfermedad(Enfermedad enfermedad) {
		if(!controller.modificar(enfermedad)) {
			MessageDialog.openError(window.getShell(), "Error",
			"Ya existe una enfermedad con los mismos datos ingresados");
			return false;
		}
		return true;
	}
	
	/**
	 * A refused delete shows a generic failure message and keeps the dialog open.
	 */
	private boolean eliminarEnfermedad(Enfermedad enfermedad) {
		if (!controller.eliminar(enfermedad)) {
			MessageDialog.openError(window.getShell(), "Error", "No se pudo eliminar la Enfermedad!");
			return false;
		}
		return true;
	}

	protected void createButtonsForButtonBar(Composite parent) {		 
		Display display = window.getShell().getDisplay();
		Image image	= null;
		// Only the mode's action button gets its id, so buttonPressed receives AGREGAR only in
		// MODO_NEW, MODIFICAR only in MODO_UPD and ELIMINAR only in MODO_DEL; MODO_DSP falls to
		// default and gets just Volver. The action button is created as the default button, so
		// Enter in the shell activates it.
		switch(_modoABM){
			case MODO_NEW		:			
				agregar = createButton(parent, AGREGAR, "Agregar", true);
				image = new Image(display,ModificarEnfermedadDialog.class.getResourceAsStream("/icons/agregar.png"));
				getButton(AGREGAR).setImage(image);
				break;
			case MODO_DEL		: 				
				agregar = createButton(parent, ELIMINAR, "Eliminar", true);
				image = new Image(display,ModificarEnfermedadDialog.class.getResourceAsStream("/icons/eliminar.png"));
				getButton(ELIMINAR).setImage(image);
				break;
			case MODO_UPD		: 			
				agregar = createButton(parent, MODIFICAR, "Modificar", true);
				image = new Image(display,ModificarEnfermedadDialog.class.getResourceAsStream("/icons/modificar.png"));
				getButton(MODIFICAR).setImage(image);
				break;
			default			:		
		}
		createButton(parent, VOLVER, "Volver", false);
		image = new Image(display,AgregarEnfermedadDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
	}

	/**
	 * Replaces JFace's OK and Cancel handling: only these four ids act, and the dialog closes only
	 * after a successful controller call or through Volver.
	 */
	protected void buttonPressed(int buttonId) {
		switch(buttonId) {
		case(AGREGAR)	:
			// The check runs before parsing because the digit filter still allows an empty field,
			// which Integer.parseInt would reject.
			if (this.nroValorMinimo.getText().equals("") || this.nroValorMaximo.getText().equals("")) {
				MessageDialog.openInformation(window.getShell(), "Informaci\u00f3n", "Los datos de la linea no est\u00e1n completos.");
				break;
			}
			// A new record is built from the widgets; for example, minimum "0", maximum "9", 1
			// decimal and PROCAL order 3 give Enfermedad(description, 0, 9, 1, 3), with the column
			// and type set just after.
			Enfermedad e = new Enfermedad(sEnfermedad.getText().trim(),
					Integer.valueOf(Integer.parseInt(this.nroValorMinimo.getText())), 
					Integer.valueOf(Integer.parseInt(this.nroValorMaximo.getText())),
					Integer.valueOf(this.nroCantidadDecimales.getSelection()), 
					Integer.valueOf(this.nroOrdenProcal.getSelection()));
			e.setColDataLogger(this.nroColDataLogger.getSelection());
			e.setTipoDato(combo_tipodato.getText().trim());
			// Empty code fields become null rather than an empty string, and non-empty ones are
			// upper-cased.
			if (!(txtCode.getText().equals(""))) {
				e.setCode(txtCode.getText().toUpperCase());
			} else {
				e.setCode(null);
			}
			if (!(txtCode_with.getText().equals(""))) {
				e.setCode_with(txtCode_with.getText().toUpperCase());
			} else {
				e.setCode_with(null);
			}			
			// isComplete decides whether the remaining data suffices; on failure the message is
			// shown and the dialog stays open.
			if (!e.isComplete()) {
				MessageDialog
				.openInformation(window.getShell(),
				"Informaci\u00f3n",
				"Los datos de la linea no est\u00e1n completos.");
				break;
			}
			if(agregarEnfermedad(e)) {
				close();
			}
			break;
		case(MODIFICAR):
			if (this.nroValorMinimo.getText().equals("") || this.nroValorMaximo.getText().equals("")) {
				MessageDialog.openInformation(window.getShell(), "Informaci\u00f3n", "Los datos de la linea no est\u00e1n completos.");
				break;
			}
			// Edits are written into the passed object before isComplete runs, so if validation or
			// the controller fails, the caller's instance already holds the new values while the
			// dialog stays open.
			enfermedad.setDescripcion(this.sEnfermedad.getText().trim()); 
			enfermedad.setValorMinimo(Integer.parseInt(this.nroValorMinimo.getText()));
			enfermedad.setValorMaximo(Integer.parseInt(this.nroValorMaximo.getText()));
			enfermedad.setCantDecimales(this.nroCantidadDecimales.getSelection());
			enfermedad.setOrdenPROCAL(this.nroOrdenProcal.getSelection());
			enfermedad.setColDataLogger(this.nroColDataLogger.getSelection());
			if (!(txtCode.getText().equals(""))) {
				enfermedad.setCode(txtCode.getText().toUpperCase());
			} else {
				enfermedad.setCode(null);
			}
			if (!(txtCode_with.getText().equals(""))) {
				enfermedad.setCode_with(txtCode_with.getText().toUpperCase());
			} else {
				enfermedad.setCode_with(null);
			}
			if(!enfermedad.isComplete()) {
				MessageDialog
				.openInformation(window.getShell(),
				"Informaci\u00f3n",
				"Los datos de la linea no est\u00e1n completos.");
				break;
			}
			if (modificarEnfermedad(enfermedad))
				close();
			break;
		case(ELIMINAR) :
			// The && short-circuits, so the controller is called only after the user confirms;
			// declining the confirmation leaves the dialog open.
			if(MessageDialog.openConfirm(window.getShell(), "Confirmaci\u00f3n", "Desea eliminar la enfermedad " + enfermedad.getDescripcion() + " ?")
				&& eliminarEnfermedad(enfermedad)) {
				close();
			}
			break;
		case(VOLVER):
			close();
			break;
		}
	}

	/**
	 * Delegates to Dialog.close and returns its result, which tells whether the dialog actually
	 * closed.
	 */
	public boolean close() {
		return super.close();
	}
}
