/*
 * Collects an Excel file path, the start row, parcela/peso/KG-HA column numbers and an overwrite
 * flag, then imports the rows. For .xls files the row and column choices are validated and passed
 * to EnsayoPropioExcelReader; .xlsx and .xlsm files go to EnsayoPropioExcel2007Reader with the
 * Ensayo and ignore those choices. The imported rows are handed to CargaDatosExcelConfirmacion; if
 * it returns non-zero, modificado is set and this dialog closes, otherwise it stays open for
 * another attempt. Callers read isModificado() after the dialog ends.
 */
package ar.com.ralvono.cseagro.dialog.excel.ensayo;

import ar.com.ralvono.cseagro.exception.ImportarEnsayoPropioException;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.xls.EnsayoPropioExcel2007Reader;
import ar.com.ralvono.cseagro.util.xls.EnsayoPropioExcelReader;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

public class CargaDatosExcelDialog extends Dialog {

	/**
	 * Null until a file is chosen; OK refuses to proceed while it is null.
	 */
	private String filename = null;
	private Text nombreArchivo = null;
	private Button seleccionArchivo = null;
	private Combo comboColumParcela;
	private Combo comboColumnPeso;
	private Combo comboColumnKGHA;
	private Ensayo ensayo;
	private Button btnSobreescribirDatos;
	private Text textNroFila;
	/**
	 * Its shell parents the error messages and the confirmation dialog.
	 */
	private IWorkbenchWindow window;
	/**
	 * True only after the confirmation dialog returned a non-zero result.
	 */
	private boolean modificado;

	/**
	 * Create the dialog.
	 */
	public CargaDatosExcelDialog(Shell parentShell, IWorkbenchWindow window, Ensayo ensayo) {
		super(parentShell);
		// Title bar only, with no close box, so the dialog is left through OK or Cancel.
		setShellStyle(SWT.TITLE);
		this.ensayo = ensayo;
		this.window = window;
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Carga de Datos desde Excel");
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Four-column grid; the empty labels below fill unused cells so each widget lands in its
		// intended column.
		container.setLayout(new GridLayout(4, false));
		
		Label lblIngreseOSeleecione = new Label(container, SWT.NONE);
		lblIngreseOSeleecione.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
		GridData gd_lblIngreseOSeleecione = new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1);
		gd_lblIngreseOSeleecione.widthHint = 357;
		lblIngreseOSeleecione.setLayoutData(gd_lblIngreseOSeleecione);
		lblIngreseOSeleecione.setText("Seleccione el archivo Excel.");
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lblArchivo = new Label(container, SWT.NONE);
		lblArchivo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblArchivo.setText("Archivo:");
		GridData gd = new GridData();
		gd.widthHint = 250;
		this.nombreArchivo = new Text(container, SWT.BORDER);
		// The path box is only filled by the Examinar button.
		this.nombreArchivo.setEditable(false);
		this.nombreArchivo.setLayoutData(gd);
		
		this.seleccionArchivo = new Button(container, SWT.PUSH);
		this.seleccionArchivo.setText("Examinar...");
		this.seleccionArchivo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Enter on the button behaves the same as a click.
				widgetSelected(e);
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				CargaDatosExcelDialog.this.selectArchivo();
			}});
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lbl2 = new Label(container, SWT.NONE);
		lbl2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lbl2.setText("Excel 2007 o superior se cargan todas las columnas de ensayo");
		new Label(container, SWT.NONE);
		
		Label lbl3 = new Label(container, SWT.NONE);
		lbl3.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lbl3.setText("Excel inferior a 2007 se cargan las columnas de rendimiento.");

		
		Label lblNroDeFila = new Label(container, SWT.NONE);
		lblNroDeFila.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNroDeFila.setToolTipText("Nro de Fila donde comienzan los datos del ensayo");
		lblNroDeFila.setText("Nro de Fila:");
		
		// Parsed with Integer.parseInt only for .xls files.
		this.textNroFila = new Text(container, SWT.BORDER);
		this.textNroFila.setToolTipText("Nro de fila del archivo de excel donde comienzan los datos.");
		GridData gd_textNroFila = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_textNroFila.widthHint = 72;
		this.textNroFila.setLayoutData(gd_textNroFila);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lblColumnaDeExcel = new Label(container, SWT.NONE);
		lblColumnaDeExcel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblColumnaDeExcel.setText("Columna de excel para...");
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lblNroDeParcela = new Label(container, SWT.NONE);
		lblNroDeParcela.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNroDeParcela.setText("Nro de Parcela:");
		
		this.comboColumParcela = new Combo(container, SWT.READ_ONLY);
		// Items are "0" to "10", so the selection index equals the column number passed to the
		// reader; index 0 means the column is not in the file.
		this.comboColumParcela.setItems(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
		this.comboColumParcela.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		this.comboColumParcela.select(0);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lblPesoParcela = new Label(container, SWT.NONE);
		lblPesoParcela.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPesoParcela.setText("Peso Parcela:");
		
		this.comboColumnPeso = new Combo(container, SWT.READ_ONLY);
		this.comboColumnPeso.setItems(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
		this.comboColumnPeso.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		this.comboColumnPeso.select(0);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lblPesoKgha = new Label(container, SWT.NONE);
		lblPesoKgha.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPesoKgha.setText("Peso KG/HA:");
		
		this.comboColumnKGHA = new Combo(container, SWT.READ_ONLY);
		this.comboColumnKGHA.setItems(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
		this.comboColumnKGHA.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		this.comboColumnKGHA.select(0);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lblIndicaQue = new Label(container, SWT.NONE);
		lblIndicaQue.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.ITALIC));
		lblIndicaQue.setText("(0 indica que no esta el dato en el excel)");
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		this.btnSobreescribirDatos = new Button(container, SWT.CHECK);
		this.btnSobreescribirDatos.setToolTipText("indica si el proceso de importacion debe sobreescribir datos existentes");
		// Starts checked, so by default the import may replace existing values.
		this.btnSobreescribirDatos.setSelection(true);
		this.btnSobreescribirDatos.setText("Sobrescribir datos");
		new Label(container, SWT.NONE);

		return container;
	}
	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Registered with the standard ids, OK_ID 0 and CANCEL_ID 1, which buttonPressed switches
		// on.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}
	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(450, 405);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		List<Repeticion> repes = null;
		
		switch(buttonId){
		// OK: check the file, validate .xls choices, read the rows and open the confirmation.
		case 0:
			if(this.filename == null){
				MessageDialog.openError(this.window.getShell(), "Error",
						"Se debe seleccionar un archivo");
				return;
			}
			/* para archivos anteriores a Excel 2007 se validan la fila inicial y las columnas*/
			if(!this.filename.contains(".xlsx") && !this.filename.contains(".xlsm")){
				// Fails when the row box is blank or the parcela column is 0, for example row "5"
				// with parcela column 0 is rejected.
				if(this.textNroFila == null || this.textNroFila.getText().trim().length() == 0
						|| this.comboColumParcela.getSelectionIndex() == -1 
						|| this.comboColumParcela.getSelectionIndex() == 0){
					MessageDialog.openError(this.window.getShell(), "Error",
							"Se debe ingresar Nro de Fila inicial y Columna de Parcela");
					this.textNroFila.setFocus();
					return;
				}
				else if( (this.comboColumnKGHA.getSelectionIndex() == -1 || this.comboColumnKGHA.getSelectionIndex() == 0 )&&
						(this.comboColumnPeso.getSelectionIndex() == -1 || this.comboColumnPeso.getSelectionIndex() == 0 )){
					MessageDialog.openError(this.window.getShell(), "Error",
							"Se debe ingresar alguna Columna de Peso o Rinde !");
					this.comboColumnPeso.setFocus();
					return;
				}
				
				System.out.println(this.comboColumParcela.getSelectionIndex());
				System.out.println(this.comboColumnPeso.getSelectionIndex());
			}
			try {
				if(!this.filename.contains(".xlsx") && !this.filename.contains(".xlsm")){
					// The start row comes from the text box, so non-numeric text throws
					// NumberFormatException here.
					repes = EnsayoPropioExcelReader.importarPesos(this.filename, Integer.parseInt(this.textNroFila.getText()), 
							this.comboColumParcela.getSelectionIndex(), this.comboColumnPeso.getSelectionIndex(), 
							this.comboColumnKGHA.getSelectionIndex());
				}
				else{
					repes = EnsayoPropioExcel2007Reader.importarEnsayoPropio(this.filename, this.ensayo);
				}
				// buttonId is always 0 in this case, so the confirmation shell gets style 0; the
				// overwrite check box becomes its pisar flag.
				CargaDatosExcelConfirmacion confirmacion = new CargaDatosExcelConfirmacion(
						this.window.getShell(), buttonId, repes, this.ensayo, this.btnSobreescribirDatos.getSelection());
				Integer modificado = confirmacion.open();
				// A 0 result (Volver or missing correction factor) keeps this dialog open with its
				// inputs.
				if(modificado != 0){
					this.modificado = true;
					this.close();
				}
			} catch (NumberFormatException e) {
				// A non-numeric start row only prints a stack trace; no message is shown and the
				// dialog stays open.
				e.printStackTrace();
			} catch (ImportarEnsayoPropioException e) {
				// Reader failures are shown with the exception message and the dialog stays open.
				MessageDialog.openError(this.window.getShell(), "Error", 
						"Se produjo un error al inportar el Archivo. Verifque. \n" 
								+ e.getMessage());
				e.printStackTrace();
			}
			break;
		case 1:
			// Cancel closes without importing, leaving modificado false.
			this.close();
		}
		
		
	}
	
	/**
	 * Opens a file chooser whose two filters separate pre-2007 files from 2007+ files, matching
	 * the two readers used on OK.
	 */
	private void selectArchivo() {
		FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
		fileDialog.setText("Abrir archivo de Ensayo");
	    String[] filterExt = { "*.xls", "*.xlsx;*.xlsm" };
	    String[] filterNames =	{ "Microsoft Excel (.xls)", 
								  "Microsoft Excel 2007+ (.xlsx,.xlsm)"};	    
	    fileDialog.setFilterExtensions(filterExt);
	    fileDialog.setFilterNames(filterNames);
	    // Cancelling the chooser returns null, which overwrites any earlier choice and makes OK
	    // ask for a file again.
	    this.filename = fileDialog.open();
	    if(this.filename != null){
	    	this.nombreArchivo.setText(this.filename);
	    	// Focus moves to the start row, the next field needed for .xls files.
	    	this.textNroFila.setFocus();
	    }
	}

	/**
	 * Read by the caller after the dialog closes to learn whether the Ensayo was saved.
	 */
	public boolean isModificado() {
		return modificado;
	}
}
