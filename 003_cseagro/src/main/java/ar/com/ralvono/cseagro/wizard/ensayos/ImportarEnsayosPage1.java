/*
 * Implements a wizard page that takes a ZIP export, writes its first entry as an XML file into the
 * system temp directory, and parses that XML into Ensayo objects with their repetitions, lines,
 * observations and disease readings. The parsed trials are then listed in a checkbox table so the
 * user can choose which ones to import. procesarXMLEnsayos extracts the entry and runs the nested
 * conversionXML runnable through the wizard container. That runnable fills the outer fields
 * ensayos, mfechaExportacion, mDevice and the _last* markers, and the page then shows the date and
 * device in read-only boxes. The rest of the wizard reads the choice through getEnsayos,
 * getOverride, getFechaExportacion and getDevice, and the page counts as complete only while at
 * least one row is checked.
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
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.SWTResourceManager;
import org.xml.sax.SAXException;

public class ImportarEnsayosPage1 extends WizardPage implements Listener {
	
	/**
	 * Ten mebibytes (1024*1024*10 = 10,485,760 bytes), used both as the size of the read array and
	 * as the output stream's buffer size in procesarXMLEnsayos.
	 */
	private static final int BUFFER = 1024*1024*10;
	/**
	 * Returned by initDataBindings; createControl sets it only when ensayos already exists,
	 * otherwise it is set from outside through access$11.
	 */
	private DataBindingContext m_bindingContext;
	private Text txtTxtfilename;
	private ExportarEnsayosPage1 page1;
	/**
	 * Read and written only through access$9 and access$10; procesarXMLEnsayos reads the path from
	 * txtTxtfilename, not from this field.
	 */
	private String filename;
	/**
	 * Null until conversionXML runs, and replaced by a fresh list at the start of each parse, so a
	 * failed parse leaves only the trials read before the error.
	 */
	private List<Ensayo> ensayos = null;
	/**
	 * Trimmed fechaexport attribute of the last parsed root; a later import overwrites it.
	 */
	private String mfechaExportacion=null;
	/**
	 * Trimmed text of the last device element seen, kept across imports when a later file has
	 * none.
	 */
	private String mDevice=null;
	/**
	 * Stored so the nested runnable can open its information dialog on this page's shell.
	 */
	private Composite container;
	private Button chkEliminar;

	private Button chkOverride;

	/**
	 * Created in createControl with a filter that shows only *.zip files; it has package
	 * visibility so other classes can open it.
	 */
	FileDialog dialog = null;
	private Table table;
	private CheckboxTableViewer tableViewer;
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Table table_1;
	private Text textFechaExportacion;
	private Text textDispositivo;
	/**
	 * Last trial name, plot and repetition number reached while parsing, shown in the error dialog
	 * to locate the failing record.
	 */
	private String _lastEnsayo;
	private String _lastParcela;
	private String _lastRepeticion;
	
	
	public ImportarEnsayosPage1() {
		// The string given here is what getName returns, which createControl prints.
		super("ExportarEnsayoPage1");
		setTitle("Importar Ensayos");
		setDescription("Indique el nombre y ubicacion del archivo ZIP de entrada.");
	}

	@Override
	public void createControl(Composite parent) {
		
		
		// Top grid of three columns: label, file name text and browse button on the first row,
		// then the info block, the trial table and the options group.
		Composite container = new Composite(parent, SWT.NONE);
		this.container = container;
		
		System.out.println("Nombre de WizardPage:" + getName());
		
		dialog = new FileDialog(parent.getShell(), SWT.OPEN);
		dialog.setFilterNames(new String[] { "Zip Files"});
		dialog.setFilterExtensions(new String[] { "*.zip" });
		
		setControl(container);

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
		// Every edit of the path text is reported to a handler that receives this page.
		txtTxtfilename.addModifyListener(new ImportarEnsayosPage1Closure(this));
		
		Button button = new Button(container, SWT.NONE);
		button.addSelectionListener(new ImportarEnsayosPage1Closure2(this));


		
		button.setText("...");
		
		// Spans two of the three grid columns and places its children with fixed FormLayout
		// offsets; both text boxes start 161 px from the left edge.
		Composite informacion_xml = new Composite(container, SWT.NONE);
		informacion_xml.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 2, 1));
		informacion_xml.setLayout(new FormLayout());
		
		Label lblNewLabel = new Label(informacion_xml, SWT.NONE);
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.top = new FormAttachment(0, 10);
		fd_lblNewLabel.left = new FormAttachment(0, 10);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		lblNewLabel.setText("Fecha y hora Exportaci\u00f3n");
		
		textFechaExportacion = new Text(informacion_xml, SWT.READ_ONLY);
		// The label's right edge is pinned 15 px left of the date box, so the label shrinks if the
		// box moves.
		fd_lblNewLabel.right = new FormAttachment(textFechaExportacion, -15);
		FormData fd_textFechaExportacion = new FormData();
		fd_textFechaExportacion.bottom = new FormAttachment(0, 27);
		fd_textFechaExportacion.top = new FormAttachment(0, 8);
		fd_textFechaExportacion.left = new FormAttachment(0, 161);
		// The date box's right edge sits at 63% of the info composite's width.
		fd_textFechaExportacion.right = new FormAttachment(63);
		textFechaExportacion.setLayoutData(fd_textFechaExportacion);
		
		Label lblDispositivo = new Label(informacion_xml, SWT.NONE);
		lblDispositivo.setText("Dispositivo");
		FormData fd_lblDispositivo = new FormData();
		fd_lblDispositivo.top = new FormAttachment(lblNewLabel, 10);
		fd_lblDispositivo.left = new FormAttachment(0, 10);
		// Bottom edge at 67% of the composite height minus 1 px.
		fd_lblDispositivo.bottom = new FormAttachment(67, -1);
		lblDispositivo.setLayoutData(fd_lblDispositivo);
		
		textDispositivo = new Text(informacion_xml, SWT.READ_ONLY);
		fd_lblDispositivo.right = new FormAttachment(textDispositivo, -15);
		FormData fd_textDispositivo = new FormData();
		// The device box ends 25 px above the bottom and 200 px short of the right edge of the
		// composite.
		fd_textDispositivo.bottom = new FormAttachment(100, -25);
		fd_textDispositivo.top = new FormAttachment(textFechaExportacion, 6);
		fd_textDispositivo.left = new FormAttachment(0, 161);
		fd_textDispositivo.right = new FormAttachment(100, -200);
		textDispositivo.setLayoutData(fd_textDispositivo);
		// Fills the third grid cell beside the two-column info block, so the next composite starts
		// on a new row.
		new Label(container, SWT.NONE);
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		// Spans all three columns with a fixed 227 px height hint; the group inside asks for 200
		// px of it.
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
		
		
		// newCheckList gives each row a checkbox, and the checked rows are what getEnsayos and
		// isPageComplete read.
		tableViewer = CheckboxTableViewer.newCheckList(grpEnsayosDetectados, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setAllGrayed(false);
		tableViewer.setAllChecked(true);
		
		// Check and uncheck events go to a handler that receives this page.
		tableViewer.addCheckStateListener(new ImportarEnsayosPage1Closure3(this));
		
		
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Starts disabled; this class never re-enables it, though access$12 hands the table out.
		table.setEnabled(false);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_table.widthHint = 510;
		gd_table.heightHint = 59;
		table.setLayoutData(gd_table);
		
		
		// Column order must match the property order in initDataBindings: year, locality
		// description, then name.
		TableViewerColumn tblclmnAo = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tableColumn = tblclmnAo.getColumn();
		tableColumn.setAlignment(SWT.RIGHT);
		tableColumn.setResizable(false);
		tblclmnAo.getColumn().setWidth(60);
		tblclmnAo.getColumn().setText("A\u00F1o");
		
		// The second and third columns are plain TableColumns on the same table, yet they are
		// still filled by the viewer's label provider according to their column index.
		TableColumn tblclmnLocalidad = new TableColumn(table, SWT.NONE);
		tblclmnLocalidad.setWidth(100);
		tblclmnLocalidad.setText("Localidad");
	
		TableColumn tblclmnNombre = new TableColumn(table, SWT.LEFT);
		tblclmnNombre.setResizable(false);
		tblclmnNombre.setWidth(365);
		tblclmnNombre.setText("Nombre");
		

		
		// Spans two columns; the two empty labels after it pad the grid so the rows stay aligned.
		Group grpOpciones = new Group(container, SWT.NONE);
		grpOpciones.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		grpOpciones.setText("Opciones");
		grpOpciones.setLayout(new GridLayout(2, false));

		chkEliminar = new Button(grpOpciones, SWT.CHECK);
		chkEliminar.setText("Eliminar XML temporal");
		GridData gd_chkEliminar = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_chkEliminar.widthHint = 153;
		chkEliminar.setLayoutData(gd_chkEliminar);
		chkEliminar.setSelection(true);

		chkOverride = new Button(grpOpciones, SWT.CHECK);
		chkOverride.setText("Reemplazar datos");
		GridData gd_chkOverride = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_chkOverride.widthHint = 153;
		chkOverride.setLayoutData(gd_chkOverride);

		chkEliminar.setSelection(true);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		// tableViewer exists by now, so isPageComplete can be called; with no input nothing is
		// checked and it prints false.
		System.out.println("CreateControl...Page1 : isPageComplete() ? " + isPageComplete());
		
		// Binding only works on an existing list, so a page built before any import gets no
		// content provider here.
		if (ensayos != null)
			m_bindingContext = initDataBindings();

	}

	
	/**
	 * Any event routed here makes the wizard refresh its buttons, which queries isPageComplete
	 * again.
	 */
	@Override
	public void handleEvent(Event event) {
		System.out.println(event.toString());
		getWizard().getContainer().updateButtons();
	}

	/*
	 * Devuelve los ensayos marcados, o null si no hay ninguno.
	 */
	public List<Ensayo> getEnsayos(){
		// Builds a new list on each call, in the order the viewer reports the checked elements.
		List<Ensayo> e = new ArrayList<Ensayo>();
		if (tableViewer.getCheckedElements().length > 0){
			for (Object obj : tableViewer.getCheckedElements()) {
				e.add((Ensayo)obj);
			}
			return e;
		}else
			return null;
	}
	
	public boolean getOverride(){
		// Reads the checkbox at call time, so the value reflects the last user change.
		return chkOverride.getSelection();
	}
	
	@Override
	public boolean isPageComplete() {
		// With no checked row the page is incomplete, whatever flag was set through
		// setPageComplete; otherwise the WizardPage flag decides.
		if(tableViewer.getCheckedElements().length==0){
			return false;
		}
		
		
		return super.isPageComplete();
	}
	
	
	public String getFechaExportacion() {
		return mfechaExportacion;
	}
	
	public String getDevice() {
		return mDevice;
	}
	
	/**
	 * Runnable that parses the extracted XML and writes its results into the enclosing page's
	 * fields. It uses singleton controllers to look up diseases, Cobb values and existing
	 * repetition ids, so each repetition in the file is matched against data already stored for
	 * its trial.
	 */
	class conversionXML  implements IRunnableWithProgress {

		private String filename;
		private boolean borrar;
		private EnfermedadController enfController;
		private CobbController cobbController;
		private EnsayoController ensayoController;
		
		/**
		 * xmlfile is the path of the extracted temp file; borrar decides whether that file is
		 * deleted when parsing ends or fails.
		 */
		public conversionXML(String xmlfile,boolean borrar) {
			this.filename = xmlfile;
			this.borrar = borrar;
			enfController = EnfermedadController.getInstance();
			cobbController = CobbController.getInstance();
			ensayoController = EnsayoController.getInstance();
		}
		
		@Override
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			monitor.beginTask("Importando Ensayos desde:"+filename, 1);
			try {
				SAXReader saxReader = new SAXReader();
				// Both standard SAX features are turned off so the parser does not resolve
				// external general or parameter entities.
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document document = saxReader.read(filename);
				Element root = document.getRootElement();
				ensayos = new ArrayList<Ensayo>();
				String fechaExportacion = root.attributeValue("fechaexport");
				// A root without a fechaexport attribute makes trim throw NullPointerException,
				// which the DocumentException/SAXException handler below does not catch.
				mfechaExportacion = fechaExportacion.trim();
				
				// Used as the user of every Observacion built from this file.
				String origen = root.attributeValue("origen");
				Ensayo ensayo = null;
				// Only direct children named device or ensayo are used; any other child is just
				// printed.
				Iterator i = root.elementIterator();
				while (i.hasNext()) {
					Element element = (Element)i.next();
					System.out.println("Elemento: " + element.getName() + "/" +element.getNodeTypeName());
					if(element.getName() == "device"){
						String device = element.getText();
						mDevice = device.trim();
					}
					if(element.getName() == "ensayo"){
						System.out.println("Ensayo ----------------------------");
						// Each ensayo element gets a new Ensayo and a new Localidad, and the
						// Localidad is attached only if a localidad tag appears.
						ensayo = new Ensayo();
						
						Localidad loc = new Localidad();
	
						Repeticion rep = null;
						// Stays null when the trial has no repeticiones tag, so setRepeticiones
						// then receives null.
						List<Repeticion> repes = null;
						Iterator tag = element.elementIterator();
						while( tag.hasNext() ){
								Element node = (Element)tag.next();
								System.out.println("Tag Elemento:" + node.getName() + "/" +node.getNodeTypeName() + "/" +node.getStringValue());
								if(node.getName() == "at_id"){
									// Integer.valueOf throws NumberFormatException on empty or
									// non-numeric text; that exception is not caught here and ends
									// the whole parse.
									ensayo.setId(Integer.valueOf(node.getStringValue()));
									continue;
								}
								if(node.getName() == "nombre"){
									ensayo.setNombre(node.getStringValue());
									// Recorded before the value is used, so an error later in this
									// trial reports its name.
									_lastEnsayo = node.getStringValue();
									continue;
								}
								if(node.getName() == "anio"){
									ensayo.setAnio(Integer.valueOf(node.getStringValue()));
									continue;
								}
								if(node.getName() == "localidad"){
									loc.setDescripcion(node.getStringValue());
									ensayo.setLocalidad(loc);
									continue;
								}
								if(node.getName() == "cruzas"){
									ensayo.setCantidadCruzas(Integer.valueOf(node.getStringValue()));
									continue;
								}
								if(node.getName() == "cantRepeticiones"){
									ensayo.setCantidadRepeticiones(Integer.valueOf(node.getStringValue()));
									continue;
								}
								if(node.getName() == "repeticiones"){
									repes=new ArrayList<Repeticion>();
									Observacion obs = null;
									
									// Only children named repeticion are read; each one yields one
									// Repeticion.
									Iterator repIter = node.elementIterator("repeticion");
									while (repIter.hasNext()) {
										rep = new Repeticion();
										Element repElem = (Element)repIter.next();
										Iterator repTag = repElem.elementIterator();
										while( repTag.hasNext() ){
											Element repTagElem = (Element)repTag.next();
											// An id tag in the file is skipped; the repetition id
											// is taken from the database lookup after its tags are
											// read.
											if (repTagElem.getName()!="id" ){
												// Each scalar tag is applied only when its text is
												// non-empty, so an empty tag leaves the field at its
												// default.
												if (repTagElem.getName()=="nroParcela" && repTagElem.getStringValue().length() > 0) {
													rep.setNroParcela(Integer.valueOf(repTagElem.getStringValue()));
													_lastParcela=repTagElem.getStringValue();
												} else if (repTagElem.getName()=="nroRepeticion" && repTagElem.getStringValue().length() > 0) {
													rep.setNroRepeticion(Integer.valueOf(repTagElem.getStringValue()));
													_lastRepeticion=repTagElem.getStringValue();												
												} else if (repTagElem.getName()=="nroTratamiento" && repTagElem.getStringValue().length() > 0) {
													rep.setNroTratamiento(Integer.valueOf(repTagElem.getStringValue()));
												} else if (repTagElem.getName()=="peso" && repTagElem.getStringValue().length() > 0) {
													rep.setPeso(Double.valueOf(repTagElem.getStringValue()));
												} else if (repTagElem.getName()=="pesoKGHA" && repTagElem.getStringValue().length() > 0) {
													rep.setPesoKGHA(Double.valueOf(repTagElem.getStringValue()));
												} else if (repTagElem.getName()=="pv" && repTagElem.getStringValue().length() > 0) {
													rep.setPv(repTagElem.getStringValue());
												} else if (repTagElem.getName()=="altura" && repTagElem.getStringValue().length() > 0) {
													// "-1" y "0" indican altura sin dato
													if (repTagElem.getStringValue().equals(new String("-1")) || repTagElem.getStringValue().equals(new String("0")))
														rep.setAltura(null);
													
													else
														rep.setAltura(repTagElem.getStringValue());												
												} else if (repTagElem.getName()=="esp" && repTagElem.getStringValue().length() > 0) {
													rep.setEsp(repTagElem.getStringValue());												
												} else if (repTagElem.getName()=="mad" && repTagElem.getStringValue().length() > 0) {
													rep.setMf(repTagElem.getStringValue());														
												} else if (repTagElem.getName()=="obs" && repTagElem.getStringValue().length() > 0) {
													// Each non-empty obs, obs1, obs2 or obs3 tag adds
													// its own Observacion, with the file's origen as
													// user and no date.
													obs = new Observacion();
													obs.setDescripcion(repTagElem.getStringValue());
													obs.setUsuario(origen);
													obs.setFecha(null);
													rep.addObservacion(obs);
												} else if (repTagElem.getName()=="obs1" && repTagElem.getStringValue().length() > 0) {
													obs = new Observacion();
													obs.setDescripcion(repTagElem.getStringValue());
													obs.setUsuario(origen);
													obs.setFecha(null);
													rep.addObservacion(obs);
												} else if (repTagElem.getName()=="obs2" && repTagElem.getStringValue().length() > 0) {
													obs = new Observacion();
													obs.setDescripcion(repTagElem.getStringValue());
													obs.setUsuario(origen);
													obs.setFecha(null);
													rep.addObservacion(obs);
												} else if (repTagElem.getName()=="obs3" && repTagElem.getStringValue().length() > 0) {
													obs = new Observacion();
													obs.setDescripcion(repTagElem.getStringValue());
													obs.setUsuario(origen);
													obs.setFecha(null);
													rep.addObservacion(obs);
												} else if (repTagElem.getName()=="ph" && repTagElem.getStringValue().length() > 0) {
													rep.setPh(repTagElem.getStringValue());	
												} else if (repTagElem.getName()=="proteina" && repTagElem.getStringValue().length() > 0) {
													// Unlike peso, a non-numeric protein value is only
													// logged, and protein stays unset without aborting
													// the import.
													if (repTagElem.getStringValue()!=null) {
														try {
															rep.setProteina(Double.parseDouble(repTagElem.getStringValue()));
		
														} catch (NumberFormatException e) {
															System.out.println("Error de parse a Double de : " + repTagElem.getStringValue());
														}
													} else 
														rep.setProteina(null);
													
												} else if (repTagElem.getName()=="pms" && repTagElem.getStringValue().length() > 0) {
													rep.setPms(repTagElem.getStringValue());													
												}
										}		
											
											// Checked apart from the id filter above; linea and
											// enfermedades are the only tags with nested children.
											if(repTagElem.getName() == "linea"){
												Linea linea = new Linea();
												Iterator itr = repTagElem.elementIterator();
												System.out.println("linea ----------------------------");
												while(itr.hasNext()) {
						                                   // Only at_id, cruza and pedigree are read; any other
						                                   // child of linea is ignored.
						                                   Node node_linea = (Node)itr.next();
						                                   System.out.println ("\nCurrent Element :" + node_linea.getName());
						                                   
						                                   if(node_linea.getName() == "at_id"){
						                                	   linea.setId(Integer.valueOf(node_linea.getStringValue()));
						                                	   continue;
						                                   }
						                                   if(node_linea.getName() == "cruza"){
						                                	   linea.setCruza(node_linea.getStringValue());
						                                	   continue;
						                                   }
						                                   if(node_linea.getName() == "pedigree"){
						                                	   linea.setPedigree(node_linea.getStringValue());
						                                	   continue;
						                                   }
												}
												rep.setLinea(linea);
											}
											
											if(repTagElem.getName()=="enfermedades"){
												// Each child of enfermedades is one reading; its
												// tags are first gathered into an EnfermedadATM and
												// then turned into an EnfermedadRepeticion.
												ArrayList<EnfermedadRepeticion> enfs = new ArrayList<EnfermedadRepeticion>();
												Iterator itr = repTagElem.elementIterator();
												System.out.println("----------------------------");
												while(itr.hasNext()) {
						                                   Element node_enf = (Element)itr.next();
						                                   EnfermedadRepeticion enfRep = new EnfermedadRepeticion();
						                                   EnfermedadATM enf = new EnfermedadATM();
						                                   System.out.println ("\nParcela: " + rep.getNroParcela().toString());
						                                   Iterator itr_enf = node_enf.elementIterator();
						                                   while(itr_enf.hasNext()) {
						                                	 Node node_enfermedad = (Node)itr_enf.next();
						                                	 // Links the reading back to its repetition; it runs
						                                	 // once per child tag, which has the same effect as
						                                	 // running it once.
						                                	 enfRep.setRepeticion(rep);
						                                	 if(node_enfermedad.getName() == "at_id"){
						                                		 enf.at_id = Integer.valueOf(node_enfermedad.getStringValue());
						                                		 continue;
						                                	 }
						                                	 if(node_enfermedad.getName() == "at_enfermedad_id"){
						                                		 enf.at_enfermedad_id = Integer.valueOf(node_enfermedad.getStringValue());
						                                		 continue;
						                                	 }
						                                	 if(node_enfermedad.getName() == "valor_1"){
						                                		 // valor_1 is upper-cased when it is read, and COBB
						                                		 // keys are built from that value.
						                                		 enf.valor_1 = node_enfermedad.getStringValue().toUpperCase();
						                                		 continue;
						                                	 }
						                                	 if(node_enfermedad.getName() == "valor_2"){
						                                		 enf.valor_2 = node_enfermedad.getStringValue();
						                                		 continue;
						                                	 }
						                                	 if(node_enfermedad.getName() == "fecha_toma"){
						                                		 enf.fecha_toma = node_enfermedad.getStringValue();
						                                		 continue;
						                                	 }
						                                	 if(node_enfermedad.getName() == "tipo_dato"){
						                                		 enf.tipo_dato = node_enfermedad.getStringValue();
						                                		 continue;
						                                	 }
						                                   }
						                                   
						                                   System.out.println("Enfermedad: " + enf.at_enfermedad_id);
						                                   // The disease is resolved by the at_enfermedad_id
						                                   // read from the file.
						                                   Enfermedad e = enfController.obtenerEnfermedad(enf.at_enfermedad_id);
						                                   // A reading without a tipo_dato tag leaves the field
						                                   // null, and this equals call then throws.
						                                   if (enf.tipo_dato.equals(new String("COBB"))){
						                                	   // el valor COBB se obtiene a partir de la combinacion valor_1 + valor_2
						                                	   Cobb c = cobbController.obtenerCobb(enf.valor_1.toUpperCase().trim()+enf.valor_2.toUpperCase().trim());
						                                	   // Example: valor_1 "3" and valor_2 " s " give the
						                                	   // key "3S"; if no Cobb matches, the numeric value
						                                	   // stays unset but both raw parts are still stored.
						                                	   if (c!=null)
						                                		   enfRep.setValor(c.getValor().doubleValue());						                                	   
						                                	   enfRep.setValor_1(null);
						                                	   enfRep.setValor_2(null);
						                                	   if (enf.valor_1!=null)
						                                		   enfRep.setValor_1(enf.valor_1.toUpperCase());
						                                	   if (enf.valor_2!=null)
						                                		   enfRep.setValor_2(enf.valor_2.toUpperCase());
						                                   }else{
							                                	 // For other types, "sin dato" in any case gives
							                                	 // null, empty text gives 0.0, and any other text is
							                                	 // parsed, so "12.5" gives 12.5 and "abc" throws.
							                                	 if (enf.valor_1.toLowerCase().equals(new String("sin dato")))
							                                		 enfRep.setValor(null);
							                                	 else if(enf.valor_1.length()==0)
							                                		 enfRep.setValor(new Double(0.0));
							                                	 else
							                                		 enfRep.setValor(Double.valueOf(enf.valor_1.toUpperCase()));
							                                	 enfRep.setValor_2(null);
						                                   }
						                                   enfRep.setEnfermedad(e);	
						                                   try {
															// Only yyyy-MM-dd is accepted; a malformed date is
															// logged and leaves the date unset, while a missing
															// fecha_toma makes parse throw NullPointerException.
															enfRep.setFechaTomaDato(new SimpleDateFormat("yyyy-MM-dd").parse(enf.fecha_toma));
														} catch (ParseException e1) {
															System.out.println("Error: Fecha de Toma incorrecta: " + enf.fecha_toma);
														}
						                                   	enfs.add(enfRep);
												}
												
												rep.setEnfermedades(enfs);
											}							
										}
										// Uses the trial's at_id, so that tag must come before
										// repeticiones; if the lookup yields null, getId throws
										// and the import stops.
										rep.setId(ensayoController.obtenerRepeticion(ensayo.getId(), rep.getNroRepeticion(), rep.getNroTratamiento()).getId());
										repes.add(rep);
									}
								}
						}
						
						ensayo.setRepeticiones(repes);
						
						// The trial is added only after all its children are read, so a trial that
						// fails partway never enters the list.
						ensayos.add(ensayo);
					}

				}
				
				
			} catch (DocumentException | SAXException e) {
					// Only parse errors reach this handler; the temp file is removed if borrar is
					// set, and the error is rethrown wrapped for the container.
					System.out.println(e.getMessage());
					monitor.done();
					if (borrar)
						new File(filename).delete();
					throw new InvocationTargetException(e);
			}
			
			monitor.done();
			// Cleared only on success, so after a failure they still name the last record reached
			// when procesarXMLEnsayos shows its error dialog.
			_lastEnsayo = null; _lastParcela=null; _lastRepeticion = null;
			//borrar el XML
			if (borrar)
				new File(filename).delete();
			else
				MessageDialog.openInformation(container.getShell(), "Info", "El Archivo Temporal esta en: " + filename);

			// Cancellation is checked only after all parsing and file cleanup are finished.
			if (monitor.isCanceled()) throw new InterruptedException("The long running operation was cancelled");
		}
		
	}
	/**
	 * Takes the first ZIP entry, copies it by its base name into java.io.tmpdir, and parses it on
	 * the UI thread. It shows the export date and device only after a run that succeeds, and turns
	 * each failure into an AgrotrackerZipException.
	 */
	protected void procesarXMLEnsayos() throws AgrotrackerZipException{
		File fileorig;
		fileorig=new File(txtTxtfilename.getText().trim());
		
		// One 10 MiB read array is allocated on each call.
		byte[] data = new byte[BUFFER];
		FileInputStream orig;
		String tmpDir = System.getProperty("java.io.tmpdir");
		try{
			orig = new FileInputStream(fileorig);
		}catch(FileNotFoundException e){
			System.out.println("no se puede abrir el archivo:" + fileorig.getName().toString());
			throw new AgrotrackerZipException("No se pudo abrir el archivo ZIP!:" + fileorig.getName().toString());
		}
		
		// Only the first entry is read; any later entries in the archive are ignored.
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(orig));
		ZipEntry zentry;
				try{
					zentry = zis.getNextEntry();
				}catch(IOException e){
					System.out.println("No se pudo leer el archivo ZIP!:" + fileorig.getName().toString());
					throw new AgrotrackerZipException("No se pudo leer el archivo ZIP!:" + fileorig.getName().toString());
				}
				// An archive with no entries is closed and rejected.
				if (zentry == null) {
					try {
						zis.close();
					} catch (IOException e) {
						System.out.println("No se pudo cerrar el archivo ZIP!:" + fileorig.getName().toString());
					}
					throw new AgrotrackerZipException("No se pudo leer el archivo ZIP!:" + fileorig.getName().toString());
				}
				// solo se toma el nombre de la entrada, sin directorios, para no escribir fuera del temporal
				String destTmpFileName = new File(tmpDir, new File(zentry.getName()).getName()).getPath();
				FileOutputStream fos=null;
				try{
					// A file with the same name already in the temp directory is overwritten.
					fos = new FileOutputStream(destTmpFileName);
				}catch(FileNotFoundException e){
					throw new AgrotrackerZipException("No se pudo generar el archivo temporal XML.");
				}
				BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
		        try{
		        	int count;
			        // Copies the entry in chunks of at most BUFFER bytes until read returns -1 at
			        // the end of the entry.
			        while((count = zis.read(data, 0, BUFFER)) != -1) {
				               dest.write(data, 0, count);
			        }
		        } catch (IOException e) {
					throw new AgrotrackerZipException("Ocurrio un error al ller la informacion del ZIP.");
				}
		        try{
					dest.flush();
					dest.close();
		        } catch (IOException e) {
		        	throw new AgrotrackerZipException("Ocurrio un error al intentar Procesar el XML.");
				}
		        try{
					zis.close();
		        } catch (IOException e) {
						System.out.println("No se pudo cerrar el archivo ZIP!:" + fileorig.getName().toString());
						// If closing the archive fails, the method returns without parsing and
						// without throwing.
						return;
				}
		        

				try {
						// fork=false runs the parse on the UI thread and cancelable=false offers
						// no cancel button; the runnable's results are read only after it returns.
						getContainer().run(false, false, new conversionXML(destTmpFileName, chkEliminar.getSelection()));
						System.out.println(mfechaExportacion);
						textFechaExportacion.setText(mfechaExportacion);
						// If the file had no device element, mDevice keeps an earlier import's
						// value, or is null if no import ever had one.
						textDispositivo.setText(mDevice);
				} catch (InterruptedException e) {
						e.printStackTrace();
						throw new AgrotrackerZipException("Ocurrio un error al intentar Procesar el XML. Proceso Interrumpido.");
				} catch (InvocationTargetException e) {
						e.printStackTrace();
						Throwable realException = e.getTargetException();
						// The underlying exception message is shown together with the last trial,
						// plot and repetition reached before the failure.
						MessageDialog.openError(getShell(), "Error", "Error en Proceso de Importar el Ensayo:\n" + realException.getMessage() + "\nEnsayo: " + _lastEnsayo + "\nParcela: " + _lastParcela + "\nRepeticion: " + _lastRepeticion);
						throw new AgrotrackerZipException("Ocurrio un error al intentar Procesar el XML. InvocationTargetException Interrumpido.");
				}
	}
	/**
	 * Binds the viewer to the current ensayos list, so ensayos must already be filled; each column
	 * shows one property path of Ensayo.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Property paths in column order; localidad.descripcion is read through the nested
		// Localidad object.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(
			listContentProvider.getKnownElements(),
			Ensayo.class,
			new String[]{"anio", "localidad.descripcion","nombre"});
		tableViewer.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		tableViewer.setContentProvider(listContentProvider);
		// The WritableList is built over the current ensayos list and becomes the viewer's input,
		// and checkboxes then apply to those Ensayo objects.
		WritableList writableList = new WritableList(ensayos,
				Ensayo.class);
		tableViewer.setInput(writableList);
		return bindingContext;
	}

	/**
	 * Package-level static accessors that give other classes access to this page's private fields,
	 * such as the path box, filename, binding context, table and viewer.
	 */
	static Text access$8(ImportarEnsayosPage1 page) {
		return page.txtTxtfilename;
	}

	static void access$9(ImportarEnsayosPage1 page, String filename) {
		page.filename = filename;
	}

	static String access$10(ImportarEnsayosPage1 page) {
		return page.filename;
	}

	static void access$11(ImportarEnsayosPage1 page, DataBindingContext m_bindingContext) {
		page.m_bindingContext = m_bindingContext;
	}

	static Table access$12(ImportarEnsayosPage1 page) {
		return page.table;
	}

	static CheckboxTableViewer access$13(ImportarEnsayosPage1 page) {
		return page.tableViewer;
	}
}
