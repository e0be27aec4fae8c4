/*
 * A JFace dialog that exports an Ensayo to an Excel workbook. The user either picks an existing
 * file through the Examinar button or leaves the field empty and is asked for a new file name when
 * pressing OK. buttonPressed reads the shared filename field that both file-selection methods
 * fill. For an existing file it opens the workbook with POI to check it before export. It then
 * builds the emergence date, hands the file, the three export check boxes and the date to
 * EnsayoPropioExcel2007Reader.exportarEnsayoPropio, and offers to open the result in Excel.
 */
package ar.com.ralvono.cseagro.dialog.excel.ensayo;

import ar.com.ralvono.cseagro.exception.ImportarEnsayoPropioException;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.util.xls.EnsayoPropioExcel2007Reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Overrides the default OK/Cancel handling, so the dialog closes only through buttonPressed.
 */
public class ExportarEnsayoExcelDialog extends Dialog {
	
	/**
	 * Chosen workbook path; null means no file chosen yet. Written by selectArchivo and
	 * selectNuevoArchivo and read by buttonPressed.
	 */
	private String filename=null;
	private Text nombreArchivo = null;
	private Button seleccionArchivo = null;
	private Combo comboColumParcela;
	private Combo comboColumnPeso;
	private Combo comboColumnKGHA;
	
	private Ensayo ensayo;
	private Button btnSobreescribirDatos;
	private Button btnDatosDeRendimiento;
	private Button btnDatosDeEnfermedades;
	private Button btnObservaciones;
	/**
	 * Set from the DateTime widget only when OK is pressed, just before the export call.
	 */
	private Date fechaEmergencia;
	private DateTime dateTimeFechaEmergencia;
	/**
	 * Its shell is the parent of every message box this dialog opens.
	 */
	private IWorkbenchWindow window;

	private boolean modificado;
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ExportarEnsayoExcelDialog(Shell parentShell, IWorkbenchWindow window, Ensayo ensayo) {
		super(parentShell);
		// Replaces the inherited shell style with a plain title bar.
		setShellStyle(SWT.TITLE);
		this.ensayo = ensayo;
		this.window = window;
	}
	
	/**
	 * Configure the shell.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("DataLogger - Exportar ensayo hacia Excel");
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Three columns; the empty labels created below fill unused cells so that each control
		// lands in the intended column.
		container.setLayout(new GridLayout(3, false));
		
		Label lblIngreseOSeleecione = new Label(container, SWT.NONE);
		lblIngreseOSeleecione.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
		GridData gd_lblIngreseOSeleecione = new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1);
		gd_lblIngreseOSeleecione.heightHint = 45;
		gd_lblIngreseOSeleecione.widthHint = 382;
		lblIngreseOSeleecione.setLayoutData(gd_lblIngreseOSeleecione);
		lblIngreseOSeleecione.setText("Seleccione el archivo Excel\r\no deje el campo en blanco para uno nuevo.");
		
		Label lblArchivo = new Label(container, SWT.NONE);
		lblArchivo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblArchivo.setText("Archivo:");
		
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.widthHint = 250;
		nombreArchivo = new Text(container, SWT.BORDER);
		// Read-only, so the path can only come from the file dialog in selectArchivo.
		nombreArchivo.setEditable(false);
		nombreArchivo.setLayoutData(gd);
		
		seleccionArchivo = new Button(container, SWT.PUSH);
		seleccionArchivo.setText("Examinar...");
		// Double-click or Enter on the button behaves like a normal click.
		seleccionArchivo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectArchivo();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		
		Label lblColumnaDeExcel = new Label(container, SWT.NONE);
		lblColumnaDeExcel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblColumnaDeExcel.setText("Columna de excel para...");
		new Label(container, SWT.NONE);
		
		Label lblNroDeParcela = new Label(container, SWT.NONE);
		lblNroDeParcela.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNroDeParcela.setText("Nro de Parcela:");
		
		comboColumParcela = new Combo(container, SWT.READ_ONLY);
		// Items are column numbers 0 to 10 and index 0 is preselected; the hint label below says 0
		// means the value is not in the sheet.
		comboColumParcela.setItems(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
		comboColumParcela.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		comboColumParcela.select(0);
		new Label(container, SWT.NONE);
		
		Label lblPesoParcela = new Label(container, SWT.NONE);
		lblPesoParcela.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPesoParcela.setText("Peso Parcela:");
		
		comboColumnPeso = new Combo(container, SWT.READ_ONLY);
		comboColumnPeso.setItems(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
		comboColumnPeso.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		comboColumnPeso.select(0);
		new Label(container, SWT.NONE);
		
		Label lblPesoKgha = new Label(container, SWT.NONE);
		lblPesoKgha.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPesoKgha.setText("Peso KG/HA:");
		
		comboColumnKGHA = new Combo(container, SWT.READ_ONLY);
		comboColumnKGHA.setItems(new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
		comboColumnKGHA.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		comboColumnKGHA.select(0);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label lblIndicaQue = new Label(container, SWT.NONE);
		lblIndicaQue.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.ITALIC));
		lblIndicaQue.setText("(0 indica que no esta el dato en el excel)");
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		btnSobreescribirDatos = new Button(container, SWT.CHECK);
		btnSobreescribirDatos.setToolTipText("indica si el proceso de importacion debe sobreescribir datos existentes");
		// Checked by default, like the three export options in the group.
		btnSobreescribirDatos.setSelection(true);
		btnSobreescribirDatos.setText("Sobrescribir datos");
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Group grpExportar = new Group(container, SWT.NONE);
		grpExportar.setText("Exportar...");
		grpExportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		// Three columns here too: the three check boxes fill the first row, and the label, date
		// picker and a filler label fill the second.
		grpExportar.setLayout(new GridLayout(3, false));
		
		btnDatosDeRendimiento = new Button(grpExportar, SWT.CHECK);
		btnDatosDeRendimiento.setSelection(true);
		btnDatosDeRendimiento.setText("Datos de Rendimiento");
		
		btnDatosDeEnfermedades = new Button(grpExportar, SWT.CHECK);
		btnDatosDeEnfermedades.setSelection(true);
		btnDatosDeEnfermedades.setText("Datos de Enfermedades");
		
		btnObservaciones = new Button(grpExportar, SWT.CHECK);
		btnObservaciones.setSelection(true);
		btnObservaciones.setText("Observaciones");
		
		Label lblFechaDeEmergencia = new Label(grpExportar, SWT.NONE);
		lblFechaDeEmergencia.setText("Fecha de Emergencia");
		
		// Starts at the widget's default date unless the user changes it.
		dateTimeFechaEmergencia = new DateTime(grpExportar, SWT.BORDER);
		new Label(grpExportar, SWT.NONE);
		new Label(container, SWT.NONE);
		
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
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
		return new Point(654, 405);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		Boolean nuevo=false;
        // Only OK and Cancel have cases; any other id is ignored.
        switch ( buttonId ) {
            case IDialogConstants.OK_ID : {
            	
            	// No existing file was picked, so a save dialog is shown and the existing-workbook
            	// checks are skipped via nuevo.
            	if (filename==null){
            		filename = selectNuevoArchivo();
            		nuevo = true;
            	}
            	
            	// Reached when the save dialog was cancelled; returning keeps the dialog open, and
            	// the next OK asks again because filename is still null.
            	if (filename==null){
            		MessageDialog.openError(window.getShell(),"Error","Seleccione o indique el nombre de un archivo.(.xls o .xlsm)");
            		return;
            	}
            	
            	// The test looks for the text anywhere in the path, and ".xls" also matches
            	// ".xlsx" and ".xlsm". For example "C:\datos\a.xlsx" passes, while "a.csv" is
            	// rejected and the dialog stays open.
            	if (!filename.contains(".xlsm") && !filename.contains(".xls")){
            		MessageDialog.openError(window.getShell(),"Error","Seleccione un archivo con extension .xls o .xlsm ( Excel con Macro).");
            		return ;
            	}
            	
            	if (! nuevo){
            		try {
                		// no es un archivo nuevo, buscar si no esta ya exportado el ensayo
	                	File excel = new File(filename);
	                	FileInputStream fis = new FileInputStream(excel);
		                // XSSFWorkbook reads only the 2007+ format; other content raises the
		                // RuntimeException handled below.
		                XSSFWorkbook myWorkBook = new XSSFWorkbook(fis); 
		                
		                // POI returns -1 when no sheet has that name; the workbook must contain a
		                // "Config" sheet or the export is abandoned.
		                int config_idx = myWorkBook.getSheetIndex("Config");
		                if (config_idx==-1){
		                	MessageDialog.openError(window.getShell(),"Error","No se encontro la solapa 'Config'.");
		                	return;
		                }
		                
		                // A sheet named like the trimmed ensayo name means it was exported before,
		                // so the user must confirm replacing it.
		                int ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());
		                if (ensayo_idx>=0){
		                	if (! MessageDialog.openQuestion(window.getShell(),"Atencion!","Ya esta exportado el Ensayo. Confirma que reemplaza los datos?")){
		                		return;  // el usuario cancelo
		                	}
		                }
		                fis.close();
            		} catch (FileNotFoundException fe) {
            			System.out.println("Error de fileNotFound, filename: " + filename);
            			System.out.println("Error de fileNotFound, nuevo: " + nuevo);
            			fe.printStackTrace();
            		} catch (IOException ie) {
            			ie.printStackTrace();
            		} catch (RuntimeException re) {
            			MessageDialog.openError(window.getShell(),"Error","No se pudo leer el archivo como Excel 2007+ (.xlsx o .xlsm).");
            			re.printStackTrace();
            			return;
            		}
            	}
	                
                try {
	                // Fecha de emergencia 
	                Calendar cal = Calendar.getInstance();
	                // SWT DateTime months are 0 to 11, the same base Calendar.set expects, so the
	                // month is passed unchanged. The time of day stays at the current time from
	                // getInstance.
	                cal.set(dateTimeFechaEmergencia.getYear(), dateTimeFechaEmergencia.getMonth(), dateTimeFechaEmergencia.getDay());
	                fechaEmergencia = cal.getTime();
	                
	                // The three check box states decide which data groups are written, in the
	                // order rendimiento, enfermedades, observaciones.
	                EnsayoPropioExcel2007Reader.exportarEnsayoPropio(filename,ensayo, 
	                		btnDatosDeRendimiento.getSelection(),
	                		btnDatosDeEnfermedades.getSelection(), 
	                		btnObservaciones.getSelection(), 
	                		fechaEmergencia);
					
			        boolean abrir=true;
			        abrir = MessageDialog.openConfirm(
			        		window.getShell(), "Exportacion de Ensayo",
			        		"Finalizo la exportacion del ensayo al archivo: "+filename+"\n Desea abrirlo ahora?");
			        
			        if (abrir) {
			             try {  
			                 // Starts Excel through the Windows command shell, quoting the path so
			                 // that names with spaces stay one argument.
			                 Runtime.getRuntime().exec("cmd /c start excel.exe \"" + filename + "\"");
			             }
			             catch (IOException e) {
			            	 e.printStackTrace();
			             }
			        }
					
					
				} catch (NumberFormatException  e) {
					e.printStackTrace();
				} catch (ImportarEnsayoPropioException e) {
					MessageDialog.openError(window.getShell(),"Error","Se produjo un error al exportar el Archivo. Verifque. \n" + e.getMessage());
					e.printStackTrace();
				} 
                
            	
                // Closes on every OK path that did not return earlier.
                this.close();
                break;
            }
            case IDialogConstants.CANCEL_ID: {
            	this.close();
            	break;
            }
        }
		
	}
	
	/**
	 * Opens an Open dialog for an existing workbook. It stores the result in filename and mirrors
	 * it in the text field.
	 */
	private void selectArchivo(){
		FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
		fileDialog.setText("Abrir archivo de Ensayo");
		
        // Each extension entry pairs by position with a name below. The first entry shows both
        // .xlsm and .xlsx files.
        String[] filterExt = new String[]{ "*.xlsm;*.xlsx","*.xls"}; 
        String[] filterNames = new String[]{ "Microsoft Excel 2007+ (*.xlsx,*.xlsm)","Microsoft Excel 2003 (*.xls)"};
		
		fileDialog.setFilterExtensions(filterExt);
	    fileDialog.setFilterNames(filterNames);
		filename = fileDialog.open();
		// A cancelled dialog yields null, which clears both filename and the text, so the next OK
		// asks for a new file.
		nombreArchivo.setText(filename != null ? filename : "");
		if (filename!=null) 
			nombreArchivo.setFocus();
	}
	
	/**
	 * Asks for a save location through a Save dialog. It stores the result in filename and also
	 * returns it, so the caller can test the result directly.
	 */
	private String selectNuevoArchivo(){
		
		FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
		fileDialog.setText("Nuevo archivo de Ensayo");
		
        String[] filterExt = new String[]{ "*.xlsm;*.xlsx","*.xls"}; 
        String[] filterNames = new String[]{ "Microsoft Excel 2007+ (*.xlsx,*.xlsm)","Microsoft Excel 2003 (*.xls)"};
		
		fileDialog.setFilterExtensions(filterExt);
	    fileDialog.setFilterNames(filterNames);
	 
	    // Suggests the current text plus ".xlsx" when the field has text. Otherwise it builds a
	    // name from the ensayo; for example, an ensayo named "Trigo" gives "Export_AT_Trigo.xlsx".
	    if (nombreArchivo.getText()!=null && nombreArchivo.getText().length()!=0){
	    	fileDialog.setFileName(nombreArchivo.getText()+".xlsx");
	    } else {
	    	fileDialog.setFileName("Export_AT_" + ensayo.getNombre()+".xlsx");
	    }
		filename = fileDialog.open();
		return filename;
	}

	public boolean isModificado() {
		return modificado;
	}

	
}
