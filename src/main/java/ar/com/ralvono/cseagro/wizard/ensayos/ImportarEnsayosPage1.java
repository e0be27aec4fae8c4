/*
 * Runs a wizard page that lets the user pick a ZIP file, extracts its first entry into the JVM
 * temp directory, parses that XML with dom4j into Ensayo objects and their children, and lists the
 * trials in a checkbox table for selection. The browse button calls procesarXMLEnsayos, which
 * unzips the file and runs the inner runnable conversionXML synchronously on the wizard container.
 * That runnable writes its results into the outer page's fields (ensayos, mfechaExportacion,
 * mDevice and the _last* progress markers), which the page then shows or binds to the table
 * through JFace data binding. Singleton controllers resolve disease, Cobb and repetition records
 * while parsing. The wizard reads the outcome through getEnsayos, getOverride, getFechaExportacion
 * and getDevice, and page completion depends on both the filename text and the checked rows.
 */
package ar.com.ralvono.cseagro.wizard.ensayos;

import ar.com.ralvono.cseagro.controller.CobbController;
import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.exception.AgrotrackerZipException;
import ar.com.ralvono.cseagro.model.Cobb;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.model.Observacion;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Implements Listener only so that any event it is registered for makes the wizard re-evaluate its
 * buttons.
 */
public class ImportarEnsayosPage1 extends WizardPage implements Listener{
	/**
	 * 2097152 * 5 = 10,485,760 bytes, used both as the size of the read array allocated on each
	 * import and as the output buffer size for the extracted temp file.
	 */
	private static final int BUFFER = 2097152 * 5;
	/**
	 * Stays null until conversionXML parses a file, and each parse replaces it with a new list;
	 * initDataBindings wraps whatever list it holds at the time.
	 */
	private List<Ensayo> ensayos = null;
	/**
	 * Root "fechaexport" attribute and "device" element text, trimmed and stored by conversionXML,
	 * then copied into the read-only text fields; both are null before the first parse.
	 */
	private String mfechaExportacion = null;
	private String mDevice = null;
	private Composite container;
	private Button chkEliminar;
	private Button chkOverride;
	/**
	 * Built once in createControl with a .zip filter and reused on each browse click, with its
	 * file name reset to "" before every open.
	 */
	FileDialog dialog = null;
	private Table table;
	private CheckboxTableViewer tableViewer;
	private Text textFechaExportacion;
	private Text txtTxtfilename;
	private Text textDispositivo;
	/**
	 * Reset to "" on every browse click and set only when the chosen path is non-blank;
	 * procesarXMLEnsayos reads the text field, not this field.
	 */
	private String filename;

	public ImportarEnsayosPage1() {
		super("ExportarEnsayoPage1");
		setTitle("Importar Ensayos");
		setDescription("Indique el nombre y ubicacion del archivo ZIP de entrada.");
	}
		
	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {

		// Kept in a field because conversionXML uses container.getShell() as the parent of its
		// information dialog.
		container = new Composite(parent, SWT.NULL);
		
		System.out.println("Nombre de WizardPage:" + getName());
		dialog = new FileDialog(parent.getShell(), SWT.OPEN);
	    dialog.setFilterNames(new String[] { "Zip Files"});
	    dialog.setFilterExtensions(new String[] { "*.zip"}); //Windows wild cards
	    
		setControl(container);
		
		// Three columns: label, filename text and browse button; later composites span two or
		// three columns, and filler labels take the leftover cells.
		GridLayout gl_container = new GridLayout(3, false);
		gl_container.verticalSpacing = 2;
		gl_container.marginHeight = 3;
		container.setLayout(gl_container);
		
		Label lblArchivo = new Label(container, SWT.NONE);
		lblArchivo.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblArchivo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblArchivo.setText("Archivo:");
		
		txtTxtfilename = new Text(container, SWT.BORDER);
		txtTxtfilename.setText("");
		txtTxtfilename.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The two separate checks cover the non-blank and blank cases. updateButtons makes the
		// wizard call isPageComplete again, which also demands a checked row, so typing a path
		// alone never enables Finish or Next on an empty table. Typing does not trigger parsing;
		// only the browse button does.
		txtTxtfilename.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (txtTxtfilename.getText().trim().length() > 0){
					setPageComplete(true);
				}
				if (txtTxtfilename.getText().trim().length() == 0){
					setPageComplete(false);
				}
				getWizard().getContainer().updateButtons();
			}
		});
		
		Button button = new Button(container, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clearing filename first means a blank selection cannot leave the previous path
				// in place.
				filename = "";
				dialog.setFileName("");
				String selected = dialog.open();
				// null when the dialog was cancelled
				if (selected == null) return;
				// setText fires the modify listener above, so the completion flag is updated
				// before parsing starts.
				txtTxtfilename.setText(selected);
				
				if (txtTxtfilename.getText().trim().length() > 0){
					filename = txtTxtfilename.getText().trim();
				}
				
				if (filename.length() > 0){
			    	try {
						// Binding and enabling happen only when ensayos is non-null. An
						// AgrotrackerZipException is only printed, and the table keeps whatever it
						// showed before.
						procesarXMLEnsayos();
						if (ImportarEnsayosPage1.this.ensayos != null) {
							initDataBindings();
							table.setEnabled(true);
						}
					} catch (AgrotrackerZipException e1) {
						e1.printStackTrace();
					}
				}				
			}
		});
		button.setText("...");
		
		// Spans the two columns after the label column and uses a FormLayout with fixed pixel
		// offsets; both value fields start 161 px from the left edge.
		Composite informacion_xml = new Composite(container, SWT.NONE);
		informacion_xml.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 2, 1));
		informacion_xml.setLayout(new FormLayout());
		
		Label lblNewLabel = new Label(informacion_xml, SWT.NONE);
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.top = new FormAttachment(0, 10);
		fd_lblNewLabel.left = new FormAttachment(0,10);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		lblNewLabel.setText("Fecha y hora Exportaci\u00f3n");
		
		textFechaExportacion = new Text(informacion_xml, SWT.READ_ONLY);
		// Attaches the label's right edge 15 px to the left of the date field, so the label
		// stretches up to it.
		fd_lblNewLabel.right = new FormAttachment(textFechaExportacion, -15);
		FormData fd_textFechaExportacion = new FormData();
		fd_textFechaExportacion.bottom = new FormAttachment(0, 27);
		fd_textFechaExportacion.top = new FormAttachment(0, 8);
		fd_textFechaExportacion.left = new FormAttachment(0, 161);
		// FormAttachment(63) places the right edge at 63% of the composite's width.
		fd_textFechaExportacion.right = new FormAttachment(63);
		textFechaExportacion.setLayoutData(fd_textFechaExportacion);
		
		Label lblDispositivo = new Label(informacion_xml, SWT.NONE);
		lblDispositivo.setText("Dispositivo");
		FormData fd_lblDispositivo = new FormData();
		fd_lblDispositivo.top = new FormAttachment(lblNewLabel, 10);
		fd_lblDispositivo.left = new FormAttachment(0, 10);
		// Bottom sits at 67% of the composite's height minus 1 px.
		fd_lblDispositivo.bottom = new FormAttachment(67, - 1);
		lblDispositivo.setLayoutData(fd_lblDispositivo);
		
		textDispositivo = new Text(informacion_xml, SWT.READ_ONLY);
		fd_lblDispositivo.right = new FormAttachment(textDispositivo, -15);
		FormData fd_textDispositivo = new FormData();
		// Bottom is 25 px above the composite's bottom edge and right edge 200 px from the right,
		// so the device field's height follows the composite.
		fd_textDispositivo.bottom = new FormAttachment(100, -25);
		fd_textDispositivo.top = new FormAttachment(textFechaExportacion, 6);
		fd_textDispositivo.left = new FormAttachment(0, 161);
		fd_textDispositivo.right = new FormAttachment(100, -200);
		textDispositivo.setLayoutData(fd_textDispositivo);
		// Filler in the third column, so that the trials composite starts a new row.
		new Label(container, SWT.NONE);
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1);
		gd_composite.heightHint = 227;
		gd_composite.minimumWidth = 200;
		composite.setLayoutData(gd_composite);
		
		Group grpEnsayosDetectados = new Group(composite, SWT.NONE);
		grpEnsayosDetectados.setText("Ensayos detectados");
		GridData gd_grpEnsayosDetectados = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_grpEnsayosDetectados.widthHint = 540;
		gd_grpEnsayosDetectados.heightHint = 200;
		grpEnsayosDetectados.setLayoutData(gd_grpEnsayosDetectados);
		grpEnsayosDetectados.setLayout(new GridLayout(1, false));
		
		// A checklist viewer. Its check listener sets the completion flag to false when no row is
		// checked and to true otherwise.
		tableViewer = CheckboxTableViewer.newCheckList(grpEnsayosDetectados, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setAllGrayed(false);
		tableViewer.setAllChecked(true);
		tableViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				if (tableViewer.getCheckedElements().length == 0){
					setPageComplete(false);
				} else {
					setPageComplete(true);
				}		
			}
		});
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Stays disabled until a parse produces a trial list, which the browse handler then
		// enables.
		table.setEnabled(false);
		
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_table.widthHint = 510;
		gd_table.heightHint = 59;
		table.setLayoutData(gd_table);
		
		// Column order Año, Localidad, Nombre matches the property order "anio",
		// "localidad.descripcion", "nombre" in initDataBindings; ObservableMapLabelProvider fills
		// column i from map i, so the plain TableColumns below also get text.
		TableViewerColumn tblclmnAo = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tableColumn = tblclmnAo.getColumn();
		tableColumn.setAlignment(SWT.RIGHT);
		tableColumn.setResizable(false);
		tblclmnAo.getColumn().setWidth(60);
		tblclmnAo.getColumn().setText("A\u00f1o");
        
		TableColumn tblclmnLocalidad = new TableColumn(table, SWT.NONE);
		tblclmnLocalidad.setWidth(100);
		tblclmnLocalidad.setText("Localidad");
		
		TableColumn tblclmnNombre = new TableColumn(table, SWT.LEFT);
		tblclmnNombre.setResizable(false);
		tblclmnNombre.setWidth(365);
		tblclmnNombre.setText("Nombre");
		
		// Spans two columns; the two filler labels after the checkboxes take the remaining cells.
		Group grpOpciones = new Group(container, SWT.NONE);
		grpOpciones.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		grpOpciones.setText("Opciones");
		grpOpciones.setLayout(new GridLayout(2, false));
		
		// Selected by default, so the extracted temp XML is deleted after parsing. Its state is
		// read when the file is chosen, not when the wizard finishes.
		chkEliminar = new Button(grpOpciones, SWT.CHECK);
		chkEliminar.setText("Eliminar XML temporal");
		GridData gd_chkEliminar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_chkEliminar.widthHint = 153;
		chkEliminar.setLayoutData(gd_chkEliminar);
		chkEliminar.setSelection(true);
		
		// Its state is only exposed through getOverride for the wizard to use.
		chkOverride = new Button(grpOpciones, SWT.CHECK);
		chkOverride.setText("Reemplazar datos");
		GridData gd_chkOverride = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_chkOverride.widthHint = 153;
		chkOverride.setLayoutData(gd_chkOverride);
		chkEliminar.setSelection(true);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		System.out.println("CreateControl...Page1 : isPageComplete() ? " + this.isPageComplete());
		// If the controls are rebuilt after a parse, the table is bound again to the trials
		// already loaded.
		if (ensayos != null) {
			initDataBindings();			
		}	
	}

	/**
	 * Logs the event and asks the container to refresh its buttons, which re-runs isPageComplete.
	 */
	public void handleEvent(Event event) {
		System.out.println(event.toString());
		getWizard().getContainer().updateButtons();
	}
	
	/**
	 * Copies the checked rows in viewer order into a new list. It returns null rather than an
	 * empty list when nothing is checked, so callers must test for null.
	 */
	public List<Ensayo> getEnsayos(){
		List<Ensayo> e = new ArrayList<Ensayo>();
		
		if (tableViewer.getCheckedElements().length > 0){
			for (Object obj : tableViewer.getCheckedElements()){
				e.add((Ensayo) obj);
			}		
			return e;
		} else {
			return null;
		}
	}
	
	public boolean getOverride(){
		return chkOverride.getSelection();
	};
	
	/**
	 * Requires at least one checked row and the flag set by the modify and check listeners. For
	 * example, with a path typed but no file parsed, the table is empty and the result is false
	 * whatever the flag says.
	 */
	public boolean isPageComplete(){
		/* 
		 * Si el tableViewer tiene elementos seleccionados la página se puede completar
		 * Si no... no podemos continuar.
		 */
		if (tableViewer.getCheckedElements().length == 0)
			return false;
		else
			return super.isPageComplete();
	}
	
	public String getFechaExportacion(){
		return mfechaExportacion;
	};
	
	public String getDevice(){
		return mDevice;
	};
	
	/**
	 * Extracts only the first ZIP entry; later entries are ignored. The temp file takes the
	 * entry's name in java.io.tmpdir and overwrites any file of that name. Every failure becomes
	 * an AgrotrackerZipException, except a failure to close the ZIP, which returns without parsing
	 * and leaves ensayos, the date and the device as they were.
	 */
	protected void procesarXMLEnsayos() throws AgrotrackerZipException  {
		File fileorig = new File(txtTxtfilename.getText().trim());
		String tmpDir = System.getProperty("java.io.tmpdir");
		byte[] data = new byte[BUFFER];		
    	FileInputStream orig;
		try {
			orig = new FileInputStream(fileorig);
		} catch (FileNotFoundException toDead) {
			System.out.println("no se puede abrir el archivo:" + fileorig.getName().toString());
			throw new AgrotrackerZipException("No se pudo abrir el archivo ZIP!:" + fileorig.getName().toString());			
		}
    	// getNextEntry positions the stream on the first entry, and from then on read returns only
    	// that entry's bytes and -1 at its end.
    	ZipInputStream zis = new ZipInputStream(new BufferedInputStream(orig));
    	ZipEntry zentry;
		try {
			zentry = zis.getNextEntry();
		} catch (IOException toDead) {
			System.out.println("No se pudo leer el archivo ZIP!:" + fileorig.getName().toString());
			throw new AgrotrackerZipException("No se pudo leer el archivo ZIP!:" + fileorig.getName().toString());			
		}
		
		
		// An archive with no entries gives null here and is rejected as unreadable.
		if (zentry == null) {
			throw new AgrotrackerZipException("No se pudo leer el archivo ZIP!:" + fileorig.getName().toString());
		}
		// only the entry's file name is used so it stays inside the temp directory
		String destTmpFileName = new File(tmpDir, new File(zentry.getName()).getName()).getPath();
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destTmpFileName);
		} catch (FileNotFoundException toDead) {
			throw new AgrotrackerZipException("No se pudo generar el archivo temporal XML.");
		}
		BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
		
		int count;
		try {
			// Each read returns up to BUFFER bytes, and exactly count bytes are written, so a
			// short final chunk is copied without padding.
			while ((count = zis.read(data, 0, BUFFER)) != -1) {
				dest.write(data, 0, count);
			}
		} catch (IOException toDead) {
			throw new AgrotrackerZipException("Ocurrio un error al ller la informacion del ZIP.");
		}
		try {
			// Flushing and closing before parsing ensures the XML file is complete on disk when
			// the SAX reader opens it.
			dest.flush();
			dest.close();
		} catch (IOException toDead) {
			throw new AgrotrackerZipException("Ocurrio un error al intentar Procesar el XML.");
		}
		try {
			zis.close();
		} catch (IOException toDead) {
			System.out.println("No se pudo cerrar el archivo ZIP!:" + fileorig.getName().toString());
			return;
		} 
		
		try {
			// fork=false runs conversionXML in the UI thread and cancelable=false hides the cancel
			// option, which is why the runnable can open dialogs and write outer fields directly.
			// Once it returns, the date and device it stored are shown.
			getContainer().run(false, false, new conversionXML(destTmpFileName, chkEliminar.getSelection() ));
			System.out.println(this.mfechaExportacion);
			textFechaExportacion.setText(this.mfechaExportacion);
			textDispositivo.setText(this.mDevice);
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new AgrotrackerZipException("Ocurrio un error al intentar Procesar el XML. Proceso Interrumpido.");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Throwable realException = e.getTargetException();
			//TODO ESTE ERROR SE DEBE LOGUEAR
			MessageDialog.openError( getShell(), "Error", "Error en Proceso de Importar el Ensayo:\n" + realException.getMessage()+"\nEnsayo: "+this._lastEnsayo +"\nParcela: "+this._lastParcela +"\nRepeticion: "+this._lastRepeticion);
			throw new AgrotrackerZipException("Ocurrio un error al intentar Procesar el XML. InvocationTargetException Interrumpido.");
		}
	}
	
	/**
	 * Progress markers set while parsing, read by the error dialog in procesarXMLEnsayos, and
	 * cleared only after a parse completes.
	 */
	private String _lastEnsayo;
	private String _lastParcela;
	private String _lastRepeticion;
	
	/**
	 * A non-static inner class, so that it can assign the page's ensayos, date, device and
	 * progress fields directly.
	 */
	class conversionXML implements IRunnableWithProgress {
		private String filename;
		private boolean borrar;
		private EnfermedadController enfController;
		private CobbController cobbController;
		private EnsayoController ensayoController;
		/**
		 * The controllers are looked up once per import and used for every disease, Cobb and
		 * repetition lookup in run.
		 */
		public conversionXML(String xmlfile, boolean borrar){
			filename = xmlfile;
			this.borrar = borrar;
			enfController = EnfermedadController.getInstance();
			this.ensayoController = EnsayoController.getInstance();
			this.cobbController = CobbController.getInstance();
		}
		
		/**
		 * Declares a one-unit task and parses the temp file. Among the root's children only
		 * "device" and "ensayo" elements are used, and any other name is ignored. After parsing it
		 * clears the markers, then deletes the temp file or reports where it is.
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException{
			monitor.beginTask("Importando Ensayos desde:" + filename, 1);			
			try {
				SAXReader saxReader = new SAXReader();
				// external entities are never resolved
				saxReader.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
                Document document = saxReader.read( filename );
                
                Element root = document.getRootElement();
                // The list is replaced before the children are read, so a failure partway through
                // leaves it holding only the trials finished so far.
                ensayos = new ArrayList<Ensayo>();
                
                // If the root lacks "fechaexport", attributeValue yields null, and trim throws a
                // NullPointerException that reaches procesarXMLEnsayos as an
                // InvocationTargetException.
                String fechaExportacion = root.attributeValue("fechaexport");
                ImportarEnsayosPage1.this.mfechaExportacion = fechaExportacion.trim();
                
                // Used as the user of every Observacion built from obs to obs3 tags.
                String origen = root.attributeValue("origen");
                                
                for ( Iterator i = root.elementIterator(); i.hasNext(); ) {
                    Element element = (Element) i.next();
                    
                    System.out.println("Elemento: " + element.getName() + "/" + element.getNodeTypeName());
                    
                    if (element.getName() == "device"){
                    	String device =  element.getText();
                    	ImportarEnsayosPage1.this.mDevice = device.trim();
                    }
                    
                    // Each ensayo element yields one Ensayo with its own Localidad. repes stays
                    // null unless a "repeticiones" child appears, so the trial may receive null
                    // repetitions.
                    if (element.getName() == "ensayo"){
                    	System.out.println("Ensayo ----------------------------");
                    	Ensayo ensayo = new Ensayo();
                    	Localidad loc = new Localidad();
                    	
                    	Repeticion rep = null;
                    	
                		List<Repeticion> repes = null;

                    	for(Iterator<?> tag = element.elementIterator(); tag.hasNext(); ){
                    		Element node = (Element) tag.next();
                    		System.out.println("Tag Elemento:" 
                    						  + node.getName() + "/" 
                    						  + node.getNodeTypeName()
                    						  + "/"
          									  + node.getStringValue());
                    		
                    		// at_id, anio, cruzas and cantRepeticiones go through Integer.valueOf,
                    		// so a blank or non-numeric value aborts the whole import rather than
                    		// one trial.
                    		if (node.getName() == "at_id") ensayo.setId(Integer.valueOf(node.getStringValue()));
                    		if (node.getName() == "nombre") {
                    			ensayo.setNombre(node.getStringValue());
                    			_lastEnsayo = node.getStringValue();
                    		}
                    		if (node.getName() == "anio") ensayo.setAnio(Integer.valueOf(node.getStringValue()));
                    		// The Localidad object is attached only when a localidad tag is
                    		// present; otherwise the trial has none.
                    		if (node.getName() == "localidad") {
                    			loc.setDescripcion(node.getStringValue());
                    			ensayo.setLocalidad(loc);
                    		}
                    		
                    		if (node.getName() == "cruzas") ensayo.setCantidadCruzas(Integer.valueOf(node.getStringValue()));
                    		if (node.getName() == "cantRepeticiones") ensayo.setCantidadRepeticiones(Integer.valueOf(node.getStringValue()));

                        	/*
                        	 * Inicio de Repeticion
                        	 */
                    		
                    		if (node.getName() == "repeticiones"){
                    			// A new list for each repeticiones element, so if a trial had two,
                    			// only the last one's repetitions would be kept.
                    			repes = new ArrayList<Repeticion>();
                    			Observacion obs = null;
                    			// Only children named "repeticion" are read; other elements inside
                    			// repeticiones are skipped.
                    			for (Iterator<?> repIter =  node.elementIterator("repeticion"); repIter.hasNext();){
                    				rep = new Repeticion();
                    				Element repElem = (Element) repIter.next();
                    				
                    				for (Iterator<?> repTag = repElem.elementIterator();repTag.hasNext();){
                    					Element repTagElem = (Element) repTag.next();	
                    					// The "id" child is never copied. Every other tag goes
                    					// through the else-if chain, and each branch requires
                    					// non-empty text, so a blank value leaves that Repeticion
                    					// field unset instead of failing.
                    					if (repTagElem.getName() != "id") {
	                    					if (repTagElem.getName() == "nroParcela" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setNroParcela(Integer.valueOf(repTagElem.getStringValue()));
	                    						// Recorded so the error dialog can name the plot
	                    						// being parsed when a later value fails.
	                    						_lastParcela = repTagElem.getStringValue();
	                    					}
	                    					else if (repTagElem.getName() == "nroRepeticion" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setNroRepeticion(Integer.valueOf(repTagElem.getStringValue()));
	                    						_lastRepeticion = repTagElem.getStringValue();
	                    					}
	                    					else if (repTagElem.getName() == "nroTratamiento" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setNroTratamiento(Integer.valueOf(repTagElem.getStringValue()));
	                    					}
	                    					else if (repTagElem.getName() == "peso" && repTagElem.getStringValue().length() > 0){ 
	                    						rep.setPeso(Double.valueOf(repTagElem.getStringValue()));
	                    					}
	                    					else if (repTagElem.getName() == "pesoKGHA" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setPesoKGHA(Double.valueOf(repTagElem.getStringValue()));
	                    					}
	                    					else if (repTagElem.getName() == "pv" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setPv(repTagElem.getStringValue());
	                    					}
	                    					else if (repTagElem.getName() == "altura" && repTagElem.getStringValue().length() > 0) {
	                    						// The height values "-1" and "0" are stored as null,
	                    						// and anything else is kept as text; for example "0"
	                    						// gives null and "85" gives "85".
	                    						if (repTagElem.getStringValue().equals(new String("-1")) || repTagElem.getStringValue().equals(new String("0"))){
	                    							rep.setAltura(null);
	                    						} else {
	                    							rep.setAltura(repTagElem.getStringValue());
	                    						}
	                    					}
	                    					else if (repTagElem.getName() == "esp" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setEsp(repTagElem.getStringValue());
	                    					}
	                    					else if (repTagElem.getName() == "mad" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setMf(repTagElem.getStringValue());
	                    					}
	                    					
	                    					else if (repTagElem.getName() == "obs" && repTagElem.getStringValue().length() > 0) {
	                    						// obs, obs1, obs2 and obs3 each add a separate
	                    						// Observacion with the root's origen as user and no
	                    						// date, so a repetition can get up to four.
	                    						obs = new Observacion();
	                    						obs.setDescripcion(repTagElem.getStringValue());
	                    						obs.setUsuario(origen);
	                    						obs.setFecha(null);
	                    						rep.addObservacion(obs);
	                    					}
	                    					
	                    					else if (repTagElem.getName() == "obs1" && repTagElem.getStringValue().length() > 0) {
	                    						obs = new Observacion();
	                    						obs.setDescripcion(repTagElem.getStringValue());
	                    						obs.setUsuario(origen);
	                    						obs.setFecha(null);
	                    						rep.addObservacion(obs);
	                    					}
	                    					
	                    					else if (repTagElem.getName() == "obs2" && repTagElem.getStringValue().length() > 0) {
	                    						obs = new Observacion();
	                    						obs.setDescripcion(repTagElem.getStringValue());
	                    						obs.setUsuario(origen);
	                    						obs.setFecha(null);
	                    						rep.addObservacion(obs);
	                    					}
	                    					
	                    					else if (repTagElem.getName() == "obs3" && repTagElem.getStringValue().length() > 0) {
	                    						obs = new Observacion();
	                    						obs.setDescripcion(repTagElem.getStringValue());
	                    						obs.setUsuario(origen);
	                    						obs.setFecha(null);
	                    						rep.addObservacion(obs);
	                    					}
	                    					                    					
	                    					else if (repTagElem.getName() == "ph" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setPh(repTagElem.getStringValue());
	                    					}
	                    					else if (repTagElem.getName() == "proteina" && repTagElem.getStringValue().length() > 0) {
	                    						// Unlike peso, a malformed protein value is only
	                    						// printed, and the import continues with proteina
	                    						// unset.
	                    						try {
		                    						if (repTagElem.getStringValue()!= null) 
		                    							rep.setProteina(Double.parseDouble(repTagElem.getStringValue()));
		                    						else
		                    							rep.setProteina(null);
	                    						}catch (NumberFormatException e){
	                    							System.out.println("Error de parse a Double de : " + repTagElem.getStringValue());
	                    						}
	                    					}
	                    					else if (repTagElem.getName() == "pms" && repTagElem.getStringValue().length() > 0) {
	                    						rep.setPms(repTagElem.getStringValue());
	                    					}
                    					}  
                    					
                    					// Checked outside the else-if chain. Children at_id, cruza
                    					// and pedigree fill the Linea, and other children are
                    					// ignored; the Linea is attached even when empty.
                    					if (repTagElem.getName() == "linea") {                     						
											Linea linea = new Linea();
											
											Iterator itr = repTagElem.elementIterator();
					                        System.out.println("linea ----------------------------");
					                        while ( itr.hasNext() ) {
					                            Node node_linea = (Node) itr.next();
					                            System.out.println("\nCurrent Element :"
					                            		+ node_linea.getName());
					                            if (node_linea.getName() == "at_id") linea.setId(Integer.valueOf(node_linea.getStringValue()));
					                            else if (node_linea.getName() == "cruza" ) linea.setCruza(node_linea.getStringValue());
					                            else if (node_linea.getName() == "pedigree") linea.setPedigree(node_linea.getStringValue());
					                        }
											rep.setLinea(linea);
                    					} 
                    						                    					
                    					// Each child element of enfermedades becomes one
                    					// EnfermedadRepeticion. Its raw fields are first collected
                    					// into an EnfermedadATM, then converted by tipo_dato.
                    					if (repTagElem.getName() == "enfermedades"){
                    						ArrayList<EnfermedadRepeticion> enfs = new ArrayList<EnfermedadRepeticion>();
                        					Iterator itr = repTagElem.elementIterator();
                        					System.out.println("----------------------------");
		                                    while ( itr.hasNext() ) {
		                                        Element node_enf = (Element) itr.next();
		                                        EnfermedadRepeticion enfRep = new EnfermedadRepeticion();
		                                        EnfermedadATM enf = new EnfermedadATM();
		                                        System.out.println("\nParcela: "
		                                        		+ rep.getNroParcela().toString());
		                                        Iterator itr_enf = node_enf.elementIterator();
		                                        while ( itr_enf.hasNext() ) {
		                                            Node node_enfermedad = (Node) itr_enf.next();
		                                            // Links each entry back to its owning Repeticion, so
		                                            // the entries refer to the same object that is added
		                                            // to repes.
		                                            enfRep.setRepeticion(rep);  
		                                            if (node_enfermedad.getName() == "at_id") enf.at_id = Integer.valueOf(node_enfermedad.getStringValue());
		                                            else if (node_enfermedad.getName() == "at_enfermedad_id") enf.at_enfermedad_id = Integer.valueOf(node_enfermedad.getStringValue());
		                                            else if (node_enfermedad.getName() == "valor_1" ) enf.valor_1 = node_enfermedad.getStringValue().toUpperCase();
		                                            else if (node_enfermedad.getName() == "valor_2") enf.valor_2 = node_enfermedad.getStringValue();
		                                            else if (node_enfermedad.getName() == "fecha_toma") enf.fecha_toma = node_enfermedad.getStringValue();
		                                            else if (node_enfermedad.getName() == "tipo_dato") enf.tipo_dato = node_enfermedad.getStringValue();
		                                        }
		                                        System.out.println("Enfermedad: " + enf.at_enfermedad_id);
	                                        	// The disease is resolved by at_enfermedad_id before
	                                        	// the value is interpreted and is attached whatever
	                                        	// tipo_dato holds.
	                                        	Enfermedad e = enfController.obtenerEnfermedad(enf.at_enfermedad_id);
	                                        	
		                                        // tipo_dato must be present, since equals is called
		                                        // on it. For COBB the lookup key joins both parts
		                                        // trimmed and upper-cased, for example " 2" and "ms
		                                        // " give "2MS". The numeric value comes from the
		                                        // Cobb record if one is found and is otherwise left
		                                        // unset, while both raw parts are kept upper-cased.
		                                        if (enf.tipo_dato.equals(new String ("COBB"))){
		                                        	Cobb c = cobbController.obtenerCobb(enf.valor_1.toUpperCase().trim() + enf.valor_2.toUpperCase().trim()  ); 
		                                        	if (c != null) enfRep.setValor(c.getValor().doubleValue());
		                                        	enfRep.setValor_1(null);
		                                        	enfRep.setValor_2(null);
		                                        	
		                                        	if (enf.valor_1!= null) enfRep.setValor_1(enf.valor_1.toUpperCase());
		                                        	if (enf.valor_2 != null) enfRep.setValor_2(enf.valor_2.toUpperCase());  
		                                        	
		                                        } else {
		                                        	
		                                        	// For other types valor_1 is the number itself. "sin
		                                        	// dato" in any case gives null, an empty string
		                                        	// gives 0.0, and anything else goes through
		                                        	// Double.valueOf, so "4.5" gives 4.5 and a
		                                        	// non-number aborts the import.
		                                        	if (enf.valor_1.toLowerCase().equals(new String("sin dato"))){
		                                        		enfRep.setValor(null);
		                                        	} else if (enf.valor_1.length() == 0) {
		                                        		enfRep.setValor(new Double(0));
		                                        	} else {
		                                        		enfRep.setValor(Double.valueOf(enf.valor_1.toUpperCase()));
		                                        	}
		                                        	enfRep.setValor_2(null); 
		                                        	                                        
		                                        }
			                                        enfRep.setEnfermedad(e);
			                                        try {
			                                        	// The date must be in yyyy-MM-dd form. An unparsable
			                                        	// date is only printed, and the entry is still added
			                                        	// without a date.
			                                        	enfRep.setFechaTomaDato(new SimpleDateFormat("yyyy-MM-dd").parse(enf.fecha_toma) );
			                                        } catch (ParseException toDead){
			                                        	System.out.println("Error: Fecha de Toma incorrecta: " + enf.fecha_toma);
			                                        }
			                                        enfs.add(enfRep);    
		                                        
		                                    }
		                                    
		                                    rep.setEnfermedades(enfs);           						
                    					}
                    				}
                					// Reads the trial id, so at_id must come before repeticiones
                					// within the ensayo element. The repetition id comes from the
                					// stored repetition matching that trial, repetition number and
                					// treatment number.
                					System.out.println("\nRecuperando Id de Repeticion en AT : " + ensayo.getId().toString());
                					rep.setId(this.ensayoController.obtenerRepeticion(ensayo.getId(), rep.getNroRepeticion(), rep.getNroTratamiento()).getId());
                					repes.add(rep);
                				}
                    		}
                    	}
                    	
                    	// Trials are added in document order, which is the order the table shows
                    	// them in.
                    	ensayo.setRepeticiones(repes);
                    	ensayos.add(ensayo); 
                    } 
                }
			} catch (DocumentException e) {
                    System.out.println(e.getMessage());
                    throw new InvocationTargetException(e);
			}
			monitor.done();
			// Reached only after a complete parse, so after a failure the markers keep the values
			// the error dialog shows.
			_lastEnsayo = null;
			_lastParcela = null;
			_lastRepeticion = null;
			
			// Follows chkEliminar as it was when the file was chosen. If it was unchecked, the
			// user is told where the extracted XML is.
			if (borrar) new File(filename).delete();
			else MessageDialog.openInformation(container.getShell(), "Info", "El Archivo Temporal esta en: " + filename);
			// Checked only after all the work and cleanup are done, so it cannot stop a parse
			// partway through.
			if (monitor.isCanceled()) 
				throw new InterruptedException("The long running operation was cancelled");
		}
	}
	
	/**
	 * Holds one disease entry's raw XML values until they are converted; any tag missing from the
	 * entry leaves its field null.
	 */
	class EnfermedadATM {
		Integer at_id;
		Integer at_enfermedad_id;
		String valor_1;
		String valor_2;
		String tipo_dato;
		String fecha_toma;
	}
	
	/**
	 * Each call builds a new content provider and label provider and binds the table to the
	 * current ensayos list. "localidad.descripcion" is a nested property path read from each
	 * Ensayo. The returned context holds no bindings.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap[] observeMaps = PojoObservables.observeMaps(
				listContentProvider.getKnownElements(), Ensayo.class,
				new String[] { "anio", "localidad.descripcion", "nombre" });
		tableViewer.setLabelProvider(new ObservableMapLabelProvider(
				observeMaps));
		tableViewer.setContentProvider(listContentProvider);

		// Wraps the ensayos list as an observable list with Ensayo as element type, which the
		// content provider watches for the rows.
		WritableList writableList = new WritableList(ensayos, Ensayo.class);
		tableViewer.setInput(writableList);
		return bindingContext;
	}
}
