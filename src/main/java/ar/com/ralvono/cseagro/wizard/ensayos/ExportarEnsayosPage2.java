/*
 * Provides the second step of the ensayo export wizard. It shows the year and localidad chosen on
 * the first page and collects the name of the output file. The first page pushes those two values
 * in through actualizarLabelAnio and setLabelLocalidad. Separate listener classes watch the file
 * name field and the browse button and reach the private widgets and the filename field through
 * the static accessors at the end. A save dialog limited to zip or all files is prepared once in
 * createControl for the browse button.
 */
package ar.com.ralvono.cseagro.wizard.ensayos;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ExportarEnsayosPage2 extends WizardPage implements Listener {
	private Text txtTxtfilename;

	private Label lblTxtanio = null;
	private Label lblTxtlocalidad = null;
	
	private ExportarEnsayosPage1 page1;

	private String filename;
	/**
	 * Package-visible and created only in createControl, so it is null before the page's controls
	 * exist.
	 */
	FileDialog dialog = null;

	/**
	 * Create the wizard page.
	 */
	public ExportarEnsayosPage2() {
		// With this constructor page1 stays null.
		super("ExportarEnsayoPage2"); //$NON-NLS-1$
		setTitle("Exportar Ensayos - Paso 2");
		setDescription("Exportar Ensayos - Paso 2 -\r\nIndique el nombre y ubicacion del archivo de salida.");
	}
	
	public ExportarEnsayosPage2(ExportarEnsayosPage1 page1) {
		super("ExportarEnsayoPage2"); //$NON-NLS-1$
		setTitle("Exportar Ensayos - Paso 2");
		setDescription("Exportar Ensayos - Paso 2 -\r\nIndique el nombre y ubicacion del archivo de salida.");
		this.page1 = page1;
	}	

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		
		Label lblAnio = new Label(container, SWT.NONE);
		lblAnio.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblAnio.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAnio.setText("Año:");

		System.out.println("Nombre de WizardPage:" + getName());

		// Save mode lets the user name a file that does not exist yet; the two filter arrays pair
		// by index, so "Zip Files" goes with *.zip.
		dialog = new FileDialog(parent.getShell(), SWT.SAVE);
        dialog.setFilterNames(new String[] {"Zip Files", "All Files (*.*)"});
        dialog.setFilterExtensions(new String[] {"*.zip", "*.*"}); //Wildcards
		
		setControl(container);
		
		// Three columns give each row a bold caption, a value and a third cell; the year and
		// localidad rows fill that cell with an empty label.
		container.setLayout(new GridLayout(3, false));
		
		lblTxtanio = new Label(container, SWT.NONE);
		lblTxtanio.setText("...");
		
		new Label(container, SWT.NONE);
		
		Label lblLocalidad = new Label(container, SWT.NONE);
		lblLocalidad.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblLocalidad.setText("Localidad:");
		
		lblTxtlocalidad = new Label(container, SWT.NONE);
		lblTxtlocalidad.setText("...");
		
		new Label(container, SWT.NONE);
		
		Label lblArchivo = new Label(container, SWT.NONE);
		lblArchivo.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblArchivo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblArchivo.setText("Archivo:");
		
		txtTxtfilename = new Text(container, SWT.BORDER);
		txtTxtfilename.setText("");
		txtTxtfilename.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Edits to the name field go to a separate listener, which can store the text through
		// setFilename.
		txtTxtfilename.addModifyListener(new ExportarEnsayosPage2NombreArchivoListener(this));
	 
		Button button = new Button(container, SWT.NONE);
		// The browse button's listener gets the page so it can fill txtTxtfilename through
		// getTxtFilename.
		button.addSelectionListener(new ExportarEnsayosPage2ElegirArchivoListener(this));
		button.setText("...");
		

		System.out.println("CreateControl...Page2:" + isPageComplete());

	}

	/**
	 * Any event this page is registered for makes the wizard re-check which buttons to enable.
	 */
	public void handleEvent(Event event) {	
		
		System.out.println(event.toString());
		
		getWizard().getContainer().updateButtons();
	}
	
	
	void onEnterPage(){
	    // Only logs entry; the wizard reference is fetched but not used.
	    ExportarEnsayosWizard wizard = (ExportarEnsayosWizard)getWizard();
		
		System.out.println("ENTRE A onEnterPage !!!!");

	}

	
	public String getFilename() {
		// Null until a listener stores a name through setFilename.
		return filename;
	}

	public void actualizarLabelAnio(String anio) {
		lblTxtanio.setText(anio);
		
		lblTxtanio.redraw();
		// Packing resizes the label to its new text, which would otherwise be clipped to the width
		// of the "..." placeholder.
		lblTxtanio.pack(true);
		
		// Needs the page to belong to a wizard that has a container, since both are dereferenced
		// here.
		getWizard().getContainer().updateButtons();
	}

	public void setLabelLocalidad(String localidad) {
		lblTxtlocalidad.setText(localidad);
		
		lblTxtlocalidad.redraw();
		lblTxtlocalidad.pack(true);
		
		getWizard().getContainer().updateButtons();
	}

	// Accessors used by the listener classes of this page
	static Text getTxtFilename(ExportarEnsayosPage2 page) {
		// These static accessors let the listener classes reach this page's private widgets and
		// set its file name.
		return page.txtTxtfilename;
	}

	static void setFilename(ExportarEnsayosPage2 page, String filename) {
		page.filename = filename;
	}

	static Label getLabelAnio(ExportarEnsayosPage2 page) {
		return page.lblTxtanio;
	}

	static Label getLabelLocalidad(ExportarEnsayosPage2 page) {
		return page.lblTxtlocalidad;
	}
	
}
