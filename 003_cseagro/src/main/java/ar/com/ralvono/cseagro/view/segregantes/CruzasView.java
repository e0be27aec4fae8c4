/*
 * Builds an Eclipse workbench view that lists the crosses (Cruza) of one year in a sortable table.
 * Side buttons add, modify, delete and refresh crosses, and also import, export and print reports;
 * a footer shows the year's control date and marks the year as controlled. The year chosen in the
 * combo drives every action through obtenerAnioSeleccionado. actualizar reloads that year's
 * crosses from CruzaController into the cruzas field, which both the table viewer and the report
 * generator read. inicializar fills the combo and must run after createPartControl has built the
 * widgets. Listeners are CruzasViewClosure instances that receive this view, and the static access
 * methods at the end expose its private actions and fields.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarCruzaDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.ModificarCruzaDialog;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.provider.label.CruzaLabelProvider;
import ar.com.ralvono.cseagro.util.reportes.CruzasReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import ar.com.ralvono.cseagro.wizard.segregantes.ImportarBloqueCruzamientoWizard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;

public class CruzasView extends AgrotrackerViewPart{

	/**
	 * Workbench id of this view; generarReporte opens the report view by a separate literal id of
	 * the same form.
	 */
	public static final String ID = "cseAgro.view.segregantes.cruzas";
	
	private IWorkbenchWindow window = null;
	/**
	 * Last list loaded by actualizar; null until a year has been loaded, and left unchanged when
	 * loading throws a HibernateException, so the table and reports then keep showing the previous
	 * list.
	 */
	private List<Cruza> cruzas = null;
	private AnioController aniosController = null;
	private CruzaController controller = null;
	
	/**
	 * Created in createPartControl with the mother-number column as its starting column; the
	 * column listener reaches it through access$0.
	 */
	private CruzaSorter sorter = null;
	
	private Composite top, header, content, lateral,bottom;
	
	private Table cruzasTable;
	private TableColumn nroParcelaMadreColumn;
	private TableColumn cantidadTotalColumn;
	private TableViewer cruzasTableViewer;
	private TableColumn denominacionColumn;
	private TableColumn pedigreeColumn;
	private TableColumn mGeneticoColumn;
	private TableColumn mGeneticoPedigreeColumn;
	
	private Combo aniosCombo;	
	private ComboViewer aniosComboViewer;
		
	private Button agregar, modificar, eliminar,actualizar;
	
	private Font boldFont;
	
	private Button importar, exportar, controlado;
	private Text fechaControl;
	private Button listaPrevia;
	private Button libroFinal;
	
	/**
	 * Formats the control date in the footer as day/month/year with 24-hour time; shared by every
	 * instance because it is static.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	// ordena la tabla al hacer click en las columnas de madre o cantidad total
	private Listener selChangeListenerColumn = new CruzasViewClosure(this);
	
	@Override
	public void createPartControl(Composite parent) {
		
		// Layout of the table: width and height hints only, no extra vertical space. The variable
		// is later reassigned to a fresh GridData for the control-date field.
		GridData gridData1 = new GridData(GridData.FILL_BOTH);
		gridData1.grabExcessVerticalSpace = false;
		gridData1.widthHint = 600;
		gridData1.horizontalSpan = 1;
		gridData1.heightHint = 450;
		
		// Both controllers are singletons fetched once here; every action method below assumes
		// createPartControl has already run.
		aniosController = AnioController.getInstance();
		controller = CruzaController.getInstance();
		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth=0;
		top.setLayout(layout);
		
		//cmoponentes header con el combo box con los años
		header = new Composite(top, SWT.NONE);
		
		GridData gd_header = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);
		header.setLayoutData(gd_header);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth=10;
		layout.numColumns=3;
		header.setLayout(layout);
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label label = new Label(header, SWT.WRAP);
		label.setText("Año: ");
		label.setFont(boldFont);
		
		// Read-only, so only listed years can be chosen; its selection listener receives this view
		// so that changing the year can reload the table.
		aniosCombo = new Combo(header, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new CruzasViewClosure2(this));
				
		aniosCombo.setLayoutData(new GridData(60,40));
		// The viewer wraps the combo; item text comes from AnioLabelProvider, and
		// seleccionarAnioActual compares that text with the current year number.
		aniosComboViewer = new ComboViewer(aniosCombo);
		new Label(header, SWT.NONE);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		//content
		
		
		content = new Composite(top, SWT.NONE);
		GridData gd_content = new GridData(SWT.FILL, SWT.TOP, true, false);	
		gd_content.widthHint = 502;
		content.setLayoutData(gd_content);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth=10;
		layout.numColumns=2;
		content.setLayout(layout);	
		
		// SINGLE selection, because modificar and eliminar each work on exactly one row index.
		cruzasTable = new Table(content, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		cruzasTable.setLinesVisible(true);
		cruzasTable.setLayoutData(gridData1);
		cruzasTable.setHeaderVisible(true);
		cruzasTable.setSize(440,400);
		//	vista tabla, contenido y proveedor 
		cruzasTableViewer = new TableViewer(cruzasTable);
		cruzasTableViewer.setContentProvider(new CruzaContentProvider());
		cruzasTableViewer.setLabelProvider(new CruzaLabelProvider());		
		//	 columnas tabla
		nroParcelaMadreColumn = new TableColumn(cruzasTable, SWT.CENTER,0);
		nroParcelaMadreColumn.setText("Nro Madre");
		nroParcelaMadreColumn.setWidth(80);		
		nroParcelaMadreColumn.setResizable(false);
		nroParcelaMadreColumn.addListener(SWT.Selection, selChangeListenerColumn);
		
		TableColumn nroPadreColumn = new TableColumn(cruzasTable, SWT.CENTER,1);
		nroPadreColumn.setText("Nro Padre");
		nroPadreColumn.setWidth(80);		
		nroPadreColumn.setResizable(true);
		
		TableColumn cantidadE1Column = new TableColumn(cruzasTable, SWT.CENTER,2);
		cantidadE1Column.setText("Cant. Espiga 1");
		cantidadE1Column.setWidth(100);		
		cantidadE1Column.setResizable(true);
		
		TableColumn cantidadE2Column = new TableColumn(cruzasTable, SWT.CENTER,3);
		cantidadE2Column.setText("Cant. Espiga 2");
		cantidadE2Column.setWidth(100);		
		cantidadE2Column.setResizable(true);
		
		cantidadTotalColumn = new TableColumn(cruzasTable, SWT.CENTER,4);
		cantidadTotalColumn.setText("Cantidad Total");
		cantidadTotalColumn.setWidth(100);		
		cantidadTotalColumn.setResizable(true);
		cantidadTotalColumn.addListener(SWT.Selection, selChangeListenerColumn);
		
		denominacionColumn = new TableColumn(cruzasTable, SWT.CENTER,5);
		denominacionColumn.setText("Cruza");
		denominacionColumn.setWidth(100);		
		denominacionColumn.setResizable(true);
			
		pedigreeColumn = new TableColumn(cruzasTable, SWT.CENTER,6);
		pedigreeColumn.setWidth(150);
		pedigreeColumn.setText("Pedigree");		
		pedigreeColumn.setResizable(true);	
		
		mGeneticoColumn = new TableColumn(cruzasTable, SWT.CENTER,7);
		mGeneticoColumn.setWidth(200);
		mGeneticoColumn.setText("Marcadores genéticos");		
		mGeneticoColumn.setResizable(true);
		
		mGeneticoPedigreeColumn = new TableColumn(cruzasTable, SWT.CENTER,8);
		mGeneticoPedigreeColumn.setWidth(200);
		mGeneticoPedigreeColumn.setText("Marcadores genéticos pedigree");		
		mGeneticoPedigreeColumn.setResizable(true);	
		
		// Installed before any input is set, so the very first load is already ordered by mother
		// number.
		sorter = new CruzaSorter(nroParcelaMadreColumn);
		cruzasTableViewer.setSorter(sorter);		
		
		//composite lateral		
		lateral = new Composite(content, SWT.NONE);
		GridData gd_lateral = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd_lateral.heightHint = 246;
		gd_lateral.widthHint = 34;
		lateral.setLayoutData(gd_lateral);
		// layout_1 is a field declared at the end of the class, not a local.
		layout_1 = new GridLayout();
		layout_1.makeColumnsEqualWidth = true;
		layout_1.marginHeight = 5;
		layout_1.marginWidth=10;
		layout_1.numColumns=1;
		lateral.setLayout(layout_1);
	
		//	botón agregar 
		GridData gd_boton_lateral = new GridData(110,30);
		
		agregar =  generateButton(lateral,"Agregar","/icons/agregar.png",gd_boton_lateral); 		
		agregar.setSize(200,50);
		agregar.addSelectionListener(new CruzasViewClosure3(this));
		lateral.pack(true);
		//botón modificar 
		modificar = generateButton(lateral,"Modificar","/icons/modificar.png",gd_boton_lateral); 		
		modificar.setSize(200,50);
		modificar.addSelectionListener(new CruzasViewClosure4(this));
		
		//botón eliminar 
		eliminar = generateButton(lateral,"Eliminar","/icons/eliminar.png",gd_boton_lateral); 
		eliminar.addSelectionListener(new CruzasViewClosure5(this));	
		
		//botón actualizar lista 
		actualizar= generateButton(lateral,"Actualizar","/icons/actualizar.png",gd_boton_lateral); 
		actualizar.addSelectionListener(new CruzasViewClosure6(this));
		
		importar = generateButton(lateral, "Importar","/icons/importar.png",gd_boton_lateral);
		importar.addSelectionListener(new CruzasViewClosure7(this));
		
		exportar = generateButton(lateral, "Exportar","/icons/exportar.png",gd_boton_lateral);
		exportar.addSelectionListener(new CruzasViewClosure8(this));
		
		listaPrevia = generateButton(lateral, "Lista Previa","/icons/reporte.png", gd_boton_lateral);
		listaPrevia.addSelectionListener(new CruzasViewClosure9(this));
		
		libroFinal = generateButton(lateral, "Libro Final","/icons/reporte.png", gd_boton_lateral);
		libroFinal.addSelectionListener(new CruzasViewClosure10(this));
		
		// fin lateral
		actualizar();
		
		//footer
		bottom = new Composite(top, SWT.NONE);
		
		GridData gd_bottom = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);
		bottom.setLayoutData(gd_bottom);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth=10;
		layout.numColumns=3;
		bottom.setLayout(layout);
		
		label = new Label(bottom, SWT.WRAP);
		label.setText("Fecha de control: ");
		label.setFont(boldFont);
		fechaControl = new Text(bottom,SWT.BORDER|SWT.READ_ONLY);
		gridData1 = new GridData();
		gridData1.widthHint = 110;
		fechaControl.setLayoutData(gridData1);
		
		controlado = generateButton(bottom,"Establecer como controlado","/icons/controlado.png",gd_boton_lateral);
		new Label(bottom, SWT.NONE);
		controlado.addSelectionListener(new CruzasViewClosure11(this));
		
		// Both start disabled, and nothing in this class enables them again.
		importar.setEnabled(false);
		exportar.setEnabled(false);
		
		setPartName("Generación de Cruzas");
	}
	
	/**
	 * Replaces the combo contents with the years from the controller; it does not restore a
	 * selection, which is why inicializar calls seleccionarAnioActual next.
	 */
	private void actualizarAnios() {
		
		List<Anio> anios = aniosController.obtenerAnios();		
		aniosComboViewer.setInput(anios);
	}

	/**
	 * Loads the full year with leerAnioCompleto before opening the dialog, and refreshes the table
	 * after the dialog closes, whatever button closed it.
	 */
	private void agregar() {
		
		Anio anio = obtenerAnioSeleccionado();
		if(anio==null){
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un año para poder agregar una cruza");
			return;
		}
		
		anio = aniosController.leerAnioCompleto(anio);
		
		AgregarCruzaDialog agregarDialog = 
				new AgregarCruzaDialog(window.getShell(),window,anio);
		agregarDialog.open();

		actualizar();
	}

	/**
	 * Edits crosses one after another. After OK the table is refreshed and the next row is opened;
	 * after Cancel the loop ends. Example with 5 rows and row 2 selected: OK moves to 3, then 4;
	 * OK on 4 makes the index 5, equal to the item count, so the loop ends. Any return code other
	 * than OK or CANCEL reopens the dialog for the same cross.
	 */
	private void modificar() {
		
		Anio anio = obtenerAnioSeleccionado();
		if(anio==null){
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un año para poder modificar una cruza");
			return;
		}
		
		IStructuredSelection selection = (IStructuredSelection) cruzasTableViewer.getSelection();
		if(selection.isEmpty()){
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar una cruza para poder modificarla.");
			return;
		}
		
		// Works with the table index rather than the selection object, so the loop can step to the
		// next row in the viewer's displayed, sorted order.
		int selectedItem = cruzasTable.getSelectionIndex();
		Cruza c = (Cruza)cruzasTableViewer.getElementAt(selectedItem);
		
		// The full year is read once, and the same Anio object is passed to every dialog in the
		// loop.
		anio = aniosController.leerAnioCompleto(anio);
		boolean salirLoop = false;
		do{
			ModificarCruzaDialog modificarDialog = 
					new ModificarCruzaDialog(window.getShell(),window,c,anio);
			modificarDialog.open();
			if(modificarDialog.getReturnCode()==Window.OK){
				
				// The index is applied to the refreshed, re-sorted table, so if an edit changes
				// the sort key, the row opened next is whatever now sits at that position.
				actualizar();
				selectedItem++;
				if(selectedItem<cruzasTable.getItemCount())
					c = (Cruza)cruzasTableViewer.getElementAt(selectedItem);
				else
					salirLoop= true;
			}
			if(modificarDialog.getReturnCode()==Window.CANCEL){
				salirLoop = true;
			}
		}while(!salirLoop);
	}

	/**
	 * With no year selected it returns at once and leaves the table untouched. On a
	 * HibernateException it shows the error and then still sets the previous cruzas list as input.
	 * The columns are packed with redraw off so the table repaints once, and packing replaces the
	 * widths set in createPartControl.
	 */
	private void actualizar() {
		
		try {
			Anio anio = obtenerAnioSeleccionado();
			if(anio==null)
				return;
			
			actualizarFechaControl(anio);
				
			cruzas = controller.obtenerCruzas(anio);
		}
		catch(HibernateException e){
			MessageDialog.openError(
					window.getShell(), 
					"Error", 
					"Ocurrió el siguiente error:\n"+e.getClass().getSimpleName()+": "+e.getMessage()+"\nContactese con sistemas.");
		}
		
		cruzasTableViewer.setInput(cruzas);
		cruzasTable.setRedraw(false);
		TableColumn [] columns = cruzasTable.getColumns();
		for (TableColumn column : columns) {
			column.pack();
		}
		cruzasTable.setRedraw(true);
	}

	/**
	 * anio must be non-null. A null control date shows "Sin Controlar" and disables Libro Final,
	 * so the final book report is only available once the year's crosses are controlled.
	 */
	private void actualizarFechaControl(Anio anio) {
		
		if(anio.getFechaControlCruzas()==null){
			fechaControl.setText("Sin Controlar");
			libroFinal.setEnabled(false);
		}
		else{
			fechaControl.setText(sdf.format(anio.getFechaControlCruzas()));
			libroFinal.setEnabled(true);
		}
	}

	/**
	 * Returns null when no year is selected, since getFirstElement of an empty selection is null;
	 * each caller checks for this or returns early.
	 */
	private Anio obtenerAnioSeleccionado() {
		
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
		Anio anio = (Anio)selection.getFirstElement();
		
		return anio;
	}

	/**
	 * Reads the row from the table's selection index; the confirmation text shows the mother and
	 * father plot numbers. If the controller throws AgrologicException, its message is shown and
	 * the table is not refreshed.
	 */
	private void eliminar() {
		
		if(cruzasTable.getSelectionIndex()>=0){
			Cruza cruza = (Cruza)cruzasTableViewer.getElementAt(cruzasTable.getSelectionIndex());
			
			if( MessageDialog.openConfirm(window.getShell(), "Confirmación", "Desea eliminar la cruza?\nNro Madre: "+cruza.getMadre().getNroParcela()+"\nCruza: "+cruza.getPadre().getNroParcela())){				
				try{
					controller.eliminar(cruza);
					actualizar();
				}
				catch(AgrologicException ae){
					MessageDialog.openError(window.getShell(), "Error", ae.getMessage());
				}				
			}	
		}
		else
			MessageDialog.openInformation(window.getShell(), "Error", "Debe seleccionar una cruza para poder eliminarla.");			
	}

	/**
	 * Requires a selected year, opens the import wizard, and stops quietly unless the wizard
	 * finished with OK. If the wizard returned no blocks, or a null list, the user is told so and
	 * nothing is refreshed.
	 */
	private void importarCruzas() {
		
		Anio anio = obtenerAnioSeleccionado();
		if(anio==null){
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un año para poder importar.");
			return;
		}
		
		ImportarBloqueCruzamientoWizard wizard = new ImportarBloqueCruzamientoWizard(window,anio);
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
		
		if(dialog.getReturnCode()!=Window.OK)
			return;
		
		List<BloqueCruzamiento> bloques = wizard.getBloquesCruzamientos();
		if(bloques==null || bloques.size()==0){
			MessageDialog.openInformation(window.getShell(), "Información", "No se seleccionaron cruzas para importar.");
			return;
		}
		
		int cantidad = 0;
		MessageDialog.openInformation(window.getShell(), "Información", "Se agregaron "+cantidad+" Cruzas");
		
		actualizar();
	}
	
	/**
	 * The save dialog is filtered to .xls files; open returns null when the user cancels, and the
	 * method then returns without a message.
	 */
	private void exportarCruzas() {
		
		Anio anio = obtenerAnioSeleccionado();
		if(anio==null){
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un año para poder exportar.");
			return;
		}
		
		FileDialog fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar Bloques de Cruzamientos");
		String []filterExt = {"*.xls"};
		String []filterNames = {"Microsoft Excel (xls)"};		
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		
		String selectedFile = fileDialog.open();
		if(selectedFile==null)
			return;
		
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron exportadas.");
	}

	/**
	 * Public entry point, to be called after createPartControl. It fills the combo first, then
	 * selects a year (which reloads the table), then updates the footer for the selected year.
	 */
	public void inicializar() {

		actualizarAnios();
		seleccionarAnioActual();	
		actualizarFechaControl(this.obtenerAnioSeleccionado());
	}

	/**
	 * Looks for an item whose text equals the current calendar year written as a decimal string.
	 * If none matches, it falls back to the last item in the order the controller returned. select
	 * does not fire the combo's selection listener, so actualizar is called explicitly. With an
	 * empty combo nothing is selected.
	 */
	private void seleccionarAnioActual() {
		
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR);
		
		for(int i=0; i<aniosCombo.getItemCount(); i++){
			// ComboViewer reads its selection from the combo, so selecting by widget index is
			// enough for obtenerAnioSeleccionado to return the matching Anio.
			if(aniosCombo.getItem(i).equals(new Integer(anio).toString())){
				aniosCombo.select(i);
				actualizar();
				return;
			}
		}
		
		if(aniosCombo.getItemCount()>0){
			aniosCombo.select(aniosCombo.getItemCount()-1);
			actualizar();
		}
	}
	
	/**
	 * Asks for confirmation, then lets the controller record the control date. On a true result
	 * the footer is redrawn from the same anio object, so it shows the new date only if the
	 * controller stored it on that object. A false result shows nothing.
	 */
	private void setearCruzasControladas() {
		
		Anio anio = obtenerAnioSeleccionado();
		if(anio==null){
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un año para continuar.");
			return;
		}
		
		if(MessageDialog.openConfirm(window.getShell(), "Confirmación", "Desea confirmar las cruzas?")){
			if(aniosController.setearFechaControlCruzas(anio)){
				this.actualizarFechaControl(anio);						
				MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron seteadas como controladas.");
			}
		}
	}
	
	private void generarListaPrevia() {
		
		generarReporte("reportes/CruzasListaPrevia.jasper");
	}
	
	/**
	 * Sets the thread's context class loader to the one that loaded EnsayosReportGenerator while
	 * the report is built; the previous loader is kept in savedContextCL. The report uses the
	 * selected year and the current cruzas list, then opens and activates the report view and
	 * hands it the JasperPrint. A PartInitException is only printed.
	 */
	private void generarReporte(String reportName) {
		
		Thread cur = Thread.currentThread();
		ClassLoader savedContextCL = cur.getContextClassLoader();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		
		
        JasperPrint jprint = CruzasReportGenerator.generarReporte(obtenerAnioSeleccionado(),cruzas,reportName);
        ReporteEnsayoView rv = null;
		try {
			
			rv = (ReporteEnsayoView) this.window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo",null,IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
	
	private void generarLibroFinal(){
		
		generarReporte("reportes/CruzasLibroFinal.jasper");
	}
	
	/**
	 * Empty: no widget takes focus explicitly.
	 */
	@Override
	public void setFocus() {
		
	}

	/**
	 * Static entry points that take the view as an argument and give code outside this class
	 * access to its private sorter, table viewer and action methods.
	 */
	static CruzaSorter access$0(CruzasView view) {
		return view.sorter;
	}

	static TableViewer access$1(CruzasView view) {
		return view.cruzasTableViewer;
	}

	static void access$2(CruzasView view) {
		view.actualizar();
	}

	static void access$3(CruzasView view) {
		view.agregar();
	}

	static void access$4(CruzasView view) {
		view.modificar();
	}

	static void access$5(CruzasView view) {
		view.eliminar();
	}

	static void access$6(CruzasView view) {
		view.importarCruzas();
	}

	static void access$7(CruzasView view) {
		view.exportarCruzas();
	}

	static void access$8(CruzasView view) {
		view.generarListaPrevia();
	}

	static void access$9(CruzasView view) {
		view.generarLibroFinal();
	}

	static void access$10(CruzasView view) {
		view.setearCruzasControladas();
	}

	/**
	 * Layout of the lateral button column, assigned in createPartControl.
	 */
	private GridLayout layout_1; 
}
