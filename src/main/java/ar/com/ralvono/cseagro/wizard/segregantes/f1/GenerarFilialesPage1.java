/*
 * Builds the first page of a JFace wizard that collects settings for generating F1 filial plots
 * and, when vv is true, F1vv plots from the crosses of a chosen year. createControl lays out a
 * four-column grid of inputs and a crosses table, then picks a crosses year, which loads the
 * crosses through CruzaController. Listeners on each widget copy its value into a field, so the
 * wizard reads the user's choices through the getters rather than from widgets. Filial headers
 * come from FilialesController, and a typed name either matches an existing F1 filial or becomes a
 * new Filial. The page is complete only when the selected year has at least one cross.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f1;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.util.Validation;

import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * The vv flag fixes the table shape for the page's whole life: with it, an extra checkbox column
 * sits at index 0 and every data column shifts right by one, which the sorter, cell modifier and
 * label provider all account for.
 */
public class GenerarFilialesPage1 extends WizardPage {
	
	/**
	 * Column property keys: the cell modifier turns them back into indices through getColumnNames.
	 */
	private final String SELECTED_COLUMN = "SEL";
	private final String NROMADRE_COLUMN = "Nro Madre";
	private final String NROPADRE_COLUMN = "Nro Padre";
	private final String CANTSEMILLAS_COLUMN = "Cant Semillas";
	private final String CRUZA_COLUMN = "Cruza";
	private final String PEDIGREE_COLUMN = "Pedigree";
	
	/**
	 * Property list used when vv is true; its "SEL" entry at index 0 is the only column given a
	 * cell editor.
	 */
	private String[] columnNamesVv = { SELECTED_COLUMN, NROMADRE_COLUMN, NROPADRE_COLUMN, CANTSEMILLAS_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN};
	private String[] columnNames = { NROMADRE_COLUMN, NROPADRE_COLUMN, CANTSEMILLAS_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN};
	/**
	 * Column counts for each mode; the cell modifier only refreshes for indices below these.
	 */
	public final static int COLUMN_NUMVV = 6;
	public final static int COLUMN_NUM = 5;
	
	private IWorkbenchWindow window = null;
	private CruzaController controller = null;
	private FilialesController fcontroller = null;
	private List<Cruza> cruzas = null;
	private List<Anio> anios = null;
	/**
	 * Holds DesignacionLetraParcelaEnum.values(); the letter combo handlers read an enum from it
	 * at the combo's selection index.
	 */
	private DesignacionLetraParcelaEnum[] designacionLetras;
	/**
	 * Created in createControl with the quantity column as its first sort column, and reused by
	 * the column header listener.
	 */
	private CruzaSorter sorter = null;
	
	private Anio anioSeleccionado = null;
	/**
	 * Starting plot numbers, kept in sync by the spinners' modify listeners and seeded in
	 * createControl because the listeners are added after the first setSelection.
	 */
	private Integer nroParcelaF1Inicial = null;
	private Integer nroParcelaF1vvInicial = null;
	
	//GUI
	private Composite container = null;
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;
	private Spinner nroParcelaF1;
	private Spinner nroParcelaF1vv;
	private Combo  letraUltimaParcela;
	private Combo  subLetraUltimaParcela;
	private Spinner numeroUltimaParcela;
	private Table table = null;
	private TableViewer tableViewer = null;
	private Button seleccionarTodas = null;
	private Button seleccionarNinguna = null;
	
	private Font boldFont = null;
	private TableColumn cantidadColumn;
	private TableColumn nroMadreColumn;
	private TableColumn nroPadreColumn;
	
	//Testigos
	private Button insertarTestigos = null;
	/**
	 * Mirrors the "Asignar Testigos" checkbox; it starts false and only the checkbox listener
	 * changes it.
	 */
	protected boolean insertarTestigosSeleccion;
	/**
	 * Starts equal to intervaloDefault and follows the interval spinner afterwards.
	 */
	private Integer intervaloSeleccionado = 1;
	private int intervaloDefault = 1;
	private Spinner intervaloTestigoSpinner = null;
	/**
	 * The last plot designation, seeded from the constructor and overwritten by the letter combos
	 * and the number spinner.
	 */
	private Integer ultimoNumeroParcela;
	private DesignacionLetraParcelaEnum ultimaLetraParcela;
	private DesignacionLetraParcelaEnum ultimaSubLetraParcela;
	/**
	 * Boxed flag that is unboxed in many places, so a null value would throw as soon as
	 * createControl runs.
	 */
	private Boolean vv;
	
	/**
	 * Minimum seed count; crosses below it are left out of getCruzasSeleccionadas,
	 * getCruzasConSemillas and seleccionarTodas.
	 */
	private Integer cantSemillas=null;
	private Anio anioFilial;
	private Combo comboFilial;
	private ComboViewer comboFilialViewer;
	/**
	 * Set by the filial combo's selection listener or by crearNuevaFilial; it may be a Filial that
	 * FilialesController does not yet hold.
	 */
	private Filial filialSeleccionada = null;
	
	/**
	 * Constructor.
	 * @wbp.parser.constructor
	 */
	public GenerarFilialesPage1(IWorkbenchWindow window, List<Anio> anios, DesignacionLetraParcelaEnum ultimaLetraParcela, Integer ultimoNumeroParcela, Integer intervaloDefaultTestigos, DesignacionLetraParcelaEnum ultimaSubLetraParcela, Boolean vv, Anio anioFilial) {
		// intervaloDefaultTestigos is unboxed into an int, and anioFilial, vv and
		// ultimoNumeroParcela are dereferenced or unboxed later in createControl, so callers must
		// pass non-null values for all of them.
		super("Generacion de Filiales F1/F1vv");
		setTitle("Generacion de Filiales F1/F1vv");
		setDescription("Seleccione un año, las cruzas que generaran F1vv y presione Finish");
		this.window = window;
		this.anios = anios;
		this.ultimaLetraParcela=ultimaLetraParcela;
		this.ultimaSubLetraParcela=ultimaSubLetraParcela;
		this.ultimoNumeroParcela=ultimoNumeroParcela;
		this.intervaloDefault = intervaloDefaultTestigos;
		this.intervaloSeleccionado = intervaloDefault;
		this.vv = vv;
		this.anioFilial = anioFilial;
	}
	
	/**
	 * Builds the widgets in grid order, four cells per row, so each label is followed by its
	 * input. The order matters in two places: the crosses table must exist before any year is
	 * selected, because actualizar feeds the table, and aniosComboViewer needs its input before
	 * seleccionarAnioFilial searches its items. setPageComplete(false) is called before that
	 * selection so actualizar can then mark the page complete.
	 */
	@Override
	public void createControl(Composite parent) {
		// Controllers are obtained here rather than in the constructor; every later call that uses
		// them runs after this point.
		controller = CruzaController.getInstance();
		fcontroller = FilialesController.getInstance();
		GridLayout layout = new GridLayout();
		
		// The grid layout is attached first and its column count set afterwards; the layout only
		// reads numColumns when it lays out, so four columns still apply.
		container = new Composite(parent, SWT.BORDER);
		
		container.setLayout(layout);
		layout.numColumns = 4;
		GridData gd = new GridData();
		gd.widthHint = 250;
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label label = new Label(container, SWT.NONE);
		label.setText("Año de Cruzas:");
		label.setFont(boldFont);
		
		// Picking a year reloads the crosses. Programmatic select calls do not raise this event in
		// SWT, which is why seleccionarAnioFilial and seleccionarAnioActual call actualizar
		// themselves.
		aniosCombo = new Combo(container, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
				
			}
			
		});
		aniosCombo.setLayoutData(new GridData(60,40));
		
		// The viewer renders the Anio list through AnioLabelProvider; seleccionarAnioFilial
		// matches the rendered item text against a year string.
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());

		
		//año de la filial
		label = new Label(container, SWT.NONE);
		label.setText("Anio Filial:");
		label.setFont(boldFont);
		
		label = new Label(container, SWT.NONE);
		label.setText(anioFilial.getAnio().toString());
		
		//PARCELA INICIAL F1
		label = new Label(container, SWT.NONE);
		label.setText("Parcela inicial F1:");
		label.setFont(boldFont);
		
		// Allowed range is 1 to 999999; the page step of 100 lets the user jump whole blocks of
		// plots.
		nroParcelaF1 = new Spinner(container, SWT.BORDER);
		nroParcelaF1.setMinimum(1);
		nroParcelaF1.setMaximum(999999);
		// Continues numbering after existing F1 plots of the filial year: if the highest existing
		// number is 1050, the spinner starts at 1051; with no F1 filial it starts at 1001.
		if(fcontroller.existeFilial(anioFilial, FilialesEnum.F1)){
			nroParcelaF1.setSelection(fcontroller.getMaxNroParcela(anioFilial, FilialesEnum.F1)+1);
		}
		else{
			nroParcelaF1.setSelection(1001);
		}
		nroParcelaF1.setIncrement(1);
		nroParcelaF1.setPageIncrement(100);
		nroParcelaF1.pack();
		nroParcelaF1.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				nroParcelaF1Inicial=nroParcelaF1.getSelection();
				
			}
		});
		
		//FILIAL DENOMINACION
		label = new Label(container, SWT.NONE);
		label.setText("Denominación:");
		label.setFont(boldFont);
		
		// Editable combo: the user can pick an existing F1 header or type a new denomination.
		comboFilial = new Combo(container, SWT.NONE);
		final GridData gd_denominacionCombo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_denominacionCombo.widthHint = 150;
		gd_denominacionCombo.minimumWidth = 150;
		comboFilial.setLayoutData(gd_denominacionCombo);			
		
		comboFilialViewer = new ComboViewer(comboFilial);
		comboFilialViewer.setContentProvider(new ArrayContentProvider());
		// Shows each Filial by its description, which crearNuevaFilial also uses to match typed
		// text against existing items.
		comboFilialViewer.setLabelProvider(new LabelProvider(){
			  @Override
			  public String getText(Object element) {
				  if(element instanceof Filial){
						Filial f = (Filial) element;
						String ret = f.getDescripcion();
						return ret;	  
				  }else{
					  return super.getText(element);
				  }
		  }
		  });
		
		// Only F1 headers of the filial year are listed.
		List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		filSeleccionada.add(FilialesEnum.F1);
		comboFilialViewer.setInput(fcontroller.obtenerFilialesCabecera(anioFilial, filSeleccionada));
		
		// With no existing F1 header, the combo is prefilled with "Conv." and a new Filial with
		// that description is prepared, so filialSeleccionada is set even if the user never
		// touches the combo.
		if(comboFilial.getItemCount()==0){
			comboFilial.setText("Conv.");
			crearNuevaFilial();
		}
		
		// Choosing a listed item takes the Filial object straight from the viewer selection.
		comboFilial.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) comboFilialViewer.getSelection();
				filialSeleccionada=(Filial) selection.getFirstElement();
			}
			
		});
		
		// Leaving the combo re-resolves whatever text it holds, which covers names typed by hand
		// that raise no selection event.
		comboFilial.addFocusListener(new FocusAdapter(){

			@Override
			public void focusLost(FocusEvent e) {
				crearNuevaFilial();
			}
			
		});
		
		// Seeds the field because the modify listener only fires on later changes.
		nroParcelaF1Inicial = nroParcelaF1.getSelection();
		
		// The F1vv spinner is only created in vv mode; in the other mode nroParcelaF1vvInicial
		// stays null.
		if(vv){
			//PARCELA INICIAL F1 vv
			label = new Label(container, SWT.NONE);
			label.setText("Parcela inicial F1vv:");
			label.setFont(boldFont);
			
			nroParcelaF1vv = new Spinner(container, SWT.BORDER);
			nroParcelaF1vv.setMinimum(1);
			nroParcelaF1vv.setMaximum(999999);
			nroParcelaF1vv.setSelection(1001);
			nroParcelaF1vv.setIncrement(1);
			nroParcelaF1vv.setPageIncrement(100);
			nroParcelaF1vv.pack();
			nroParcelaF1vv.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					nroParcelaF1vvInicial=nroParcelaF1vv.getSelection();
					
				}
			});
			// Matches the spinner's initial 1001, since the listener is not triggered by the first
			// setSelection.
			nroParcelaF1vvInicial = 1001;
		}else{
			// Two empty labels fill the cells the F1vv label and spinner would take, keeping later
			// rows aligned to the four-column grid.
			new Label(container, SWT.NONE);
			new Label(container, SWT.NONE);
		}
		
		
		// Empty labels act as grid fillers so "Designación inicial" lands in the next row's third
		// cell.
		new Label(container, SWT.NONE);
		designacionLetras = DesignacionLetraParcelaEnum.values();
		new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);
		label.setText("Designación inicial");
		label.setFont(boldFont);
		// Nested three-column composite that holds letter, sub-letter and number in a single grid
		// cell of the outer layout.
		final Composite compositeParcelas = new Composite(container, SWT.NONE);
		
		layout = new GridLayout();
		layout.numColumns=3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		compositeParcelas.setLayout(layout);
		
		// The letter combo lists every description except VACIO; the sub-letter combo lists all of
		// them.
		letraUltimaParcela = new Combo(compositeParcelas, SWT.READ_ONLY);
		letraUltimaParcela.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stores the enum found at the combo's selection index in the values array.
				ultimaLetraParcela=designacionLetras[letraUltimaParcela.getSelectionIndex()];
			}
			
		});
		letraUltimaParcela.setLayoutData(new GridData(50,40));
		
		subLetraUltimaParcela = new Combo(compositeParcelas, SWT.READ_ONLY);
		subLetraUltimaParcela.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				ultimaSubLetraParcela=designacionLetras[subLetraUltimaParcela.getSelectionIndex()];
			}
			
		});
		subLetraUltimaParcela.setLayoutData(new GridData(50,40));
		
		// Fills both combos in enum order.
		for(int i=0;i<designacionLetras.length;i++) {
			if(designacionLetras[i]!=DesignacionLetraParcelaEnum.VACIO)
				letraUltimaParcela.add(designacionLetras[i].getDescripcion());
			subLetraUltimaParcela.add(designacionLetras[i].getDescripcion());
		}
		
		// The loop stops as soon as posicion becomes non-zero. A match at index 0 leaves it at 0,
		// the same as no match, and in both cases item 0 is selected: if ultimaLetraParcela is the
		// third value, posicion becomes 2 and item 2 is selected.
		int posicion=0;
		for(int i=0;i<designacionLetras.length&&posicion==0;i++) {
			if(designacionLetras[i]==ultimaLetraParcela) {
				posicion = i;
			}
		}
		letraUltimaParcela.select(posicion);
		
		posicion=0;
		for(int i=0;i<designacionLetras.length&&posicion==0;i++) {
			if(designacionLetras[i]==ultimaSubLetraParcela) {
				posicion = i;
			}
		}
		subLetraUltimaParcela.select(posicion);
		
		
		// Plot number of the initial designation, limited to 1 through 999999.
		numeroUltimaParcela = new Spinner(compositeParcelas, SWT.BORDER);
		numeroUltimaParcela.setMinimum(1);
		numeroUltimaParcela.setMaximum(999999);
		numeroUltimaParcela.setIncrement(1);
		numeroUltimaParcela.setPageIncrement(100);
		numeroUltimaParcela.pack();
		// Unboxes ultimoNumeroParcela, so the constructor argument must not be null.
		numeroUltimaParcela.setSelection(ultimoNumeroParcela);
		numeroUltimaParcela.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				ultimoNumeroParcela=numeroUltimaParcela.getSelection();
				
			}
			
		});
		
		lblCantidadSemillas = new Label(container, SWT.NONE);
		lblCantidadSemillas.setToolTipText("Cantidad m\u00c3\u00adnima de semillas para ser seleccionada para la filial.");
		lblCantidadSemillas.setText("Cantidad Semillas");
		lblCantidadSemillas.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		
		// Only a minimum of 1 is set, so the spinner's default maximum applies.
		cantSemillasSpinner = new Spinner(container, SWT.BORDER);
		cantSemillasSpinner.setMinimum(1);

		cantSemillasSpinner.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				cantSemillas=cantSemillasSpinner.getSelection();

			}

		});
		// The field is also assigned directly, so it holds 3 whether or not setSelection raises a
		// modify event.
		cantSemillasSpinner.setSelection(3);
		cantSemillas=3;

		label = new Label(container, SWT.NONE);
		label.setText("Todas las cruzas formaran parte de la F1");
		
		if(vv){
			label.setText(label.getText() + ", seleccione las cruzas que además formarán parte de F1vv");
		}
		gd = new GridData();
		gd.horizontalSpan = 4;
		label.setLayoutData(gd);

		table = new Table(container, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		//columns
		if(vv){
			// The checkbox column is only added in vv mode, and its presence shifts every later
			// column's index by one.
			TableColumn columnVv = new TableColumn(table,SWT.CENTER);
			columnVv.setText("Sel");
			columnVv.pack();
	
		}
		// The three numeric columns share one header listener that sorts by the clicked column;
		// Cruza and Pedigree have none and cannot be sorted.
		nroMadreColumn = new TableColumn(table, SWT.CENTER);
		nroMadreColumn.setText("Nro Madre");
		nroMadreColumn.setWidth(100);
		nroMadreColumn.addListener(SWT.Selection, selChangeListenerColumn);
		
		nroPadreColumn = new TableColumn(table, SWT.CENTER);
		nroPadreColumn.setText("Nro Padre");
		nroPadreColumn.setWidth(100);
		nroPadreColumn.addListener(SWT.Selection, selChangeListenerColumn);
		
		cantidadColumn = new TableColumn(table, SWT.CENTER);
		cantidadColumn.setText("Cantidad");
		cantidadColumn.setWidth(65);
		cantidadColumn.addListener(SWT.Selection, selChangeListenerColumn);

		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText("Cruza");
		column.setWidth(200);
		
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Pedigree");
		column.setWidth(200);
		
		// Hash lookup speeds up mapping elements to items; the viewer is refilled through setInput
		// whenever the cross list changes.
		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);
		// Property names must match the column layout, because the cell modifier maps each
		// property to its index in this list.
		if(vv)
			tableViewer.setColumnProperties(columnNamesVv);
		else
			tableViewer.setColumnProperties(columnNames);
		tableViewer.setContentProvider(new CruzasContentProvider());
		tableViewer.setCellModifier(new CruzaCellModifier(this));
		tableViewer.setLabelProvider(new CruzaLabelProvider());
		// Sorting starts on the quantity column; creating the sorter also records its first sort
		// direction.
		sorter = new CruzaSorter(cantidadColumn);
		tableViewer.setSorter(sorter);
		// A single cell editor covers column 0 only, which in vv mode is the checkbox column.
		if(vv){
			CellEditor[] editors = new CellEditor[1];
			editors[0] = new CheckboxCellEditor(table);
			tableViewer.setCellEditors(editors);
		}
		// cruzas is still null here; actualizar later replaces the input with the loaded list.
		tableViewer.setInput(cruzas);
		
		final GridData gd_table = new GridData(GridData.FILL_HORIZONTAL);
		gd_table.heightHint = 200;
		gd_table.horizontalSpan = 4;
		table.setLayoutData(gd_table);
		
		// Selection helpers act on the loaded crosses and only make sense in vv mode, so they are
		// hidden otherwise.
		seleccionarTodas = new Button(container, SWT.PUSH);
		seleccionarTodas.setText("Seleccionar Todas");
		seleccionarTodas.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				seleccionarTodas();
			}
			
		});
		// setSelection has no visible effect on push buttons; the real work happens in the
		// listeners.
		seleccionarTodas.setSelection(true);
		
		seleccionarNinguna = new Button(container, SWT.PUSH);
		seleccionarNinguna.setText("Seleccionar Ninguna");
		seleccionarNinguna.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				seleccionarNinguna();
			}
			
		});			
		seleccionarNinguna.setSelection(false);


		
		if(!vv){
			seleccionarTodas.setVisible(false);
			seleccionarNinguna.setVisible(false);
		}

		// Items only exist after this call, which seleccionarAnioFilial below relies on.
		aniosComboViewer.setInput(anios);
		
		
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		//TESTIGOS
		insertarTestigos = new Button(container, SWT.CHECK);
		// The checkbox enables the interval spinner, which starts disabled.
		insertarTestigos.setText("Asignar Testigos: ");
		insertarTestigos.setSelection(false);
		insertarTestigos.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				insertarTestigosSeleccion=insertarTestigos.getSelection();
				intervaloTestigoSpinner.setEnabled(insertarTestigosSeleccion);
			}
			
		});
		
		intervaloTestigoSpinner = new Spinner(container, SWT.BORDER);
		intervaloTestigoSpinner.setMinimum(1);
		intervaloTestigoSpinner.setMaximum(999);
		intervaloTestigoSpinner.setSelection(intervaloDefault);
		intervaloTestigoSpinner.setIncrement(1);
		intervaloTestigoSpinner.setPageIncrement(10);
		intervaloTestigoSpinner.pack();
		intervaloTestigoSpinner.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				intervaloSeleccionado=intervaloTestigoSpinner.getSelection();
				
			}
		});
		// Disabled until "Asignar Testigos" is checked, matching insertarTestigosSeleccion
		// starting as false.
		intervaloTestigoSpinner.setEnabled(false);
		
		// Stays false unless the year selection below loads at least one cross.
		setPageComplete(false);
		
		// Runs last, once every widget actualizar touches exists.
		seleccionarAnioFilial();
		
		// getControl is overridden to return container as well.
		setControl(container);
		label = new Label(container, SWT.NONE);
	}
	
	/**
	 * @return retorna el objeto combo utilizado para la creación de las filiales
	 * 
	 */
	public Combo getComboFilial() {
		// Exposes the filial combo so code outside the page can read or change its text.
		return comboFilial;
	}

	/**
	 * Prefers the crosses year just before the filial year: for filial year 2024 it looks for the
	 * item "2023". If none matches, it falls back to seleccionarAnioActual.
	 */
	private void seleccionarAnioFilial() {
		int anio = anioFilial.getAnio().intValue() - 1;
		for(int i=0;i<aniosCombo.getItemCount();i++) {
			// Compares rendered combo text, so this depends on AnioLabelProvider showing the bare
			// year.
			if(aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				actualizar();
				return;
			}
		}
		//busco por año actual
		seleccionarAnioActual();
	}
	
	/**
	 * Resolves the combo text to a Filial. If an F1 filial with that description exists for the
	 * filial year, the matching combo item is selected and used; otherwise a new, unsaved Filial
	 * carrying the typed description becomes the selection.
	 */
	private void crearNuevaFilial() {
		if(fcontroller.existeFilial(anioFilial, FilialesEnum.F1, comboFilial.getText())){
			for(int i=0;i<comboFilial.getItemCount();i++){
				Filial consultaFilial = (Filial) comboFilialViewer.getElementAt(i);
				if(comboFilial.getText().equals(consultaFilial.getDescripcion())){
					comboFilial.select(i);
					filialSeleccionada=consultaFilial;
					return;
				}
			}
		}else{
			// The new Filial is only held in memory here; getFilialSeleccionada hands it to the
			// wizard.
			filialSeleccionada = new Filial(anioFilial, FilialesEnum.F1);
			filialSeleccionada.setDescripcion(comboFilialViewer.getCombo().getText());
		}
	}
	
	/**
	 * Header click handler: switching the column also flips that column's direction inside
	 * setCurrentColumn, so clicking the same header again reverses the order. Field initializers
	 * run before createControl, so it is set when the columns register it.
	 */
	private Listener selChangeListenerColumn = new Listener() {
		@Override
		public void handleEvent(Event event) {
			sorter.setCurrentColumn((TableColumn)event.widget);
			tableViewer.refresh();
		}
	};
	/**
	 * Declared below their first use, but as fields they exist before createControl runs.
	 */
	private Spinner cantSemillasSpinner;
	private Label lblCantidadSemillas;

	/**
	 * Sorts crosses by mother plot, father plot or seed count, depending on the current column.
	 * sortMap keeps one direction flag per column; a column seen for the first time gets true.
	 */
	class CruzaSorter extends ViewerSorter {
		private TableColumn currentColumn = null;
		/**
		 * Absent entry means the column has not been sorted yet.
		 */
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();
		
		public CruzaSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}
		
		/**
		 * Toggles the stored flag, or stores true on first use: a column pushed three times goes
		 * true, false, true.
		 */
		public void pushSortCriteria(TableColumn column) {
			if(sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !(sortMap.get(column)).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}
		
		/**
		 * Reads the flag without changing it, except that an unseen column is recorded as true.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = (sortMap.get(column)).booleanValue();
			} else {
				pushSortCriteria(column);
			}
			return returnValue;
		}
		
		/**
		 * Builds collation keys from the formatted value of the sort column and compares them.
		 * When the flag is true, key1 is compared with key2; when false, the order is reversed.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;
			Cruza data1 = (Cruza) obj1;
			Cruza data2 = (Cruza) obj2;
			CollationKey key1 = null;
			CollationKey key2 = null;
			
			// In vv mode the checkbox column takes index 0, so the mother column is at 1 instead
			// of 0.
			int indexColumn;
			if(vv) indexColumn = 1;
			else indexColumn = 0;
			
			// Numbers pass through Validation.zeroFilledFormat before collation, so ordering
			// follows the formatted text.
			if(currentColumn == ((TableViewer)viewer).getTable().getColumn(indexColumn)) {
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getMadre().getNroParcela().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getMadre().getNroParcela().toString()));
			} else if(currentColumn == ((TableViewer)viewer).getTable().getColumn(indexColumn+1)) {
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getPadre().getNroParcela().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getPadre().getNroParcela().toString()));
			}else if (currentColumn == ((TableViewer)viewer).getTable().getColumn(indexColumn+2)) {
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getCantidadTotal().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getCantidadTotal().toString()));
			}
			
			// Any other column gets empty keys, so all rows compare equal.
			if(key1 == null)
				key1 = getCollator().getCollationKey("");
			if(key2 == null)
				key2 = getCollator().getCollationKey("");
			
			if(isDescending(currentColumn)) {
				rc = key1.compareTo(key2);
			} else {
				rc = key2.compareTo(key1);
			}
			
			return rc;
		}
		
		/**
		 * Every call toggles the direction, including the one from the constructor, which records
		 * true for the default column.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}
	}

	
	/**
	 * Looks for the current calendar year plus one among the crosses years; if absent, it picks
	 * the last item in the combo, and with an empty combo it selects nothing and no crosses load.
	 */
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
		// For example, in 2024 it searches for the item "2025".
		int anio = calendar.get(1) + 1; //obtengo el incio de cruzas
		for(int i=0;i<aniosCombo.getItemCount();i++) {
			if(aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				actualizar();
				return;
			}
		}
		//si no encontro uno con el anio actual, selecciono el ultimo que tenga
		if(aniosCombo.getItemCount() > 0) {
			// Picks the last item in the viewer's sorted order.
			aniosCombo.select(aniosCombo.getItemCount() - 1);
			actualizar();
		}
	}
	
	/**
	 * Loads the crosses of the selected year into the table and sets page completion from the
	 * result.
	 */
	private void actualizar() {
		IStructuredSelection selection =  (IStructuredSelection) aniosComboViewer.getSelection();
		// With nothing selected the user is told there are no crosses, and the table and page
		// state stay as they were.
		if(selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información", "No existen cruzas para el año seleccionado");
			return;
		}
		// Both anioSeleccionado and cruzas are replaced, so the getters always describe the
		// current year.
		anioSeleccionado = (Anio) selection.getFirstElement();
		cruzas=controller.obtenerCruzas(anioSeleccionado);
		tableViewer.setInput(cruzas);
		
		// A null or empty list leaves the page incomplete, so the wizard cannot move on.
		if(cruzas == null || cruzas.size() == 0) {
			setPageComplete(false);
		} else {
			setPageComplete(true);
		}
	}
	
	/**
	 * Edits only the selection flag of a cross in vv mode; any other property has no cell editor
	 * and no effect.
	 */
	class CruzaCellModifier implements ICellModifier {
		/**
		 * Despite its name, this holds the page, whose getColumnNames turns property names into
		 * indices.
		 */
		private GenerarFilialesPage1 tableViewer;
		
		CruzaCellModifier(GenerarFilialesPage1 tableViewer) {
			this.tableViewer = tableViewer;
		}

		@Override
		public boolean canModify(Object element, String property) {
			return true;
		}

		@Override
		public Object getValue(Object element, String property) {
			// In vv mode "SEL" maps to index 0; the value goes to the checkbox editor as a
			// Boolean.
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			Object result = "";
			Cruza cruza = (Cruza) element;
			
			// Every other case returns the empty string.
			if(vv){
				switch(columnIndex) {
					case 0:
						result = cruza.isSeleccionada();
						break;
				}
			}
			
			return result;
		}

		@Override
		public void modify(Object element, String property, Object value) {
			// JFace passes the TableItem, so the Cruza is read from its data.
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			TableItem item = (TableItem) element;
			Cruza cruza = null;
			if(item != null) {
				cruza = (Cruza) item.getData();
			}
			Boolean seleccion = false;
			
			if(vv){
				if(cruza != null) {
					switch(columnIndex) {
					case 0:
						// Crosses with zero seeds cannot be selected. One with a single seed can
						// be, yet getCruzasSeleccionadas still drops it when cantSemillas is 3.
						seleccion = (Boolean) value;
						//solo se pueden seleccionar cruzas con semillas
						if(cruza.getCantidadTotal() > 0) {
							cruza.setSeleccionada(seleccion);
						} else {
							MessageDialog.openError(window.getShell(), "Error", "No puede seleccionar cruzas sin semillas.");
						}
						break;
					}
				}
				// Refilling the input redraws the table so the checkbox image follows the new
				// flag.
				if(columnIndex < COLUMN_NUMVV)
					refresh();
			}
			else if(columnIndex < COLUMN_NUM)
				refresh();
		}
	}
	
	/**
	 * Column 0 in vv mode shows a checked or unchecked image; the other columns show text from the
	 * cross's mother and father.
	 */
	class CruzaLabelProvider extends LabelProvider implements ITableLabelProvider{
		/**
		 * Images load lazily from the registry by key.
		 */
		private ImageRegistry imageRegistry = new ImageRegistry();
		
		CruzaLabelProvider(){
			// Icons are loaded from the class path relative to this class.
			imageRegistry.put("checked", ImageDescriptor.createFromFile(GenerarFilialesPage1.class, "/icons/checked.png"));
			imageRegistry.put("unchecked", ImageDescriptor.createFromFile(GenerarFilialesPage1.class, "/icons/unchecked.png"));
		}
		/**
		 * Plain text is not used by the table; cells go through getColumnText.
		 */
		@Override
		public String getText(Object obj){
			return "";
		}
		/**
		 * Picks the image for the selection state.
		 */
		public Image getImage(boolean isSelected){
			String key = (isSelected) ? "checked":"unchecked";
			return imageRegistry.get(key);
		}
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Only the vv checkbox column gets an image.
			return (columnIndex == 0 && vv.booleanValue()) ? getImage(((Cruza)element).isSeleccionada()) : null;
		}
		@Override
		public String getColumnText(Object obj, int columnIndex) {
			Cruza cruza = (Cruza) obj;
			String result = "";
			// In vv mode every data column sits one index to the right, so the same field appears
			// under a case one higher than in the other mode.
			if(vv){
			switch(columnIndex) {
				case 1: // nro madre
					result = cruza.getMadre().getNroParcela().toString();
					break;
				case 2: // nro padre
					result = cruza.getPadre().getNroParcela().toString();
					break;
				case 3: // cantidad
					result = cruza.getCantidadTotal().toString();
					break;
				case 4: // cruza
					result = cruza.getMadre().getCruza() + " / " + cruza.getPadre().getCruza();
					break;
				case 5: // pedigree
					result = cruza.getMadre().getPedigree() + " / " + cruza.getPadre().getPedigree();
					break;
				case 6:
					result = cruza.getAnio().toString();
					break;
				}
			}else{
				switch(columnIndex) {
				case 0: // nro madre
					result = cruza.getMadre().getNroParcela().toString();
					break;
				case 1: // nro padre
					result = cruza.getPadre().getNroParcela().toString();
					break;
				case 2: // cantidad
					result = cruza.getCantidadTotal().toString();
					break;
				case 3: // cruza
					result = cruza.getMadre().getCruza() + " / " + cruza.getPadre().getCruza();
					break;
				case 4: // pedigree
					result = cruza.getMadre().getPedigree() + " / " + cruza.getPadre().getPedigree();
					break;
				case 5:
					result = cruza.getAnio().toString();
					break;
				}
			}
			return result;
		}
	}
	
	/**
	 * Turns the List input into the array the viewer needs; input must be a List of Cruza.
	 */
	class CruzasContentProvider implements IStructuredContentProvider{
		@SuppressWarnings("unchecked")
		@Override
		public Object[] getElements(Object obj) {
			// Unchecked cast: setInput is only ever given the cruzas list.
			List<Cruza> cruzas = (List<Cruza>) obj;
			return cruzas.toArray();
		}
		
		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

	}
	
	/**
	 * The order here decides the column indices the cell modifier uses.
	 */
	public List<String> getColumnNames(){
		if(vv)
			return Arrays.asList(columnNamesVv);
		else
			return Arrays.asList(columnNames);
	}
	
	/**
	 * Selects only crosses that reach the minimum seed count: with cantSemillas 3, a cross with 2
	 * seeds stays unselected.
	 */
	private void seleccionarTodas() {
		if(cruzas == null) return;
		
		for(Cruza cruza : cruzas) {
			// Compares the boxed seed total against cantSemillas.
			if(cruza.getCantidadTotal() >= cantSemillas) {
				cruza.setSeleccionada(true);
			}
		}
		// Updates the widgets, then redraws the table.
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}
	
	/**
	 * Clears the flag on every cross, without any seed threshold.
	 */
	private void seleccionarNinguna() {
		if(cruzas == null) return;
		
		for(Cruza cruza : cruzas) {
			cruza.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Refills the viewer from the current list so flag changes become visible.
	 */
	private void refresh() {
		tableViewer.setInput(cruzas);
	}
	
	public List<Cruza> getCruzas() {
		return this.cruzas;
	}
		
	/**
	 * Returns crosses that are both flagged and at or above the seed minimum, in list order. It
	 * iterates cruzas directly, so a year must have been loaded first.
	 */
	public List<Cruza> getCruzasSeleccionadas(){
		List<Cruza> cruzasSeleccionadas = new ArrayList<Cruza>();
		for(Cruza cruza : cruzas) {
			// With cantSemillas 3, a flagged cross with 2 seeds is left out.
			if(cruza.isSeleccionada() && cruza.getCantidadTotal()>=cantSemillas) {
				cruzasSeleccionadas.add(cruza);
			}
		}
		return cruzasSeleccionadas;
	}
	
	/**
	 * Returns every cross at or above the seed minimum, whether flagged or not.
	 */
	public List<Cruza> getCruzasConSemillas(){
		List<Cruza> cruzasSeleccionadas = new ArrayList<Cruza>();
		for(Cruza cruza : cruzas) {
			if(cruza.getCantidadTotal()>=cantSemillas) {
				cruzasSeleccionadas.add(cruza);
			}
		}
		return cruzasSeleccionadas;
	}
	
	
	
	/**
	 * Null until actualizar has run with a non-empty selection.
	 */
	public Anio getAnioSeleccionado() {
		return anioSeleccionado;
	}
	
	/**
	 * Values below are the latest ones recorded by the widget listeners.
	 */
	public Integer getNroParcelaF1Inicial(){
		return nroParcelaF1Inicial;
	}
	
	public Integer getNroParcelaF1vvInicial(){
		return nroParcelaF1vvInicial;
	}
	
	public Integer getUltimoNumeroParcela() {
		return ultimoNumeroParcela;
	}

	public DesignacionLetraParcelaEnum getUltimaLetraParcela() {
		return ultimaLetraParcela;
	}
	
	public DesignacionLetraParcelaEnum getUltimaSubLetraParcela() {
		return ultimaSubLetraParcela;
	}
	
	/**
	 * True only after the user checks the "Asignar Testigos" box.
	 */
	public boolean asignarTestigos() {
		return insertarTestigosSeleccion;
	}

	public Integer getIntervaloSeleccionado() {
		return intervaloSeleccionado;
	}
	
	public Integer getCantSemillas(){
		return cantSemillas;
	}
	
	public Filial getFilialSeleccionada() {
		return filialSeleccionada;
	}
	
	/**
	 * Allows Next only when at least one cross is loaded and the wizard provides a following page.
	 */
	@Override
	public boolean canFlipToNextPage() {
		if(isPageComplete() && this.getNextPage() != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the page's root composite, the same one passed to setControl.
	 */
	@Override
	public Control getControl() {
		return container;
	}
	
	/**
	 * Only the superclass cleanup runs; boldFont comes from the JFace font registry.
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

}
