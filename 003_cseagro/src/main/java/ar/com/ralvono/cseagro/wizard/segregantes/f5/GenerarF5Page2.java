/*
 * Wizard page where the user picks a previous filial generation, a year and a cycle, then chooses
 * which crosses (FilialCruza rows) will produce the new generation and how many plots each gets.
 * Combos and spinners report changes through listener objects that call back into the page, mostly
 * into actualizar. actualizar asks FilialesController for the rows of the chosen year and filial,
 * keeps those of the chosen cycle, preselects rows with a positive plot count and makes them the
 * table input. The cell modifier edits the selection flag and plot count on those same row
 * objects, which getCruzasSeleccionadas later reads. createControl must run after the page belongs
 * to a GenerarF5Wizard, because loading casts getWizard().
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f5;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.provider.label.CicloLabelProvider;
import ar.com.ralvono.cseagro.provider.label.FilialesEnumLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

public class GenerarF5Page2 extends WizardPage{
    /**
     * Column headers double as the viewer's column properties; CruzaCellModifier maps a property
     * back to its column by its position in columnNames, so this order fixes the column indexes
     * used in the switch statements below.
     */
    private final String SELECTED_COLUMN = "Sel";
    private final String DENOMINAC_COLUMN = "Designación";
    private final String CRUZA_COLUMN = "Pedigree";
    private final String PEDIGREE_COLUMN = "Pedigree Abierto";
    private final String PARC_ANT_COLUMN = "# Parc";
    private final String CICLO_COLUMN = "Ciclo";
    private final String ANIOCRUZA_COLUMN = "Año Cruza";
    private final String CANT_PARC_COLUMN = "Cant.Parcela";
    private final String VV_COLUMN = "Viv Verano";

    private String[] columnNames = new String[] { SELECTED_COLUMN, DENOMINAC_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN, 
    											  PARC_ANT_COLUMN, CICLO_COLUMN, ANIOCRUZA_COLUMN,CANT_PARC_COLUMN, VV_COLUMN };
    /**
     * Matches the nine entries of columnNames; COLUMN_NUM-2, index 7, is the editable plot
     * quantity column.
     */
    public final static int COLUMN_NUM = 9;
    
    private IWorkbenchWindow window = null;
    private CruzaController controller = null;
    private List<Cruza> cruzas = null;
    private List<FilialCruza> fcruzas = null;
    /**
     * fcruzas holds everything the controller returned for the chosen year and filial;
     * fcruzasTable is the cycle-filtered subset that is the table input and the only list that
     * selection and editing act on. It is null until a load finishes.
     */
    private List<FilialCruza> fcruzasTable = null;
    private List<Anio> anios = null;
    private DesignacionLetraParcelaEnum[] designacionLetras;
    private CruzaSorter sorter = null;
    private Anio anioSeleccionado = null;
    /**
     * Captured from the start-plot spinner when the page is built; after that it changes only
     * through access$5.
     */
    private Integer nroParcelaF1Inicial = null;
    private Integer nroParcelaF1vvInicial = null;
    private Composite container = null;
    private Composite contFilialAnio = null;
    private Combo aniosCombo;
    private ComboViewer aniosComboViewer;
    private Spinner nroParcelaF1;
    private Table table = null;
    private TableViewer tableViewer = null;
    private Button seleccionarTodas = null;
    private Button seleccionarNinguna = null;
    private Font boldFont = null;
    private TableColumn cantidadColumn;
    private TableColumn nroMadreColumn;
    private Button insertarTestigos = null;
    protected boolean insertarTestigosSeleccion;
    /**
     * Starts at the wizard's default interval and is replaced through access$10.
     */
    private Integer intervaloSeleccionado = 1;
    private int intervaloDefault = 1;
    private Spinner intervaloTestigoSpinner = null;
    private Integer ultimoNumeroParcela;
	private DesignacionLetraParcelaEnum ultimaLetraParcela;
	private DesignacionLetraParcelaEnum ultimaSubLetraParcela;
	private FilialesController filialController;
	private Anio anioFilial;
	private TableColumn denominacionColumn;
	/**
	 * When true the start-plot spinner is hidden, and the flag is passed to the controller query.
	 */
	private Boolean vv;
	/**
	 * Generation being produced; the filial combo offers its previous generation first.
	 */
	private FilialesEnum fil;
	private ComboViewer comboViewerCiclo;
	private Combo comboCiclo;
	private Label label_1;
	private Combo combo;
	private ComboViewer comboViewer;
	private Combo filialCombo;
	private ComboViewer filialComboViewer;
	private List<FilialesEnum> filialesEnum;

    

	/**
	 * Title and description are built from fil and anioFilial, so both must be non-null; no
	 * widgets exist until createControl.
	 */
	public GenerarF5Page2(IWorkbenchWindow window, List<Anio> anios,
						Integer ultimoNumeroParcela, Integer intervaloDefaultTestigos, Anio anioFilial, FilialesEnum fil, Boolean vv) {
        super("Generacion de Filiales " + fil.name().toString() + " para el Año " + anioFilial.getAnio().toString());
    	setTitle("Generacion de Filiales " + fil.name().toString() + " para el Año " + anioFilial.getAnio().toString());
        setDescription("Seleccione un año, las cruzas que generaran "+ fil.name().toString() +" y presione Finish");
        this.window = window;
        this.anios = anios;
        this.ultimoNumeroParcela = ultimoNumeroParcela; 
        this.intervaloDefault= intervaloDefaultTestigos;
        // The selected interval starts equal to the default, so a caller reading it before the
        // spinner changes gets the default.
        this.intervaloSeleccionado = intervaloDefault;
        this.anioFilial = anioFilial;
        this.vv = vv;
        this.fil = fil;
    }

    public void createControl(Composite parent) { 	
        controller = CruzaController.getInstance();
        filialController = FilialesController.getInstance();
        filialesEnum = new ArrayList<FilialesEnum>();
        
        GridLayout layout = new GridLayout();
        container = new Composite(parent, SWT.BORDER);
        container.setLayout(layout);
        // numColumns is set after setLayout; the layout reads it when the container is laid out,
        // so the two-column grid still applies.
        layout.numColumns = 2;
        GridData gd = new GridData();
        gd.widthHint = 250;
        
        boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
    	Label label = new Label(container, SWT.NONE);
        label.setText("Selección de Filial y Año:");
        label.setFont(boldFont);
    
        contFilialAnio = new Composite(container, SWT.NONE);
    	contFilialAnio.setLayout(new RowLayout(SWT.HORIZONTAL));
    	contFilialAnio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,1, 1));
    	
    	filialCombo = new Combo(contFilialAnio, SWT.READ_ONLY);
    	filialCombo.addSelectionListener(new GenerarF5Page2Closure2(this));
    	
    	filialComboViewer = new ComboViewer(filialCombo);
    	filialComboViewer.setContentProvider(new ArrayContentProvider());
    	filialComboViewer.setLabelProvider(new FilialesEnumLabelProvider());
    	
    	aniosCombo = new Combo(contFilialAnio, SWT.READ_ONLY);
    	aniosCombo.addSelectionListener(new GenerarF5Page2Closure3(this));
    	
    	aniosComboViewer = new ComboViewer(aniosCombo);
    	aniosComboViewer.setContentProvider(new ArrayContentProvider());
    	aniosComboViewer.setLabelProvider(new AnioLabelProvider());
    	
    	
        
    	label =new Label(container, SWT.NONE);
        label.setText("Parcela inicial " + fil.getDescripcion() + ":");
        label.setFont(boldFont);
        nroParcelaF1 = new Spinner(container, SWT.BORDER);
        // The spinner cannot go below the last plot number passed in, which must be non-null
        // because it is unboxed here; the upper bound is 999999.
        nroParcelaF1.setMinimum(ultimoNumeroParcela);
        nroParcelaF1.setMaximum(999999);
        nroParcelaF1.setSelection(ultimoNumeroParcela);
        nroParcelaF1.setIncrement(1);
        nroParcelaF1.setPageIncrement(100);
        nroParcelaF1.pack();
        nroParcelaF1.addModifyListener(new GenerarF5Page2Closure4(this));
        // Records the starting plot right away, so getNroParcelaF1Inicial has a value even if the
        // user never touches the spinner.
        nroParcelaF1Inicial = nroParcelaF1.getSelection();
        // For summer nursery generations the start plot is hidden, though its value was already
        // read above.
        if(vv){
        	nroParcelaF1.setVisible(false);
        }
        
        label_1 = new Label(container, SWT.NONE);
        label_1.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
        label_1.setText("Ciclo:");
        
        comboViewerCiclo = new ComboViewer(container, SWT.READ_ONLY);
        comboCiclo = comboViewerCiclo.getCombo();
        GridData gd_comboCiclo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_comboCiclo.widthHint = 150;
        gd_comboCiclo.minimumWidth = 150;
        comboCiclo.setLayoutData(gd_comboCiclo);
        comboViewerCiclo.setLabelProvider(new CicloLabelProvider());
        comboViewerCiclo.setContentProvider(ArrayContentProvider.getInstance());
        // Offers all CicloEnum values and starts on CI; actualizar keeps only the rows whose cycle
        // equals this selection.
        comboViewerCiclo.setInput(CicloEnum.values());
        comboViewerCiclo.setSelection(new StructuredSelection(CicloEnum.CI));
        comboCiclo.addSelectionListener(new GenerarF5Page2Closure5(this));
        
        label = new Label(container, SWT.NONE);
        label.setText("Seleccione las cruzas que formaran parte de la nueva filial");
        gd = new GridData();
        gd.horizontalSpan = 2;
        label.setLayoutData(gd);
        
        // Create the table 
        table = new Table(container, 68359);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // Column 0 shows the checked or unchecked icon from CruzaLabelProvider and is edited by
        // the checkbox editor.
        TableColumn column = new TableColumn(table, SWT.CENTER);
        column.setText(columnNames[0]);
        column.pack();

        denominacionColumn = new TableColumn(table, SWT.CENTER);
        denominacionColumn.setText(columnNames[1]);
        denominacionColumn.setWidth(90);
        // Header clicks on this column and on columns 2, 4, 7 and 8 go to selChangeListenerColumn,
        // which is a field initialiser and so already exists when this method runs; columns 0, 3,
        // 5 and 6 get no header listener.
        denominacionColumn.addListener(SWT.Selection, selChangeListenerColumn);

        column = new TableColumn(table, SWT.CENTER);
        column.setText(columnNames[2]);
        column.setWidth(200);
        column.addListener(SWT.Selection, selChangeListenerColumn);

        column = new TableColumn(table, SWT.CENTER);
        column.setText(columnNames[3]);
        column.setWidth(200);
 
        column = new TableColumn(table, SWT.CENTER);
        column.setText(columnNames[4]);
        column.setWidth(100);
        column.addListener(SWT.Selection, selChangeListenerColumn);


        column = new TableColumn(table, SWT.CENTER);
        column.setText(columnNames[5]);
        column.setWidth(100);

        column = new TableColumn(table, SWT.CENTER);
        column.setText(columnNames[6]);
        column.setWidth(100);

        column = new TableColumn(table, SWT.CENTER);
        column.setText(columnNames[7]);
        column.setWidth(100);
        column.setToolTipText("Se puede editar la cantidad.");
        column.addListener(SWT.Selection, selChangeListenerColumn);

        column = new TableColumn(table, SWT.CENTER);
        column.setText(columnNames[8]);
        column.setWidth(50);
        column.addListener(SWT.Selection, selChangeListenerColumn);

        //---------------------------------------------------------------------
        // Create the table viewer
        //---------------------------------------------------------------------
        tableViewer = new TableViewer(table);
        tableViewer.setUseHashlookup(true);
        // The column properties are the header strings; the cell modifier receives one of these as
        // its property argument.
        tableViewer.setColumnProperties(columnNames);
        tableViewer.setContentProvider(new CruzasContentProvider());
        tableViewer.setCellModifier(new CruzaCellModifier(this));
        tableViewer.setLabelProvider(new CruzaLabelProvider());
        // The sorter is built around the designation column; access$0 and access$1 hand it and the
        // viewer to code holding this page.
        sorter = new CruzaSorter(denominacionColumn);
        tableViewer.setSorter(sorter);
        // Only the selection column and the quantity column get editors; the other slots stay
        // null, so those cells open no editor even though canModify answers true.
        CellEditor[] editors = new CellEditor[8];
        editors[0] = new CheckboxCellEditor(table);
        editors[7] = new TextCellEditor(table);
        tableViewer.setCellEditors(editors);
        // cruzas is null at this point; the real rows arrive when actualizar sets fcruzasTable as
        // input.
        tableViewer.setInput(cruzas);
    
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = 200;
        gd.horizontalSpan = 3;
        table.setLayoutData(gd);
        
        seleccionarTodas = new Button(container, SWT.PUSH);
        seleccionarTodas.setText("Seleccionar Todas");
        seleccionarTodas.addSelectionListener(new GenerarF5Page2Closure6(this));
        seleccionarTodas.setSelection(true);
        
        seleccionarNinguna = new Button(container, SWT.PUSH);
        seleccionarNinguna.setText("Seleccionar Ninguna");
        seleccionarNinguna.addSelectionListener(new GenerarF5Page2Closure7(this));
        seleccionarNinguna.setSelection(false);
        
        // The first filial offered is the one FilialesEnum.obtenerFilialPrevia returns for fil.
        filialesEnum.add(FilialesEnum.obtenerFilialPrevia(fil)); //Agrego FilialesEnum anterior 
        // When this check passes, the list also gets fil itself plus F8, F9 and F10 after the
        // previous filial; otherwise only the previous filial is listed.
        if(fil.toString()== "F7"){ //Para F7 un combo mas con la misma filial
        	filialesEnum.add(fil);
        	//Agregar posibles filiales futuros
        	filialesEnum.add(FilialesEnum.F8);
        	filialesEnum.add(FilialesEnum.F9);
        	filialesEnum.add(FilialesEnum.F10);
        }
    	
        // Asigno valores a combos
    	filialComboViewer.setInput(filialesEnum);
    	
    	aniosComboViewer.setInput(anios);
    	
        // Index 0 is chosen in both combos so that actualizar finds a filial selected whenever the
        // list is non-empty; the year may be replaced by seleccionarAnioFilial below.
        aniosCombo.select(0);
        filialCombo.select(0);
        
        insertarTestigos = new Button(container, SWT.CHECK);
        insertarTestigos.setText("Asignar Testigos: ");
        insertarTestigos.setSelection(false);
        insertarTestigos.addSelectionListener(new GenerarF5Page2Closure8(this));
        
        intervaloTestigoSpinner = new Spinner(container, SWT.BORDER);
        intervaloTestigoSpinner.setMinimum(1);
        intervaloTestigoSpinner.setMaximum(999);
        intervaloTestigoSpinner.setSelection(intervaloDefault);
        intervaloTestigoSpinner.setIncrement(1);
        intervaloTestigoSpinner.setPageIncrement(10);
        intervaloTestigoSpinner.pack();
        intervaloTestigoSpinner.addModifyListener(new GenerarF5Page2Closure9(this));
        // The interval spinner starts disabled, with a range of 1 to 999 and the wizard's default
        // as its value.
        intervaloTestigoSpinner.setEnabled(false);
        
        // The page starts incomplete; the year selection below runs actualizar, which may mark it
        // complete once matching rows load.
        setPageComplete(false);
        
        seleccionarAnioFilial();
        
        
        // The top-level composite is registered as the page control; getControl returns the same
        // container.
        setControl(container);
    }

    /**
     * Looks for the combo entry whose text equals the year before the filial year, so a filial
     * year Y selects the label Y-1 and loads its rows. A match depends on the year label being
     * plain digits. When nothing matches, the choice falls through to seleccionarAnioActual.
     */
    private void seleccionarAnioFilial() {
    	int anio = anioFilial.getAnio()-1; //Elijo el anio anterior al de la filial
        for(int i=0; i<aniosCombo.getItemCount(); i++){
			if(aniosCombo.getItem(i).equals(new Integer(anio).toString())){
				aniosCombo.select(i);
				actualizar();
				return;
			}
        }
       //Si no hay anio anterior, elijo el siguiente al actual; y si no, el ultimo
        seleccionarAnioActual();
    }

    /**
     * Second fallback: looks for the label of the next calendar year (current year plus one), and
     * if absent picks the last entry. With an empty combo nothing is selected and no load runs.
     */
    private void seleccionarAnioActual() {
        Calendar calendar = Calendar.getInstance();
        int anio = calendar.get(Calendar.YEAR)+1;
        for(int i=0; i<aniosCombo.getItemCount(); i++){
			if(aniosCombo.getItem(i).equals(new Integer(anio).toString())){
				aniosCombo.select(i);
				actualizar();
				return;
			}
        }
        if(aniosCombo.getItemCount() > 0){
			aniosCombo.select(aniosCombo.getItemCount()-1);
			actualizar();
		}
    }
    
    /**
     * Public entry point so code holding the page can rerun the load and filtering.
     */
    public void actualizarTable() {// Filtra cruzas del anio seleccionado - Habilita PageComplete si hay al menos una
    	actualizar();
    }
    
    /**
     * Order of steps: read the cycle, require a year and then a filial selection (otherwise show a
     * message and leave the table untouched), query the controller, sort with the
     * GenerarF5Page2Closure10 comparator, then keep only rows of the chosen cycle. Kept rows with
     * a count above zero are preselected; null counts become 0 and, like zero counts, keep their
     * existing flag. Example: counts 2, null and 0 give three rows, the first selected, the second
     * now showing 0.
     */
    private void actualizar() {// Filtra cruzas del anio seleccionado - Habilita PageComplete si hay al menos una
    	// Obtengo las cruzas
    	GenerarF5Wizard wizard = (GenerarF5Wizard)getWizard();
    	GenerarF5Page1 page1 = wizard.getPage1();
    	
    	CicloEnum ciclo = this.getCiclo();
        IStructuredSelection selection = (IStructuredSelection)aniosComboViewer.getSelection();
        if(selection.isEmpty()){
			MessageDialog.openInformation(window.getShell(),"Información",	"No existen cruzas para el año seleccionado");
			return;
		}
        // anioSeleccionado is updated before the filial check, so getAnioSeleccionado follows the
        // combo even when loading stops for lack of a filial.
        anioSeleccionado = (Anio)selection.getFirstElement();
        IStructuredSelection filialSelection = (IStructuredSelection)filialComboViewer.getSelection();
        if(filialSelection.isEmpty()){
			MessageDialog.openInformation(window.getShell(),"Información",	"Debe indicar Filial!");
			return;
		}
        FilialesEnum filSeleccionada = (FilialesEnum)filialSelection.getFirstElement();
        fcruzas = filialController.obtenerFilialCruzas(anioSeleccionado, filSeleccionada, vv);
        cruzas = null;
        // The table list is cleared so that it only ever holds rows of the current load.
        fcruzasTable = null;
        List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
        Collections.sort(fcruzas, new GenerarF5Page2Closure10(this));

							
        if(fcruzas != null){
        	for (FilialCruza fcruza : fcruzas) { //Filtra cruzas que no sean del ciclo seleccionado
            	System.out.println(new StringBuilder(String.valueOf(fcruza.getDesignacion())).append('-').append(fcruza.getCiclo()).toString());
	        	// Rows with no cycle are dropped, and so is every row when no cycle is selected.
	        	if(fcruza.getCicloEnum()!= null && ciclo != null && fcruza.getCicloEnum().equals(ciclo)){
	        		if(fcruza.getCantParcela() != null && fcruza.getCantParcela() > 0){
		        		fcruza.setSeleccionada(true);
		        	}
	        		if(fcruza.getCantParcela() == null){
	        			fcruza.setCantParcela(0); //inicializar
	        		}
	            	filialCruzas.add(fcruza);
	            }
            }
        	fcruzasTable = filialCruzas;
        }        
        // The filtered list replaces the viewer input; an empty result marks the page incomplete,
        // which also keeps Next disabled through canFlipToNextPage.
        tableViewer.setInput(fcruzasTable);
        if(fcruzasTable == null || fcruzasTable.size() == 0){
        	setPageComplete(false);
        } else {
        	setPageComplete(true);
        }
	}

	/**
	 * Fixed-size list view over columnNames; indexOf on it returns -1 for an unknown property.
	 */
	public List<String> getColumnNames() {
        return Arrays.asList(columnNames);
    }
    
    /**
     * Marks every loaded row as selected and redraws; does nothing before the first load.
     */
    private void seleccionarTodas() {
    	if(fcruzasTable == null){return;}
		for (FilialCruza fc : fcruzasTable) {
			fc.setSeleccionada(true);
		}
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Mirror of seleccionarTodas: clears every loaded row's flag, again doing nothing before the
	 * first load.
	 */
	private void seleccionarNinguna() {
		if(fcruzasTable == null){return;}
		for (FilialCruza fc : fcruzasTable) {
			fc.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}
	
    /**
     * Resetting the input redraws every row, and updateButtons lets the wizard re-check its
     * buttons after a change in selection or quantity.
     */
    private void refresh(){
    	tableViewer.setInput(fcruzasTable);
        getWizard().getContainer().updateButtons();
	}
  
    public List<Cruza> getCruzas() {
        return cruzas;
    }
    
    /**
     * Returns null before any load and an empty list when nothing is ticked, so callers must
     * handle both. The list holds the same row objects, carrying their edited plot counts.
     */
    public List<FilialCruza> getCruzasSeleccionadas(){
    	List<FilialCruza> cruzasSeleccionadas = new ArrayList<FilialCruza>();
    	if(fcruzasTable == null){return null;}
    	for (FilialCruza fc : fcruzasTable) {
			if(fc.isSeleccionada()){
				cruzasSeleccionadas.add(fc);
			}
		}
    	return cruzasSeleccionadas;
    }
    
    public Anio getAnioSeleccionado() {
        return anioSeleccionado;
    }
    
    /**
     * Bridges viewer cell edits to FilialCruza rows, finding the column from the property name.
     */
    class CruzaCellModifier implements ICellModifier {
    	private GenerarF5Page2 page;

        CruzaCellModifier(GenerarF5Page2 page) {
            this.page = page;
        }
        
        /**
         * Always true; only columns with an editor in the editors array actually open one.
         */
        public boolean canModify(Object element, String property) { return true; }

        /**
         * Supplies the editor's starting value: the plot count as text for column 7, the Boolean
         * flag for column 0, and an empty string for anything else.
         */
        public Object getValue(Object element, String property) {
            int columnIndex = page.getColumnNames().indexOf(property);
            Object result = "";
            FilialCruza fcruza = (FilialCruza) element;
            
            switch (columnIndex) {
            case GenerarF5Page2.COLUMN_NUM-2:
            	result = fcruza.getCantParcela().toString();
                break;
            case 0:
            	result = fcruza.isSeleccionada();
                break;
            default:
                result = "";
            }
            return result;
        }
    	    	
        public void modify(Object element, String property, Object value) {
            int columnIndex  = page.getColumnNames().indexOf(property);
            
            // JFace passes the TableItem here rather than the row, so the FilialCruza is taken
            // from item.getData().
            TableItem item = (TableItem) element;
            Cruza cruza = null;
            FilialCruza fc = null;
            if (item != null) {
            	fc = (FilialCruza)item.getData();
            	cruza = fc.getCruza();
            }
            Boolean seleccion = false;
            String cantStr = "";
            if(fc != null){
                switch (columnIndex) {
            	// Text that does not parse as an integer leaves the row unchanged. Otherwise the
            	// count is stored and the row is selected only when it is positive: "3" selects
            	// it, while "0" or "-2" clears it.
            	case GenerarF5Page2.COLUMN_NUM-2:  //CANTIDAD
            		cantStr = (String) value;
            		try {
            			Integer.valueOf(cantStr);
            		} catch (NumberFormatException e) {
            			break;
            		}
            		fc.setCantParcela(Integer.valueOf(cantStr));
            		if(Integer.valueOf(cantStr) > 0){
            			fc.setSeleccionada(Boolean.TRUE);
            		} else {
            			fc.setSeleccionada(Boolean.FALSE);
            		}
            		break;
            	case 0:  //Seleccionar
            		// The checkbox editor delivers a Boolean, stored as the new flag without
            		// touching the plot count.
            		seleccion = (Boolean) value;
            		fc.setSeleccionada(seleccion);
            		break;
            	default:
            		break;
                }
                // indexOf yields values from -1 to 8, all below COLUMN_NUM, so every edit on a row
                // with data triggers a refresh.
                if(columnIndex < COLUMN_NUM){
                	refresh();
                }
            }
        }
    }

    /**
     * Renders each FilialCruza row: an icon in column 0 and text for columns 1 to 8.
     */
    class CruzaLabelProvider extends LabelProvider implements ITableLabelProvider {
        private final static String FxVV = "v-";
        /**
         * Icons are loaded once per provider into its own registry and looked up by key at paint
         * time.
         */
        private ImageRegistry imageRegistry = new ImageRegistry();
        
        CruzaLabelProvider() {
            imageRegistry.put("checked",ImageDescriptor.createFromFile(GenerarF5Page2.class,"/icons/checked.png"));
            imageRegistry.put("unchecked",ImageDescriptor.createFromFile(GenerarF5Page2.class,"/icons/unchecked.png"));            
        }
    
        public String getText(Object obj) { return ""; }

        /**
         * Maps the selection flag to the "checked" or "unchecked" image registered in the
         * constructor.
         */
        public Image getImage(boolean isSelected) {
        	String key = isSelected ? "checked" : "unchecked";
            return imageRegistry.get(key);
        }
    
        public Image getColumnImage(Object element, int columnIndex) {
            Cruza cruza = ((FilialCruza)element).getCruza();
            FilialCruza fc = (FilialCruza)element;
            if (columnIndex == 0) {
                return getImage(fc.isSeleccionada());
            }
            return null;
        }
        
        //Devuelve el texto al panel
        public String getColumnText(Object obj, int columnIndex) {
        	// Columns follow columnNames: 1 designation, 2 pedigree, 3 the parents' pedigrees as
        	// "mother / father" (empty unless both parents exist), 4 plot number, 5 cycle, 6 cross
        	// year, 7 plot count, 8 summer nursery flag. Absent values show as empty text.
        	FilialCruza fc = (FilialCruza)obj;
        	Cruza cruza = fc.getCruza();

            String result = "";
            switch(columnIndex) {
            case 1:
            	result = fc.getDesignacion();
                break;
            case 2:
            	result = fc.getPedigree();
                break;
            case 3:
            	result = "";
            	if(cruza.getMadre() != null && cruza.getPadre() != null){
            		result = new StringBuilder(String.valueOf(cruza.getMadre().getPedigree())).append(" / ").append(cruza.getPadre().getPedigree()).toString();
            	}
                break;
            case 4:
            	result = "";
            	if (fc.getNroParcela() != null){
                	result = fc.getNroParcela().toString();
                }
                break;
            case 5:
            	result = "";
            	if (fc.getCiclo() != null){
	            	result = fc.getCiclo();
                }
		        break;
            case 6:
            	result = "";
            	if (fc.getCruza()!= null && fc.getCruza().getAnio() != null){
	            	result = fc.getCruza().getAnio().getAnio().toString();
				}
                break;
            case 7:
            	result = "";
                if (fc.getCantParcela() != null){
                	result = fc.getCantParcela().toString();
                }
                break;
            case 8:
            	// Shows "Si" only when the row's filial is flagged vv and "No" otherwise;
            	// getFilial() must be non-null here.
            	result = "No";
                if(fc.getFilial().isVv()){
                	result = "Si";
                }
                break;
            default:
            }
            return result;
        }
    }

	/**
	 * Start plot read from the spinner when the page was built, or a later value stored through
	 * access$5.
	 */
	public Integer getNroParcelaF1Inicial() {
		return nroParcelaF1Inicial;
	}

	public Integer getNroParcelaF1vvInicial() {
		return nroParcelaF1vvInicial;
	}
	
	public Integer getUltimoNumeroParcela() {
		return ultimoNumeroParcela;
	}

	public DesignacionLetraParcelaEnum getUltimaLetraParcela() {
		return ultimaLetraParcela;
	}
	
	//***WIZARD
	public boolean asignarTestigos(){
		return insertarTestigosSeleccion;
	}
	
	/**
	 * Interval chosen for testigos, equal to the wizard default until access$10 stores another.
	 */
	public Integer getIntervaloSeleccionado(){
		return intervaloSeleccionado;
	}
	

	/**
	 * Next is offered only when the page has rows loaded and the wizard defines a following page.
	 */
	public boolean canFlipToNextPage() {
        if(isPageComplete() && getNextPage() != null){
            return true;
        }
        return false;
    }
  
    /**
     * Returns the container built in createControl, or null before it runs.
     */
    public Control getControl(){
        return container;
    }

    public void dispose() {
        super.dispose();
    }
    
    /**
     * Reloads rows every time the wizard enters this page, so the current combo selections are
     * applied again.
     */
    public void onEnterPage(){
    	actualizar();
    }
    
	/**
	 * Returns the first selected cycle, or null when nothing is selected; a null cycle makes
	 * actualizar keep no rows.
	 */
	public CicloEnum getCiclo() {
		CicloEnum cicl = null;
		IStructuredSelection selection = (IStructuredSelection) comboViewerCiclo.getSelection();
		if (selection != null) {
			cicl = (CicloEnum) selection.getFirstElement();
		}
		return cicl;
	}

	/**
	 * Static helpers like this one give the listener objects built in createControl, which receive
	 * this page, access to its private members.
	 */
	static CruzaSorter access$0(GenerarF5Page2 page) {
		return page.sorter;
	}

	static TableViewer access$1(GenerarF5Page2 page) {
		return page.tableViewer;
	}

	/**
	 * Reruns the load and cycle filtering.
	 */
	static void access$3(GenerarF5Page2 page) {
		page.actualizar();
	}

	static Spinner access$4(GenerarF5Page2 page) {
		return page.nroParcelaF1;
	}

	/**
	 * Stores a new start plot number.
	 */
	static void access$5(GenerarF5Page2 page, Integer nroParcelaF1Inicial) {
		page.nroParcelaF1Inicial = nroParcelaF1Inicial;
	}

	/**
	 * Runs the select-all action.
	 */
	static void access$6(GenerarF5Page2 page) {
		page.seleccionarTodas();
	}

	/**
	 * Runs the select-none action.
	 */
	static void access$7(GenerarF5Page2 page) {
		page.seleccionarNinguna();
	}

	static Button access$8(GenerarF5Page2 page) {
		return page.insertarTestigos;
	}

	static Spinner access$9(GenerarF5Page2 page) {
		return page.intervaloTestigoSpinner;
	}

	/**
	 * Stores a new testigos interval.
	 */
	static void access$10(GenerarF5Page2 page, Integer intervaloSeleccionado) {
		page.intervaloSeleccionado = intervaloSeleccionado;
	}


    /**
	 * Listener that is fired when a column header is selected
	 */
	private Listener selChangeListenerColumn = new GenerarF5Page2Closure(this);
    
}
