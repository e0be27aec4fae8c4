/*
 * Shows the crossing-block participants of one year, chosen in a read-only combo, in a 42-column
 * table. Side buttons add, modify, delete, reload, import, export to .xls, build report books,
 * renumber plots and confirm a year. inicializar fills the year list and selects the current
 * calendar year. Every year selection, by the user or by seleccionarAnio, ends in actualizar,
 * which reloads the field cbs from the controller and enables or disables the editing buttons from
 * the year's fechaControlCB. Renumbering, export and the report book all work on cbs, and each
 * action that saves changes calls actualizar afterwards so the table and cbs are reloaded from the
 * controller.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.dialog.cb.GenerarReporteCBDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarAnioDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarBloqueCruzamientoDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.ModificarBloqueCruzamientoDialog;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.exception.ImportarBloqueCruzamientoException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.provider.label.BloqueCruzamientoLabelProvider;
import ar.com.ralvono.cseagro.util.reportes.BloquesCruzamientosReportGenerator;
import ar.com.ralvono.cseagro.util.xls.BloquesCruzamientosExcelReader;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import ar.com.ralvono.cseagro.wizard.segregantes.ImportarBloqueCruzamientoWizard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;

public class BloquesCruzamientosView extends AgrotrackerViewPart {
	
	public static final String ID = "cseAgro.view.segregantes.bloquesCruzamientos";

	/**
	 * Position at which the "# Cruzas" column is inserted, after columns 0 to 40. SWT only accepts
	 * an insertion index from zero up to the current column count, so this value must stay equal
	 * to the number of columns created before it.
	 */
	public static final int COL_CANTCRUZAS = 41; //Ultima columna agregada
	
	/*
	 * cursor en modo ESPERA ON
	 */
	private static boolean wait = false;	
	/**
	 * Cursor last put on the workbench shell. actualizar disposes the previous one before making
	 * the next, so at most one is held. Being static, this field and wait are shared by every
	 * instance of this view.
	 */
	private static Cursor cursor = null;
	
	
	private AnioController aniosController = null;
	/**
	 * Both controllers are singletons, fetched at the start of createPartControl before any call
	 * that loads data.
	 */
	private BloqueCruzamientoController controller = null;
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;
	private Button agregarAnio;
	/**
	 * Participants of the selected year from the last successful load in actualizar, and null
	 * until then. renumerarParcelas, exportarBloquesCruzamiento and generarLibro read this list
	 * instead of asking the controller again.
	 */
	private List<BloqueCruzamiento> cbs = null;
	private List<Anio> anios = null;
	
	private IWorkbenchWindow window;
	private Composite top;
	private Composite header;
	private Composite content;
	private Composite lateral;
	private Table table;	
	private TableViewer tableViewer;
	private Button agregar;
	private Button modificar;
	private Button eliminar;
	private Button actualizar;
	private Button generarLibro;
	private Font boldFont = null;
	private Button importar = null;
	private Button exportar = null;
	/**
	 * Layout data shared by the lateral buttons. It is assigned only when the lateral panel is
	 * built, so it is still null when the header's year button is generated.
	 */
	private GridData gd;
	private Button renumerarParcelas;
	private Button marcarControl;
	
	/**
	 * Builds three nested composites: a header with the year combo and its add button, a content
	 * area holding the table, and a lateral column of action buttons. Rows appear only once the
	 * combo has years and one of them is selected.
	 */
	@Override
	public void createPartControl(Composite parent) {
		
		aniosController = AnioController.getInstance();
		controller = BloqueCruzamientoController.getInstance();
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		//Compuesto Superior
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		// Compuesto cabecera
		header = new Composite(top, SWT.NONE);
		header.setLayoutData(new GridData(256, 2, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// Four columns: the label, the combo and the add button, followed by the empty labels
		// added after them.
		layout.numColumns = 4;
		header.setLayout(layout);
		
		// The JFace font registry owns this font, so the view does not dispose it.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label l = new Label(header, SWT.WRAP);
		l.setText("Año: ");
		l.setFont(boldFont);
		aniosCombo = new Combo(header, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {	
			}
			// SWT fires this only for user changes. Programmatic selections in seleccionarAnio
			// call actualizar themselves.
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}
		});
		aniosCombo.setLayoutData(new GridData(60, 40));
		// The combo's item texts come from the label provider. seleccionarAnio later finds a year
		// by comparing item text with the year's decimal digits, so that text must be exactly the
		// year number.
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		agregarAnio = generateButton(header, "Agregar...", "/icons/agregar.png", gd);
		agregarAnio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				AgregarAnioDialog agregarAnio = new AgregarAnioDialog(window.getShell(), window);
				agregarAnio.open();
				// getAnioAgregado is null when the dialog added nothing. Otherwise the year list
				// is reloaded first, so the new year is among the items before it is selected.
				Anio anioAgregado = agregarAnio.getAnioAgregado();
				if (anioAgregado != null) {
					actualizarAnios();
					seleccionarAnioAgregado(anioAgregado);
				}
			}
		});
		// Blank cells that fill out the four-column header grid after the label, combo and button.
		new Label(header, SWT.NONE);
		new Label(header, SWT.NONE);
		new Label(header, SWT.NONE);
		// Fin Compuesto cabecera
		
		// Compuesto central
		content = new Composite(top, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, 2, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 2;
		content.setLayout(layout);
		// Tabla
		GridData gridData = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
		gridData.widthHint = 700;
		gridData.heightHint = 450;
		gridData.grabExcessHorizontalSpace = true;
		tableViewer = new TableViewer(content, 68359);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);

		// Each index passed to TableColumn equals the number of columns already created, so
		// columns appear in creation order from 0 to 41.
		TableColumn column = new TableColumn(table, SWT.CENTER, 0);
		column.setText("#Parc\n Año-2");
		column.setWidth(85);
		column.setResizable(false);		
		
		column = new TableColumn(table, SWT.CENTER, 1);
		column.setText("#Parc\n Año-1");
		column.setWidth(85);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, 2);
		column.setText("#Parcela");
		column.setWidth(80);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, 3);
		column.setText("Denominación");
		column.setWidth(150);
		column.setResizable(true);
		
		column = new TableColumn(table, SWT.CENTER, 4);
		column.setText("Pedigree");
		column.setWidth(150);
		column.setResizable(true);

		column = new TableColumn(table, SWT.LEFT, 5);
		column.setText("Ciclo");
		column.setWidth(60);
		column.setResizable(false);

		column = new TableColumn(table, SWT.LEFT, 6);
		column.setText("Origen");
		column.setWidth(90);
		column.setResizable(false);
		
		column = new TableColumn(table, SWT.LEFT, 7);
		column.setText("Categoria");
		column.setWidth(90);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, 8);
		column.setText("PR");
		column.setWidth(60);
		column.setResizable(false);
	
		column = new TableColumn(table, SWT.CENTER, 9);
		column.setText("PST");
		column.setWidth(60);
		column.setResizable(false);
		
		column = new TableColumn(table, SWT.CENTER, 10);
		column.setText("PGR");
		column.setWidth(60);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, 11);
		column.setText("MF");
		column.setWidth(60);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, 12);
		column.setText("FUS");
		column.setWidth(60);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, 13);
		column.setText("PROT");
		column.setWidth(60);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, 14);
		column.setText("W");
		column.setWidth(60);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, 15);
		column.setText("PH");
		column.setWidth(60);
		column.setResizable(false);
		
		column = new TableColumn(table, SWT.CENTER, 16);
		column.setText("RDE");
		column.setWidth(60);
		column.setResizable(false);
		
		column = new TableColumn(table, SWT.CENTER, 17);
		column.setText("CG");
		column.setWidth(60);
		column.setResizable(false);
		
		column = new TableColumn(table, SWT.CENTER, 18);
		column.setWidth(60);
		column.setText("BR");
		column.setResizable(false);
		
		column = new TableColumn(table, SWT.CENTER, 19);
		column.setWidth(60);
		column.setText("VU");
		column.setResizable(false);
		
		column = new TableColumn(table, SWT.CENTER, 20);
		column.setWidth(60);
		column.setText("DS");
		column.setResizable(false);
		// pack replaces the width of 60 with one fitted to the header and current contents.
		// actualizar packs every column again after each load, so the fixed widths set above hold
		// only until the first load.
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 21);
		column.setText("6bs");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 22);
		column.setText("5as");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 23);
		column.setText("3bs");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 24);
		column.setText("lr37");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 25);
		column.setText("sr2");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 26);
		column.setText("sr24");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 27);
		column.setText("sr25");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 28);
		column.setText("sr31");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 29);
		column.setText("lr34");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 30);
		column.setText("lr46");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 31);
		column.setText("lr47");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 32);
		column.setText("lr68");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 33);
		column.setText("srCard");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		column = new TableColumn(table, SWT.CENTER, 34);
		column.setText("bx7oe");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 35);
		column.setText("b1");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 36);
		column.setText("d1");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 37);
		column.setText("yr5");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 38);
		column.setText("yr15");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 39);
		column.setText("yr29");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, 40);
		column.setText("yr36");
		column.setAlignment(SWT.CENTER);
		column.pack();

		column = new TableColumn(table, SWT.CENTER, COL_CANTCRUZAS);
		column.setText("# Cruzas");
		column.setAlignment(SWT.CENTER);
		column.pack();
		
		// The content provider turns the list given to setInput into rows; actualizar passes cbs
		// here after each load.
		tableViewer.setContentProvider(new BloqueCruzamientoContentProvider());
		tableViewer.setLabelProvider(new BloqueCruzamientoLabelProvider());
		
		// The combo has no input yet, so actualizar stops at its missing-year check. This must
		// stay so, because the buttons it enables are only created below.
		actualizar();
				
		// Fin Tabla
		
		// Compuesto lateral
		lateral = new Composite(content, SWT.NONE);
		GridData gd_lateral = new GridData(256, 128, true, false);
		gd_lateral.minimumWidth = 150;		
		lateral.setLayoutData(gd_lateral);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 1;
		lateral.setLayout(layout);

		gd = new GridData(120, 30);
		// Boton Agregar
		agregar = generateButton(lateral, "Agregar", "/icons/agregar.png", gd);
		agregar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				agregar();
			} 
		});		
		modificar = generateButton(lateral, "Modificar", "/icons/modificar.png", gd);
		modificar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modificar();
			} 
		});		
		eliminar = generateButton(lateral, "Eliminar", "/icons/eliminar.png", gd);
		eliminar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eliminar();
			} 
		});
		actualizar = generateButton(lateral, "Actualizar", "/icons/actualizar.png", gd);
		actualizar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			} 
		});
		importar = generateButton(lateral, "Importar", "/icons/importar.png", gd);
		importar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				importarBloquesCruzamiento();
			} 
		});
		exportar = generateButton(lateral, "Exportar", "/icons/exportar.png", gd);
		exportar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				exportarBloquesCruzamiento();
			} 
		});
		//Generar Libro de CB
		generarLibro = generateButton(lateral, "Generar \nLibro", "/icons/libro.png", gd);
		generarLibro.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarLibro();
			} 
		});	
		//Renumerar numeros de parcelas
		renumerarParcelas = generateButton(lateral, "Renum. Parcelas", "/icons/pedestal.png", gd);
		renumerarParcelas.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				renumerarParcelas();
			} 
		});	
		
		//Marcar control
		marcarControl = generateButton(lateral, "Confirmar CB", "/icons/sign_tick.png", gd);
		marcarControl.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				confirmarCB();
			} 
		});		
		// Fin Compuesto lateral
		setPartName("Bloques de Cruzamientos");
	}

	/**
	 * Does nothing when no year is selected. An unconfirmed year, one with a null fechaControlCB,
	 * is confirmed only after the user accepts the warning. The controller's setearFechaControlCB
	 * is then called, and actualizar resets the buttons from the year. A year that is already
	 * confirmed just gets an informational message.
	 */
	protected void confirmarCB() {
		Anio anio = obtenerAnioSeleccionado();
		if (anio == null)
			return;
		if (anio.getFechaControlCB() == null) {
			if (MessageDialog.openConfirm(window.getShell(), "Confirmar CB del Año: " + anio.getAnio(), 
					"Esta operacion impide la modificación de datos de los participantes del CB.\n Haga click en OK para confirmar ?")) {
				aniosController.setearFechaControlCB(anio);
				actualizar();
			}
		} else {
			MessageDialog.openInformation(window.getShell(), "Información", 
					"El CB del Año: " + anio.getAnio() + " ya esta confirmado");
		}
	}
	
	/**
	 * Asks which report to build, opens the report view and hands it the resulting JasperPrint.
	 * The view is shown before the year and list checks, so it opens even when nothing is
	 * generated. A PartInitException from showView is only printed.
	 */
	private void generarLibro() {
		ReporteEnsayoView rv = null;
		
		GenerarReporteCBDialog dialog = new GenerarReporteCBDialog(window.getShell());
		dialog.open();
		if (dialog.getReturnCode() == Window.CANCEL)
			return;
		
		try {
			Integer seleccionReporte = dialog.getSeleccionReporte();
			IViewPart vista = window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo");
			rv = (ReporteEnsayoView)vista;
			
			ISelection selection = aniosComboViewer.getSelection();
			IStructuredSelection ss = (IStructuredSelection)selection;
			// No report is made when no year is selected or the loaded list is empty; the view
			// stays as it was opened.
			if (ss.isEmpty() || cbs.isEmpty())
				return;
			Anio anio = (Anio)ss.getFirstElement();
			JasperPrint jprint = null;
			
			// Choice 1 builds the cover from planting dates and locality. Choice 2 only shows a
			// not-implemented message. Choice 3 builds the whole book without the cover, or part
			// 1, or part 2, checked in that order. Any other value returns without touching the
			// view.
			switch (seleccionReporte) {
			case 1:
				//Generar Caratula a partir de las fechas ingresadas
				Map<String, String> fechas = dialog.getFechasSiembra();
				jprint = BloquesCruzamientosReportGenerator.generarCaratula(anio, dialog.getTxtLocalidad().toString(), 
						fechas, "reportes/BloquesCruzamientoCaratula.jasper");
				break;
			case 2:
				MessageDialog.openInformation(window.getShell(), "Información", "Opcion No Implementada");
				break;
			case 3:
	
				if (dialog.generarLibroCompleto()) //Genera todo el libro excepto Caratula
					jprint = BloquesCruzamientosReportGenerator.generarReporte(anio, cbs, 
							"reportes/BloquesCruzamientoLibro.jasper");
				else
					if (dialog.generarLibroParte1())
						jprint = BloquesCruzamientosReportGenerator.generarReporteParte1(anio, cbs, 
							dialog.getTxtLocalidad().toString(), "reportes/BloquesCruzamientoLibroParte1.jasper");
					else
						if (dialog.generarLibroParte2())
							jprint = BloquesCruzamientosReportGenerator.generarReporteParte2(anio, cbs, 
									dialog.getTxtLocalidad().toString(), "reportes/BloquesCruzamientoLibroParte2.jasper");
				// In choice 3, jprint stays null when none of the three book flags is set.
				break;
			default:
				return;
			}
			// Reached for choices 1 to 3. For choice 2, and for choice 3 with no flag set, the
			// view receives null.
			rv.setJasperPrint(jprint);
			
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Numbers the loaded rows consecutively from a start value the user enters, following the
	 * order of cbs. Example: start 10 on rows numbered 10, 12 and 11 leaves the first row alone,
	 * saves the second as 11 and the third as 12.
	 */
	private void renumerarParcelas() {
		if (cbs == null)
			return;

		InputDialog input = 
				new InputDialog(window.getShell(), "Ingrese el numero inicial de Parcela",
						"Parcela: ", "1", new ParcelaInputValidator());
		input.open();
		if (input.getReturnCode() == Window.OK) {
			// JFace keeps OK disabled while the validator returns a message, so only a positive
			// integer reaches this parse.
			Integer nro_p = Integer.valueOf(input.getValue());
			for (BloqueCruzamiento cb : cbs) {
				// Only rows whose number changes are saved.
				if (nro_p.intValue() != cb.getNroParcela().intValue()) {
					try {
						cb.setNroParcela(nro_p);						
						controller.modificar(cb, false);						
					} catch (AgrologicException e) {
						// A failed save is only printed. That row keeps its new number in memory
						// until actualizar reloads, and the number is still used up.
						System.out.println(e.getMessage());
					}
				}
				// Increments for every row, whether saved or not, so the sequence has no gaps.
				nro_p++;
			}
			// Reloads so the table and cbs show the stored numbers.
			actualizar();
		}
	}
	
	/**
	 * Accepts only text that Integer.valueOf parses to a value above zero; returning null means
	 * valid. For example, "0", "-3" and "abc" get the message, while "5" is accepted.
	 */
	class ParcelaInputValidator implements IInputValidator {
		public String isValid(String newText) {
			try {
				if (Integer.valueOf(newText) <= 0)
					return "Ingrese un valor numerico.";
			} catch (NumberFormatException e) {
				return "Ingrese un valor numerico.";
			}

			return null;
		}
	}	
	
	/**
	 * The viewer input must be an ArrayList of BloqueCruzamiento, because getElements casts it to
	 * ArrayList; actualizar passes the controller's list as it is.
	 */
	class BloqueCruzamientoContentProvider implements IStructuredContentProvider {
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object obj) {
			List<BloqueCruzamiento> cbs = (ArrayList<BloqueCruzamiento>) obj;
			return cbs.toArray();
		}
		public void dispose() {
		}
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}
	
	class BloqueCruzamientoCellModifier implements ICellModifier {
		BloqueCruzamientoCellModifier(BloquesCruzamientosView tableViewer) {}
		/**
		 * Habilita la modificación de las celdas.
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Obtiene el valor para ser editado.
		 */
		public Object getValue(Object element, String property) {
			Object result = "";
			return result;
		}

		/**
		 * Actualiza el modelo con los nuevos valores ingresados en la tabla
		 */
		public void modify(Object element, String property, Object value) {
		}
	}
	
	/**
	 * Reloads the year list and gives it to the combo viewer. Both callers select a year right
	 * after.
	 */
	private void actualizarAnios() {
		anios = aniosController.obtenerAnios();
		aniosComboViewer.setInput(anios);
	}
	
	/**
	 * Requires a selected year, which is given to the dialog for the new participant. The table
	 * reloads only when the dialog ends with OK.
	 */
	private void agregar() {
		Anio anio = obtenerAnioSeleccionado();
		if (anio == null) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un año para poder agregar un bloque de cruzamiento.");
			return;
		}
		AgregarBloqueCruzamientoDialog agregarDialog = new AgregarBloqueCruzamientoDialog(window.getShell(), window, anio);
		agregarDialog.open();
		if (agregarDialog.getReturnCode() == Window.OK)
			actualizar();
	}
	
	/**
	 * Opens the edit dialog for the selected row and keeps reopening it for other rows while the
	 * dialog's return code asks to move on. cantidad and index are read once, before any reload.
	 */
	private void modificar() {
		
		IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un participante del CB para poder modificarlo.");
			return;
		}
		int cantidad = tableViewer.getTable().getItemCount();
		int index = tableViewer.getTable().getSelectionIndex();
	
		BloqueCruzamiento bloqueCruzamiento = (BloqueCruzamiento)selection.getFirstElement();
		
		ModificarBloqueCruzamientoDialog dialog = null;
		int retCode;
		// Each pass edits bloqueCruzamiento and then computes the next row index. The loop ends on
		// any other return code, or when index passes the last row.
		do {
			dialog = new ModificarBloqueCruzamientoDialog(window.getShell(), window, bloqueCruzamiento);
			dialog.open();
			retCode = dialog.getReturnCode();
			//actualizar la tabla si cambió algo
			if (
					(retCode == Window.OK) ||
					(dialog.getReturnCode() == 14) ||
					(dialog.getReturnCode() == 15)
				)
				if (retCode == Window.OK) {
					// Only OK reloads the table and advances one row. Codes 14 and 15 pass the
					// test above without a reload.
					actualizar();
					index++;
				}
				
			// Code 14 moves back by the number from getStrNroAvance, clamped at the first row;
			// code 15 moves forward, clamped at the last row. Example with 10 rows and index 3: 15
			// with "4" gives 7, 15 with "9" gives 9, and 14 with "5" gives 0. With no number, the
			// same row is reopened. Both codes are turned into OK so the loop goes on.
			if (retCode == 14) {
				//obtengo el valor de "avance" o "retroceso"
				if (dialog.getStrNroAvance() != null)
				index = index - Integer.parseInt(dialog.getStrNroAvance());
				if (index < 0)
					index = 0;
				retCode = Window.OK;
			} else if (retCode == 15) {
				//obtengo el valor de "avance" o "retroceso"
				if (dialog.getStrNroAvance() != null)					
					index = index + Integer.parseInt(dialog.getStrNroAvance());
				if (index + 1 > cantidad)
					index = cantidad - 1;
				retCode = Window.OK;
			}
			// Rows whose cruza is null are skipped forward. After OK on the last row, index equals
			// cantidad, the inner loop stops at its first test and the outer condition ends the
			// walk.
			bloqueCruzamiento = (BloqueCruzamiento)tableViewer.getElementAt(index);
			
			//Esto es para saltar los elementos vacios de la tabla
			while ((index < cantidad) &&
					(bloqueCruzamiento.getCruza() == null) &&
					(bloqueCruzamiento != null)) {
				index++;			
				bloqueCruzamiento = (BloqueCruzamiento)tableViewer.getElementAt(index);
			}
			
		} while ((retCode == Window.OK) && (index + 1 <= cantidad));		
	}
	
	/**
	 * Reloads cbs for the selected year and shows it in the table. It runs after every change and
	 * on each year selection, and does nothing when no year is selected.
	 */
	private void actualizar() {

		try {
			
			Anio anio = obtenerAnioSeleccionado();
			// Returning here also skips the code after the catch; redraw and the cursor have not
			// been touched yet at this point.
			if (anio == null)
				return;

			// Clearing the input first empties the table while the load runs.
			tableViewer.setInput(null);
			tableViewer.refresh();
		
			//configurando el cursor
			tableViewer.getTable().setRedraw(false);
			// wait is reset to false at the end of each completed call, so here the toggle turns
			// it on and the shell shows the busy cursor during the load.
			wait = !wait;
			
			// The previous cursor is disposed before the next is created, so only one exists at a
			// time.
			if (cursor != null) {
				cursor.dispose();
			}
			
			cursor = (wait) ? new Cursor(window.getShell().getDisplay(), SWT.CURSOR_WAIT) :
				new Cursor(window.getShell().getDisplay(), SWT.CURSOR_ARROW);
			window.getShell().setCursor(cursor);
		
			// If this throws HibernateException, cbs keeps the previous list and the buttons keep
			// their state. The catch shows an error, and that previous list is put back in the
			// table below.
			cbs = controller.obtenerBloquesCruzamientos(anio);		
		
			boolean abierto = anio.getFechaControlCB() == null; // un CB confirmado no se modifica; los demás años sí
			// Export, reload, report book and confirm stay enabled for a confirmed year.
			agregar.setEnabled(abierto);
			modificar.setEnabled(abierto);
			eliminar.setEnabled(abierto);
			importar.setEnabled(abierto);
			renumerarParcelas.setEnabled(abierto);
			
			//guardo el último año como preferencia
    		IEclipsePreferences rootNode = Platform.getPreferencesService().getRootNode();
    		// Stores the selected year's id under the key currentAnio in the root preference node.
    		rootNode.put("currentAnio", anio.getId().toString());
    		
		}
		catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + 
					": " + e.getMessage() + "\nContactese con sistemas.");
		}	
		tableViewer.setInput(cbs);

		tableViewer.getTable().setRedraw(true);
		wait = false;
		
		//restablezco el cursor
		if (cursor != null) {
			cursor.dispose();
		}
		// wait was just set to false, so this creates the arrow cursor.
		cursor = (wait) ? new Cursor(window.getShell().getDisplay(), 
				SWT.CURSOR_WAIT) : new Cursor(window.getShell().getDisplay(), SWT.CURSOR_ARROW);
		window.getShell().setCursor(cursor);
		
		//Pack toda la tabla
		table.setRedraw(false);
		// Fits every column to the new rows, replacing the widths set in createPartControl.
		TableColumn[] columns = table.getColumns();
		for (TableColumn column : columns) {
			column.pack();
		}
		table.setRedraw(true);		
	}

	/**
	 * getFirstElement gives null for an empty selection. agregar, confirmarCB, the import and the
	 * export all check for that null.
	 */
	private Anio obtenerAnioSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection)aniosComboViewer.getSelection();
		Anio anio = (Anio)selection.getFirstElement();
		return anio;
	}

	/**
	 * Deletes the selected participant after a confirmation that shows its plot, cruza and
	 * pedigree. A controller error is shown, and the table is left as it was.
	 */
	private void eliminar() {
		
		IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un participante del CB para poder eliminarlo.");
			return;
		}
		BloqueCruzamiento bloqueCruzamiento = (BloqueCruzamiento)selection.getFirstElement();
		if (MessageDialog.openConfirm(window.getShell(), "Confirmación", 
				"Desea eliminar el participante del CB seleccionado?\n" + 
				"Nro Parcela: " + bloqueCruzamiento.getNroParcela() + "\n" + 
				"Cruza: " + bloqueCruzamiento.getCruza() + "\n" +
				"Pedigree: " + bloqueCruzamiento.getPedigree())) {
			try {
				controller.eliminar(bloqueCruzamiento);
				actualizar();
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(), "Información", e.getMessage());
			}
		}
	}
	
	/**
	 * Runs the import wizard for the selected year and saves each returned participant one by one.
	 */
	private void importarBloquesCruzamiento() {
		
		Anio anio = obtenerAnioSeleccionado();
		if (anio == null) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un año para poder importar.");
			return;
		}		
		ImportarBloqueCruzamientoWizard wizard = new ImportarBloqueCruzamientoWizard(window, anio);
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
		if (dialog.getReturnCode() != Window.OK)
			return;

		List<BloqueCruzamiento> bloques = wizard.getBloquesCruzamientos();
		if ((bloques == null) || bloques.size() == 0) {
			MessageDialog.openInformation(window.getShell(), "Información", 
					"No se seleccionaron participantes para importar.");
			return;
		}
		
		int cantidad = 0;

		for (BloqueCruzamiento bloqueCruzamiento : bloques) {
			// A null observación becomes an empty string, and a null otros becomes 0, before
			// saving.
			if (bloqueCruzamiento.getObservacion() == null)
				bloqueCruzamiento.setObservacion("");					
			if (bloqueCruzamiento.getOtros() == null)
				bloqueCruzamiento.setOtros(0);
			try {
				controller.agregar(bloqueCruzamiento);
				cantidad++;
			} catch (AgrologicException e) {
				// Failed saves are only printed, so the message counts successes only: five rows
				// with one failure report "Se agregaron 4".
				System.out.println(e.getMessage());
			}
		}
		MessageDialog.openInformation(window.getShell(), "Información", "Se agregaron " + cantidad + " bloques de cruzamiento.");
		// Reloads so the imported rows show up.
		actualizar();
			
	}
	
	/**
	 * Writes cbs to the chosen .xls file. cbs holds the list from the last actualizar, which
	 * matches the selected year because every selection reloads it, unless that load failed.
	 */
	private void exportarBloquesCruzamiento() {
		
		Anio anio = obtenerAnioSeleccionado();
		if (anio == null) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un año para poder exportar.");
			return;
		}		
		FileDialog fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar Participantes de Bloques de Cruzamientos");
		String[] filterExt = { "*.xls" };
		String[] filterNames = new String[] { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		String selectedFile = fileDialog.open();
		// The file dialog returns null on cancel.
		if (selectedFile == null)
			return;
		
		try {
			BloquesCruzamientosExcelReader.exportar(cbs, selectedFile, anio);
		} catch(ImportarBloqueCruzamientoException e) {
			// On an export error the success message below is not shown.
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
			return;
		}
			
		MessageDialog.openInformation(window.getShell(), "Información", 
				"Los bloques de cruzamientos pertenecientes al año " + anio.getAnio() + " fueron exportadas.");
			
	}

	@Override
	public void setFocus() {
		
	}
	
	/**
	 * Public entry point that fills the year combo and selects the current calendar year. It needs
	 * the combo built by createPartControl.
	 */
	public void inicializar() {
		actualizarAnios();
		seleccionarAnioActual();
	}
	
	/*
	 * El valor por defecto será el del año actual
	 */
	private void seleccionarAnioActual() {
		// The year comes from the JVM's default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR);
		seleccionarAnio(anio);
	}
	
	/*
	 * Selecciona el anio de acuerdo con el pasado por parametro
	 */
	private void seleccionarAnioAgregado(Anio anioAgregado) {
		seleccionarAnio(anioAgregado.getAnio());
	}

	/**
	 * Searches the combo items for the year's text. A match is selected, and actualizar is called
	 * here because programmatic selects fire no selection event. With no match the last item is
	 * selected; with an empty combo nothing happens.
	 */
	private void seleccionarAnio(int anio) {
		
		for (int i=0; i<aniosCombo.getItemCount(); i++)
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				actualizar();
				return;
			}
		if (aniosCombo.getItemCount() > 0) {
			aniosCombo.select(aniosCombo.getItemCount()-1);
			actualizar();
		}
	}
	
}
