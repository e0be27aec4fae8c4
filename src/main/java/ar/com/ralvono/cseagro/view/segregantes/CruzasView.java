/*
 * Shows the crosses (Cruza) recorded for a year chosen in a combo and lets the user add, edit,
 * delete and mark them as controlled, and print two Jasper reports from them. Choosing a year, or
 * any action that changes data, calls actualizar, which asks CruzaController for that year's
 * crosses, keeps them in the cruzas field and feeds them to the table, where CruzaSorter orders
 * them by the Nro Madre or Cantidad Total column. The same cruzas list is the data source for the
 * reports, and the year's control date decides whether the Libro Final button is enabled.
 * inicializar must run after createPartControl, because only inicializar loads the years into the
 * combo.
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
import ar.com.ralvono.cseagro.util.Validation;
import ar.com.ralvono.cseagro.util.reportes.CruzasReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import ar.com.ralvono.cseagro.wizard.segregantes.ImportarBloqueCruzamientoWizard;

import java.text.CollationKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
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

/**
 * Workbench view part whose widgets are all built in createPartControl; every handler below reads
 * the selected year from aniosComboViewer rather than caching it.
 */
public class CruzasView extends AgrotrackerViewPart {

	public static final String ID = "cseAgro.view.segregantes.cruzas";

	/**
	 * Taken from the active workbench window when the part is created; its shell parents every
	 * dialog and its active page opens the report view.
	 */
	private IWorkbenchWindow window = null;

	/**
	 * Last list returned by obtenerCruzas; it stays null until a year has been selected and
	 * loaded, and it is both the table input and the data handed to the report generator.
	 */
	private List<Cruza> cruzas = null;

	private AnioController aniosController=null;
	private CruzaController controller=null;

	private CruzaSorter	sorter = null;

	private Composite top;
	private Composite header;
	private Composite content;
	private Composite lateral;
	private Composite bottom;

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
	private Button agregar;
	private Button modificar;
	private Button eliminar;
	private Button actualizar;
	
	private Font boldFont;

	private Button importar;
	private Button exportar;

	private Button controlado;
	private Text fechaControl;

	private Button listaPrevia;
	private Button libroFinal;

	/**
	 * Formats the year's control date in fechaControl.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/**
	 * Builds three stacked composites: a header with the year combo, a content area with the table
	 * and a button column, and a bottom row with the control date and the "controlado" button.
	 */
	public void createPartControl(Composite parent) {

		// This GridData is only used by the table; the name is reused further down for the
		// fechaControl text.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessVerticalSpace = false;
		gridData.widthHint = 600;
		gridData.horizontalSpan = 1;
		gridData.heightHint = 450;

		aniosController = AnioController.getInstance();
		controller = CruzaController.getInstance();

		window= PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		header = new Composite(top, SWT.NONE);
		header.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 3;
		header.setLayout(layout);
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label label = new Label(header, SWT.WRAP);
		label.setText("A" + "\u00f1" + "o: ");
		label.setFont(boldFont);

		// Read-only combo; a default selection (Enter) is routed to widgetSelected, so both reload
		// the table for the newly chosen year.
		aniosCombo= new Combo(header, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}
		});
		aniosCombo.setLayoutData(new GridData(60, 40));

		aniosComboViewer = new ComboViewer(aniosCombo);
		new Label(header, SWT.NONE);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());

		content = new Composite(top, SWT.NONE);
		GridData contentData=new GridData(SWT.FILL, SWT.TOP, true, false);
		contentData.widthHint=502;
		content.setLayoutData(contentData);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 2;
		content.setLayout(layout);

		// SWT.SINGLE keeps at most one row selected, which modificar and eliminar rely on when
		// they read getSelectionIndex.
		cruzasTable = new Table(content, SWT.SINGLE | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		cruzasTable.setLinesVisible(true);
		cruzasTable.setLayoutData(gridData);
		cruzasTable.setHeaderVisible(true);
		cruzasTable.setSize(440, 400);

		cruzasTableViewer= new TableViewer(cruzasTable);
		cruzasTableViewer.setContentProvider(new CruzaContentProvider());
		cruzasTableViewer.setLabelProvider(new CruzaLabelProvider());
		// Kept at index 0 because CruzaSorter.compare recognises this column by comparing it with
		// getColumn(0); header clicks on it re-sort.
		nroParcelaMadreColumn= new TableColumn(cruzasTable,SWT.CENTER,0);
		nroParcelaMadreColumn.setText("Nro Madre");
		nroParcelaMadreColumn.setWidth(80);
		nroParcelaMadreColumn.setResizable(false);
		nroParcelaMadreColumn.addListener(SWT.Selection, selChangeListenerColumn);

		TableColumn column= new TableColumn(cruzasTable,SWT.CENTER,1);
		column.setText("Nro Padre");
		column.setWidth(80);
		column.setResizable(true);

		column= new TableColumn(cruzasTable,SWT.CENTER,2);
		column.setText("Cant. Espiga 1");
		column.setWidth(100);
		column.setResizable(true);

		column= new TableColumn(cruzasTable,SWT.CENTER,3);
		column.setText("Cant. Espiga 2");
		column.setWidth(100);
		column.setResizable(true);

		// Must stay at index 4, since CruzaSorter.compare matches it through getColumn(4).
		cantidadTotalColumn= new TableColumn(cruzasTable,SWT.CENTER,4);
		cantidadTotalColumn.setText("Cantidad Total");
		cantidadTotalColumn.setWidth(100);
		cantidadTotalColumn.setResizable(true);
		cantidadTotalColumn.addListener(SWT.Selection, selChangeListenerColumn);

		denominacionColumn= new TableColumn(cruzasTable,SWT.CENTER,5);
		denominacionColumn.setText("Cruza");
		denominacionColumn.setWidth(100);
		denominacionColumn.setResizable(true);

		pedigreeColumn= new TableColumn(cruzasTable,SWT.CENTER,6);
		pedigreeColumn.setWidth(150);
		pedigreeColumn.setText("Pedigree");
		pedigreeColumn.setResizable(true);

		mGeneticoColumn= new TableColumn(cruzasTable,SWT.CENTER,7);
		mGeneticoColumn.setWidth(200);
		mGeneticoColumn.setText("Marcadores gen"+"\u00c3"+"\u00A9"+"ticos");
		mGeneticoColumn.setResizable(true);

		mGeneticoPedigreeColumn= new TableColumn(cruzasTable,SWT.CENTER,8);
		mGeneticoPedigreeColumn.setWidth(200);
		mGeneticoPedigreeColumn.setText("Marcadores gen"+"\u00c3"+"\u00A9"+"ticos pedigree");
		mGeneticoPedigreeColumn.setResizable(true);
		
		// The constructor stores true for Nro Madre, so the first display is ordered by that
		// column with key1.compareTo(key2), smallest key first.
		sorter=new CruzaSorter(nroParcelaMadreColumn);
		cruzasTableViewer.setSorter(sorter);

		lateral = new Composite(content, SWT.NONE);
		GridData lateralData=new GridData(SWT.FILL, SWT.TOP, true, false);
		lateralData.widthHint=34;
		lateral.setLayoutData(lateralData);

		lateralLayout = new GridLayout();
		lateralLayout.makeColumnsEqualWidth = true;
		lateralLayout.marginHeight = 5;
		lateralLayout.marginWidth = 10;
		lateralLayout.numColumns = 1;
		lateral.setLayout(lateralLayout);

		GridData buttonData=new GridData(110,30);
		agregar=generateButton(lateral,"Agregar", "/icons/agregar.png", buttonData);
		agregar.setSize(200 , 50);
		agregar.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						agregar();
					}
				});

		lateral.pack(true);
		modificar=generateButton(lateral,"Modificar", "/icons/modificar.png", buttonData);
		modificar.setSize(200 , 50);
		modificar.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						modificar();
					}
				});

		eliminar=generateButton(lateral,"Eliminar", "/icons/eliminar.png", buttonData);
		eliminar.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						eliminar();
					}
				});

		actualizar=generateButton(lateral,"Actualizar", "/icons/actualizar.png", buttonData);
		actualizar.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						actualizar();
					}
				});

		importar=generateButton(lateral,"Importar", "/icons/importar.png", buttonData);
		importar.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						importarCruzas();
					}
				});

		exportar=generateButton(lateral,"Exportar", "/icons/exportar.png", buttonData);
		exportar.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						exportarCruzas();
					}
				});

		listaPrevia = generateButton(lateral,"Lista Previa", "/icons/reporte.png", buttonData);
		listaPrevia.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				generarListaPrevia();
			}
		});

		libroFinal = generateButton(lateral,"Libro Final", "/icons/reporte.png", buttonData);
		libroFinal.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				generarLibroFinal();
			}
		});

		// At this point the year combo has no input yet, so actualizar stops at its null-year
		// check; it must keep doing so, because fechaControl and libroFinal, which
		// actualizarFechaControl touches, are only created below.
		actualizar();

		bottom = new Composite(top, SWT.NONE);
		bottom.setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 3;
		bottom.setLayout(layout);

		label = new Label(bottom, SWT.WRAP);
		label.setText("Fecha de control: ");
		label.setFont(boldFont);
		
		fechaControl = new Text(bottom, SWT.READ_ONLY | SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = 110;
		fechaControl.setLayoutData(gridData);

		controlado = generateButton(bottom,"Establecer como controlado", "/icons/controlado.png", buttonData);
		new Label(bottom, SWT.NONE);
		controlado.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setearCruzasControladas();
			}
		});

		// Import and export buttons are created but start disabled.
		importar.setEnabled(false);
		exportar.setEnabled(false);

		this.setPartName("Generaci"+"\u00F3"+"n de Cruzas");
	}

	/**
	 * Expects the viewer input to be an ArrayList of Cruza, as the cast requires, and returns its
	 * elements as an array.
	 */
	class CruzaContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {

			@SuppressWarnings("unchecked")
			List<Cruza> cruzas = (ArrayList<Cruza>) obj;
			return cruzas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Instance field initialiser, so it already exists when createPartControl attaches it to the
	 * Nro Madre and Cantidad Total headers; each click selects (and toggles the direction of) that
	 * column, then refresh re-sorts the rows.
	 */
	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			sorter.setCurrentColumn((TableColumn) event.widget);
			cruzasTableViewer.refresh();
		}
	};

	/**
	 * Replaces the combo's input with every year the controller returns.
	 */
	private void actualizarAnios(){
		List<Anio> anios=aniosController.obtenerAnios();
		aniosComboViewer.setInput(anios);
	}

	/**
	 * Requires a selected year; the table is reloaded after the dialog closes, whatever button
	 * closed it.
	 */
	private void agregar(){
		Anio anio = this.obtenerAnioSeleccionado();

		if (anio == null) {
			MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "Debe seleccionar un a"+"\u00c3"+"\u00B1"+"o para poder agregar una cruza");
			return;
		}

		// Passes the dialog the Anio returned by leerAnioCompleto instead of the one held by the
		// combo.
		anio = aniosController.leerAnioCompleto(anio);
		AgregarCruzaDialog agregarDialog = new AgregarCruzaDialog(window.getShell(), window, anio);
		agregarDialog.open();
		this.actualizar();
	}

	/**
	 * Edits the selected cross, then offers the following rows one after another.
	 */
	private void modificar(){
		Anio anio = this.obtenerAnioSeleccionado();

		if (anio == null) {
			MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "Debe seleccionar un a"+"\u00c3"+"\u00B1"+"o para poder modificar una cruza");
			return;
		}

		IStructuredSelection selection = (IStructuredSelection) cruzasTableViewer.getSelection();
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n","Debe seleccionar una cruza para poder modificarla.");
			return;
		}

		// The index is the row position in the sorted table, so "next" follows the order currently
		// displayed.
		int modificarSig = cruzasTable.getSelectionIndex();
		Cruza c = (Cruza) cruzasTableViewer.getElementAt(modificarSig);
		boolean salirLoop = false;
		anio = aniosController.leerAnioCompleto(anio);

		// Al aceptar se pasa a modificar la cruza siguiente de la tabla
		do{
			// Return code 0 reloads the table and moves to the next index; 1 ends the loop; any
			// other code leaves salirLoop false and reopens the dialog on the same cross. Example
			// with 5 rows and row 3 selected: OK moves to row 4, and a second OK gives index 5,
			// equal to the count, so the loop ends.
			ModificarCruzaDialog modificarDialog = new ModificarCruzaDialog(window.getShell(), window, c, anio);
			modificarDialog.open();

			if (modificarDialog.getReturnCode() == 0) {

				this.actualizar();

				modificarSig ++;
				if (modificarSig < cruzasTable.getItemCount())
					c = (Cruza) cruzasTableViewer.getElementAt(modificarSig);
				else
					salirLoop = true;
			}

			if (modificarDialog.getReturnCode()==1)
				salirLoop = true;

		} while (!salirLoop);
	}

	/**
	 * A null year returns before setInput, leaving the table untouched. If Hibernate fails, the
	 * error is shown and the previous cruzas list is set again as input.
	 */
	private void actualizar() {
		try {
			Anio anio = this.obtenerAnioSeleccionado();
			if (anio == null) {
				return;
			}

			this.actualizarFechaControl(anio);
			cruzas = controller.obtenerCruzas(anio);
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurri"+"\u00f3"+" el siguiente error:\n"+e.getClass().getSimpleName()+": "+e.getMessage()+"\n"+"Contactese con sistemas.");
		}

		cruzasTableViewer.setInput(cruzas);

		// Ajusta el ancho de las columnas al contenido
		cruzasTable.setRedraw(false);
		for (TableColumn column : cruzasTable.getColumns())
			column.pack();
		cruzasTable.setRedraw(true);
	}

	/**
	 * With no control date the field shows "Sin Controlar" and Libro Final is disabled; otherwise
	 * the date is shown through sdf and the button is enabled.
	 */
	private void actualizarFechaControl(Anio anio) {
		if (anio.getFechaControlCruzas() == null) {
			fechaControl.setText("Sin Controlar");
			libroFinal.setEnabled(false);
			return;
		}

		fechaControl.setText(sdf.format(anio.getFechaControlCruzas()));
		libroFinal.setEnabled(true);
	}

	/**
	 * Returns null when the combo has no selection, which every caller checks except
	 * generarReporte.
	 */
	private Anio obtenerAnioSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
		Anio anio = (Anio) selection.getFirstElement();
		return anio;
	}

	/**
	 * The confirmation text reads getMadre() and getPadre() of the chosen cross, so both must be
	 * non-null. On AgrologicException the message is shown and the table is not reloaded.
	 */
	private void eliminar() {

		if (cruzasTable.getSelectionIndex()>=0) {
			Cruza cruza= (Cruza) cruzasTableViewer.getElementAt(cruzasTable.getSelectionIndex());

			if (MessageDialog.openConfirm(window.getShell(), "Confirmaci"+"\u00f3"+"n", "Desea eliminar la cruza?\nNro Madre: " + cruza.getMadre().getNroParcela() + "\nCruza: " + cruza.getPadre().getNroParcela())) {
				try {
					controller.eliminar(cruza);
					actualizar();
				} catch (AgrologicException e) {
					MessageDialog.openError(window.getShell(), "Error", e.getMessage());
				}
			}
		}else{
			MessageDialog.openInformation(window.getShell(), "Error","Debe seleccionar una cruza para poder eliminarla.");
		}
	}

	private void importarCruzas() {
		Anio anio = obtenerAnioSeleccionado();

		if (anio == null) {
			MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "Debe seleccionar un a"+"\u00C3"+"\u00B1"+"o para poder importar.");
			return;
		}

		// The wizard gets the selected year; a return code other than 0 from the dialog is treated
		// as cancelled.
		ImportarBloqueCruzamientoWizard wizard = new ImportarBloqueCruzamientoWizard(window, anio);
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();

		if (dialog.getReturnCode() != 0)
			return;

		// A null or empty block list ends the import with an information message.
		List<BloqueCruzamiento> bloques = wizard.getBloquesCruzamientos();
		if (bloques == null || bloques.size() == 0) {
			MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "No se seleccionaron cruzas para importar.");
			return;
		}

		int cantidad = 0;
		MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "Se agregaron " + cantidad + " Cruzas");
		actualizar();
	}

	private void exportarCruzas() {
		Anio anio = this.obtenerAnioSeleccionado();
		if(anio == null){
			MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "Debe seleccionar un a"+"\u00f1"+"o para poder exportar.");
			return;
		}

		// Save dialog filtered to .xls files; a null result means the user closed it without
		// choosing a file.
		FileDialog fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar Bloques de Cruzamientos");
		String[] filterExt = {"*.xls"};
		String[] filterNames = {"Microsoft Excel (xls)"};
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		String selectedFile= fileDialog.open();
		if(selectedFile == null)
			return;

		MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "Las cruzas fueron exportadas.");
	}

	/**
	 * Must be called after createPartControl: loads the years, selects one and reloads the table,
	 * then shows that year's control state.
	 */
	public void inicializar() {
		this.actualizarAnios();
		this.seleccionarAnioActual();
		Anio anio = this.obtenerAnioSeleccionado();
		if (anio != null)
			this.actualizarFechaControl(anio);
	}

	/**
	 * Looks for a combo item whose text equals the current calendar year written as a decimal
	 * string; the text comes from AnioLabelProvider, so the match depends on that label format.
	 */
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR);

		for (int i=0; i<aniosCombo.getItemCount(); i++) {
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				// Selecting from code does not fire the combo's selection listener in SWT, so
				// actualizar is called explicitly.
				aniosCombo.select(i);
				this.actualizar();
				return;
			}
		}

		// If no item matches, the last item is selected; an empty combo leaves nothing selected.
		if (aniosCombo.getItemCount() > 0) {
			aniosCombo.select(aniosCombo.getItemCount()-1);
			this.actualizar();
		}
	}

	/**
	 * Requires a selected year and a confirmation before asking the controller to set the year's
	 * cross control date.
	 */
	private void setearCruzasControladas() {
		Anio anio = this.obtenerAnioSeleccionado();
		if (anio == null) {
			MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "Debe seleccionar un a"+"\u00f1"+"o para continuar.");
			return;
		}

		if (MessageDialog.openConfirm(window.getShell(), "Confirmaci"+"\u00f3"+"n", "Desea confirmar las cruzas?")) {
			// Only when the controller returns true is the date redisplayed, read from the same
			// Anio object, with a success message; false ends without further feedback here.
			if (aniosController.setearFechaControlCruzas(anio)) {
				this.actualizarFechaControl(anio);
				MessageDialog.openInformation(window.getShell(), "Informaci"+"\u00f3"+"n", "Las cruzas fueron seteadas como controladas.");
			} 
		}
	}

	public void setFocus() {
	}

	/**
	 * Report of the crosses currently loaded in the table.
	 */
	private void generarListaPrevia() {
		generarReporte("reportes/CruzasListaPrevia.jasper");
	}

	@SuppressWarnings("unchecked")
	private void generarReporte(String reportName) {
		// The thread's context class loader is switched to the loader of EnsayosReportGenerator
		// before the report is generated.
		Thread currentThread=Thread.currentThread();
		currentThread.getContextClassLoader();
		currentThread.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());

		// Uses the cruzas list from the last actualizar, so the report matches what the table
		// showed rather than a fresh read.
		JasperPrint jprint = CruzasReportGenerator.generarReporte(obtenerAnioSeleccionado(), cruzas, reportName);

		ReporteEnsayoView rv = null;
		try {
			// Opens and activates the report view by its ID and hands it the filled print; a
			// PartInitException is only printed.
			rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", null,IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as generarListaPrevia with the final-book template; reached only when the button
	 * is enabled, which needs a control date.
	 */
	private void generarLibroFinal() {
		generarReporte("reportes/CruzasLibroFinal.jasper");
	}

	/**
	 * Orders crosses by the current column, keeping one direction flag per column.
	 */
	class CruzaSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		/**
		 * Per-column flag: true means key1.compareTo(key2) (smallest first), false the reverse.
		 */
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public CruzaSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}

		/**
		 * The first push for a column stores true, each later push flips it. Example: Nro Madre
		 * starts true; a header click makes it false; clicking Cantidad Total for the first time
		 * stores true for it, and a second click makes it false.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null)
				sortMap.put(column, new Boolean(true));
			else {
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * Returns the stored flag, or, for a column never pushed, stores true and returns true.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null)
				returnValue = sortMap.get(column).booleanValue();
			else
				pushSortCriteria(column);
			return returnValue;
		}

		/**
		 * Requires non-null madre parcel numbers for column 0 and non-null total quantities for
		 * column 4. Each value's toString() goes through Validation.zeroFilledFormat and is then
		 * compared as a collation key, not as a number.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;

			Cruza data1 = (Cruza) obj1;
			Cruza data2 = (Cruza) obj2;
			CollationKey key1 = null;
			CollationKey key2 = null;

			// Columns are matched by identity against the viewer's table, so moving
			// nroParcelaMadreColumn or cantidadTotalColumn to another index would stop them
			// sorting.
			if (currentColumn == ((TableViewer)viewer).getTable().getColumn(0)) {
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getMadre().getNroParcela().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getMadre().getNroParcela().toString()));
			}
			else if (currentColumn == ((TableViewer)viewer).getTable().getColumn(4)) {
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getCantidadTotal().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getCantidadTotal().toString()));
			}

			// For any other column both keys become the empty string and compare equal.
			if (key1 == null)
				key1 = getCollator().getCollationKey("");
			if (key2 == null)
				key2 = getCollator().getCollationKey("");

			if (isDescending(currentColumn))
				rc = key1.compareTo(key2);
			else
				rc = key2.compareTo(key1);

			return rc;
		}

		/**
		 * Every call pushes the criteria, so re-selecting the same column reverses its order, and
		 * it happens even when the column is unchanged.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}
	}

	/**
	 * Layout of the button column, assigned in createPartControl.
	 */
	private GridLayout lateralLayout;
}
