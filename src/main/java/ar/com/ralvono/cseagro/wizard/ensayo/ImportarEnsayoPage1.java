/*
 * A wizard page that lets the user choose an .xls file and previews the trial data read from it.
 * createControl builds a bordered grid with a read-only path field and a "..." button, then a
 * two-column block of caption and value labels. Each press of the button opens a file dialog and
 * stores the path in filename. It then clears the value labels and fills them from
 * EnsayoExcelReader. createControl must run before the button is used, since limpiarDatos and
 * mostrarDatos write to the labels it creates.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.exception.ImportarEnsayoException;
import ar.com.ralvono.cseagro.util.xls.EnsayoExcelReader;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class ImportarEnsayoPage1 extends WizardPage
{
	/**
	 * Parent shell for the file dialog and for every error dialog.
	 */
	private IWorkbenchWindow window=null;
	
	private Composite container = null;	
	private Composite datosEnsayo = null;
	
	private Text nombreArchivo = null;	
	private Button seleccionArchivo = null;
	private Font boldFont=null;
	private Label anioEnsayoLabel = null; 
	private Label epocaEnsayoLabel = null;
	private Label nombreEnsayoLabel = null;
	private Label descripcionEnsayoLabel = null;
	private Label localidadEnsayoLabel = null;
	private Label fechaSiembraEnsayoLabel = null;
	private Label cantCruzasEnsayoLabel = null;
	private Label cantRepeticionesEnsayoLabel = null;
	
	/**
	 * Path from the last dialog; null before any choice or after a cancel. The wizard reads it
	 * through getFilename.
	 */
	private String filename = null;
	
	public ImportarEnsayoPage1(IWorkbenchWindow window) 
	{
		super("Importación de Ensayos");
		this.setTitle("Importación de Ensayos");
		this.setDescription("Seleccione un archivo y presione Finish");
		this.window=window;
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		GridLayout layout = new GridLayout();
		container = new Composite(parent,SWT.BORDER);
        container.setLayout(layout);
        // This still takes effect after setLayout, because GridLayout reads numColumns only when
        // it lays out. The three columns are caption, path field and button.
        layout.numColumns = 3;

        GridData gd = new GridData();
		gd.widthHint = 250;
		
		boldFont = JFaceResources.getFontRegistry().
    				getBold(JFaceResources.DEFAULT_FONT);
        
		Label label = new Label(container, SWT.NONE);
	    label.setText("Archivo:"); 
	    label.setFont(boldFont);
	    
        nombreArchivo = new Text(container, SWT.BORDER);
        // Read-only, so the path can only come from the file dialog.
        nombreArchivo.setEditable(false);
		nombreArchivo.setLayoutData(gd);

        seleccionArchivo = new Button(container,SWT.PUSH);
        seleccionArchivo.setText("...");
        seleccionArchivo.addSelectionListener(
        		new SelectionListener()
        		{
        			// Double-click or Enter on the button runs the same handler as a click.
        			public void widgetDefaultSelected(SelectionEvent e)
        			{
        				widgetSelected(e);
        			}
        			
        			public void widgetSelected(SelectionEvent e)
        			{
        			    FileDialog fileDialog = new FileDialog(window.getShell(),SWT.OPEN);
        			    fileDialog.setText("Abrir archivo de Ensayo");
        			    String[] filterExt = { "*.xls" };
        			    String[] filterNames = new String[] {
        			    		"Microsoft Excel (.xls)"
        				};
        			    fileDialog.setFilterExtensions(filterExt);
        			    fileDialog.setFilterNames(filterNames);
        			    
        			    filename = fileDialog.open();
        			    
        			    // Runs before the read, so a failed read does not leave values from the
        			    // previous file on screen.
        			    limpiarDatos();
        			    // open() returns null when the dialog is cancelled
        			    nombreArchivo.setText(filename != null ? filename : "");
        			    
        			    // A cancel leaves completeness as it was; only a chosen file sets it to
        			    // true.
        			    if (filename!=null)
        			    {
        			    	mostrarDatos(filename);
        			    	setPageComplete(true);
        			    }
        			}
        		});        
        
        layout = new GridLayout();
		layout.numColumns = 2;
		
		gd = new GridData();
		// In the three-column grid this block starts the second row and spans the caption and path
		// columns.
		gd.horizontalSpan = 2;
		gd.widthHint = 240;

        datosEnsayo = new Composite(container,SWT.NONE);
        datosEnsayo.setLayout(layout);        
	    datosEnsayo.setLayoutData(gd);
	    
	    label = new Label(datosEnsayo, SWT.NONE);
	    label.setText("Año: ");
	    label.setFont(boldFont);
	    anioEnsayoLabel = new Label(datosEnsayo, SWT.NONE);

	    label = new Label(datosEnsayo, SWT.NONE);
	    label.setText("Epoca: ");
	    label.setFont(boldFont);
	    epocaEnsayoLabel = new Label(datosEnsayo, SWT.NONE);

	    label = new Label(datosEnsayo, SWT.NONE);
	    label.setText("Nombre del Ensayo: ");
	    label.setFont(boldFont);
	    nombreEnsayoLabel = new Label(datosEnsayo, SWT.NONE);

	    label = new Label(datosEnsayo, SWT.NONE);
	    label.setText("Descripcion: ");
	    label.setFont(boldFont);
	    descripcionEnsayoLabel = new Label(datosEnsayo, SWT.NONE);

	    label = new Label(datosEnsayo, SWT.NONE);
	    label.setText("Localidad: ");
	    label.setFont(boldFont);
	    localidadEnsayoLabel = new Label(datosEnsayo, SWT.NONE);
	    
	    label = new Label(datosEnsayo, SWT.NONE);
	    label.setText("Fecha de Siembra: ");
	    label.setFont(boldFont);
	    fechaSiembraEnsayoLabel = new Label(datosEnsayo, SWT.NONE);

	    label = new Label(datosEnsayo, SWT.NONE);
	    label.setText("Cantidad de Cruzas: ");
	    label.setFont(boldFont);
	    cantCruzasEnsayoLabel = new Label(datosEnsayo, SWT.NONE);

	    label = new Label(datosEnsayo, SWT.NONE);
	    label.setText("Cantidad de Repeticiones: ");
	    label.setFont(boldFont);
	    cantRepeticionesEnsayoLabel = new Label(datosEnsayo, SWT.NONE);
        
		setControl(container);
		// The page starts incomplete; only the button handler sets it to complete.
		setPageComplete(false);
	}

	private void limpiarDatos()
	{
		anioEnsayoLabel.setText("");
	   	epocaEnsayoLabel.setText("");
	   	nombreEnsayoLabel.setText("");
	   	descripcionEnsayoLabel.setText("");
	   	localidadEnsayoLabel.setText("");
	   	fechaSiembraEnsayoLabel.setText("");
	   	cantCruzasEnsayoLabel.setText("");
	   	cantRepeticionesEnsayoLabel.setText("");
	   	    	    
	   	// Re-layout so the emptied labels are resized.
	   	datosEnsayo.layout();
	}

	private void mostrarDatos(String filename)
	{
		int pos = 0;
		
		// This local list hides the composite field of the same name, so the final layout call
		// needs this.datosEnsayo.
		List<String> datosEnsayo = null;
		
		try {
			datosEnsayo = EnsayoExcelReader.leerDatosEnsayo(filename);
    	} catch (ImportarEnsayoException e) {
    		MessageDialog.openError(window.getShell(),"Error",e.getMessage());
    		return;
    	}
    	
    	// The reader must return exactly eight values. For example, seven values show an error,
    	// and the labels stay empty because limpiarDatos already cleared them.
    	if (datosEnsayo.size()!=8) {
    		MessageDialog.openError(window.getShell(),"Error","No se pudieron leer todos los datos del ensayo");
    		return;
    	}
    	
    	// Values map by position: 0 year, 1 epoca, 2 name, 3 description, 4 locality, 5 sowing
    	// date, 6 cruzas count, 7 repetitions count.
    	for (String dato : datosEnsayo) {
    		switch(pos){
    			case 0: anioEnsayoLabel.setText(dato);  
    					break;
    			case 1: epocaEnsayoLabel.setText(dato); 
    					break;
    			case 2: nombreEnsayoLabel.setText(dato);
    					break;
    			case 3: descripcionEnsayoLabel.setText(dato);
    					break;
    			case 4: localidadEnsayoLabel.setText(dato);
    					break;
    			case 5: fechaSiembraEnsayoLabel.setText(dato);
    					break;
    			case 6: cantCruzasEnsayoLabel.setText(dato);
    					break;
    			case 7: cantRepeticionesEnsayoLabel.setText(dato);
    					break;    			
    		}
    		
    		pos++;
    	}
		
		// Re-layout so each label is resized to fit its new text.
		this.datosEnsayo.layout();
	}
	
	public boolean canFlipToNextPage()
	{
		// In JFace the last page has no next page. So with only this page added, Next stays
		// disabled and Finish ends the wizard.
		if (isPageComplete() && this.getNextPage()!=null)
		{ 
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Returns the same composite passed to setControl; null before createControl.
	 */
	public Control getControl() {
		return container;
	}
	
	public void dispose()
	{
		super.dispose();
	}
	
	/**
	 * Null if no file was chosen or the last dialog was cancelled.
	 */
	public String getFilename()
	{
		return filename;
	}
}
