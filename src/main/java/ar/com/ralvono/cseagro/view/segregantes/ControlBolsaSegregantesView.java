/*
 * Lets an operator look up a BolsaSegregantes record by typing or scanning its numeric code, then
 * record a weight with the current date, clear both, or delete the record, while a table lists the
 * records for the chosen year and filial. Three cascading combos (year, FilialesEnum type, then
 * one Filial or "-Todas-") feed actualizarDatos, which fetches the filial cruzas of the chosen
 * filiales and then their records into the table. Entering a code, or picking a table row, fills
 * the detail pane and the button column and moves focus to the weight field. Saving, clearing,
 * deleting or returning focus to the code field hides them again. The record on screen is held in
 * bolsaSeleccionada, which confirmar and the three buttons all act on.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.BolsaSegregantesController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BolsaSegregantes;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.provider.label.FilialesEnumLabelProvider;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ControlBolsaSegregantesView extends AgrotrackerViewPart {
	
	public final static String ID = "Agrologic.view.etiquetas.controlBolsaSegregantes";
    /**
     * Captured in createPartControl; its shell parents the delete confirmation dialogs.
     */
    private IWorkbenchWindow window;

    // tamaño del codigo de barras
    private int barCodeLength = 10;
	
	// Encabezado
	private Composite parent;
	/**
	 * Header area holding the combos, the code row, the detail pane and the buttons, with a fixed
	 * height; cuerpo below it holds the table.
	 */
	private Composite encabezado;
	private Composite cuerpo;
	/**
	 * Detail pane for bolsaSeleccionada, hidden until a record is loaded and always hidden or
	 * shown together with botonera.
	 */
	private Composite datosBolsaSeleccionada;
	private Composite botonera;

    // General
    private Font boldFont = null;
	
	// Controladores
	private AnioController aniosController = null;	
	private FilialesController filialesController = null;
	private BolsaSegregantesController bolsaSegregantesController = null;
	
	// Combos datosBolsaSeleccionada
	private FilialesEnum filialTipoSeleccionada;
	/**
	 * Years loaded once by inicializar and used as the year combo's input.
	 */
	private List<Anio> anios = null;
	/**
	 * Filiales whose filial cruzas feed the table: one entry for a single pick, or the whole
	 * year-and-type list when -Todas- is chosen.
	 */
	private List<Filial> filialesSeleccionadas;
	/**
	 * Last list given to the filial combo as its input.
	 */
	private List<Filial> filiales;
	
	// Tabla datos
	public final static int COLUMN_NUM = 13;
	/**
	 * Rows of the table, replaced on each reload; BolsaSegregantesContentProvider casts its input
	 * to ArrayList, so the controller's result must be one.
	 */
	private List<BolsaSegregantes> bolsas = new ArrayList<BolsaSegregantes>();
	/**
	 * Record shown in the detail pane. actualizarDatos resets it to null, and the pane with the
	 * Confirmar, Vaciar and Eliminar buttons is only made visible right after it is set, so those
	 * actions assume it is non-null.
	 */
	private BolsaSegregantes bolsaSeleccionada;
	
	/**
	 * One table column per entry, in this order; the label provider's column indexes and the
	 * sorter's getColumn(0) to getColumn(6) checks depend on it.
	 */
	private String[] columnBolsaSegregantesNames = {"ID", "# Parcela", "Filial", "Filial Cruza", "Modo Cosecha", "Fecha Ingreso", "Peso"};
	private Table bolsaSegregantesTable;
	private TableViewer bolsaSegregantesTableViewer;
	/**
	 * Created in armarCuerpo after the header-click listeners that use it, which only run on later
	 * clicks.
	 */
	private BolsaSegregantesSorter sorter = null;
	
	// Combos
	private Combo aniosCombo;
	private Combo filialTipoCombo;
	private Combo filialCombo;
	
	/**
	 * The viewers map list elements to labels and selections are read back through them, except
	 * for the -Todas- item, which is added straight to filialCombo and is not a viewer element.
	 */
	private ComboViewer aniosComboViewer;
	private ComboViewer filialTipoComboViewer;
	private ComboViewer filialComboViewer;
    /**
     * Code entry field: its verify listener admits digits only, and Enter or space triggers the
     * lookup.
     */
    private org.eclipse.swt.widgets.Text txtBolsaSegreganteCodeBar;
    /**
     * Weight field: digits plus at most one decimal separator, always stored as '.'.
     */
    private Text txtPeso;
    private Label lblId;
    private Label lblParcela;
    private Label lblFilial;
    private Label lblFilialCruza;
    private Label lblModoCosecha;
    private Label lblFechaIngreso;
	private Button btnConfirmar;
	private Button btnEliminar;
	private Button btnVaciar;

	/**
	 * Create contents of the view part.
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
        window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		parent.setLayout(new FormLayout());
		this.parent = parent;
        // Bold variant of the default JFace font, shared by every caption label.
        this.boldFont = JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont");
        this.aniosController = AnioController.getInstance();
        this.filialesController = FilialesController.getInstance();
        this.bolsaSegregantesController = BolsaSegregantesController.getInstance();

		// armarEncabezado must run before armarCuerpo because cuerpo attaches its top to
		// encabezado; both must exist before inicializar, whose reload fills the table and hides
		// the header panes.
		armarEncabezado();
		armarCuerpo();
		
		inicializar();
	}

    private void armarEncabezado() {
    	encabezado = new Composite(parent, SWT.BORDER);
    	encabezado.setLayout(new FormLayout());
    	FormData fd_encabezado = new FormData();
    	fd_encabezado.right = new FormAttachment(100, 0);
    	fd_encabezado.top = new FormAttachment(0);
    	fd_encabezado.left = new FormAttachment(0, 0);
    	// The header bottom is fixed at 240 pixels from the top of the view; the body stretches
    	// over the rest.
    	fd_encabezado.bottom = new FormAttachment(0, 240);
    	encabezado.setLayoutData(fd_encabezado);

		Composite composite = new Composite(encabezado, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 13);
		composite.setLayoutData(fd_composite);
		composite.setLayout(new GridLayout(3, false));
		
		Label l = new Label(composite, SWT.NONE);
		l.setFont( boldFont );
		l.setText("Año:");

        aniosCombo = new Combo(composite, SWT.READ_ONLY);
        GridData gd_aniosCombo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_aniosCombo.widthHint = 106;
        aniosCombo.setLayoutData(gd_aniosCombo);
        // Picking a year reloads the type combo, which cascades to the filial combo and then to
        // the table.
        aniosCombo.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
            	actualizarFilialTipoCombo();                
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {                
            }
        });
        aniosComboViewer = new ComboViewer(aniosCombo);
        aniosComboViewer.setContentProvider(new ArrayContentProvider());
        aniosComboViewer.setLabelProvider(new AnioLabelProvider());

        // Blank filler for the third cell of row one in this three-column grid, so "Filial:" and
        // both filial combos start row two.
        l = new Label(composite, SWT.NONE);
		l = new Label(composite, SWT.NONE);
		l.setFont( boldFont );
		l.setText("Filial:");

		filialTipoCombo = new Combo(composite, SWT.READ_ONLY);
        // Picking a type reloads the filial combo and, through it, the table.
        filialTipoCombo.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
            	actualizarFilialCombo();              
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            	widgetSelected(e);
            }
        });
        filialTipoComboViewer = new ComboViewer(filialTipoCombo);
        filialTipoComboViewer.setContentProvider(new ArrayContentProvider());
        filialTipoComboViewer.setLabelProvider(new FilialesEnumLabelProvider());
        GridData gd_filialSeleccion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_filialSeleccion.widthHint = 106;
        filialTipoCombo.setLayoutData(gd_filialSeleccion);

        filialCombo = new Combo(composite, SWT.READ_ONLY);
        GridData gd_filialCombo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_filialCombo.widthHint = 106;
        filialCombo.setLayoutData(gd_filialCombo);
        filialCombo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Fires for real filiales and for the -Todas- item alike;
				// obtenerFilialComboSeleccionado tells them apart.
				filialesSeleccionadas = obtenerFilialComboSeleccionado();
				actualizarDatos();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);	
			}
		});
        
        filialComboViewer = new ComboViewer(filialCombo);
        filialComboViewer.setContentProvider(new ArrayContentProvider());
        // A Filial whose type is F1vv shows as "Vivero Verano"; one with isVv true shows "vv-"
        // followed by tipo siembra, época siembra, localidad and cantidad de surcos joined by '/';
        // any other shows its description, plus '/' and the tipo cosecha description when one is
        // set. The -Todas- item never reaches this provider.
        filialComboViewer.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object element) {
				String ret ="";
				if (element instanceof Filial) {
					Filial f=(Filial) element; 
					if (f.getFilial() == FilialesEnum.F1vv) {
						return "Vivero Verano";
					}
					else if (f.isVv()!= null &&  f.isVv() != false) {
						return "vv-" + f.getTipoSiembra()+ "/" + f.getEpocaSiembra()+ "/" + f.getLocalidad() + "/" + f.getCantSurcos().toString(); 
					}
					else
					{
						ret = ((Filial) element).getDescripcion();
						if(((Filial) element).getTipoCosecha() != null) 
							ret = ret.concat('/' + ((Filial) element).getTipoCosecha().getDescripcion());
						return ret;	
					}
				}
			return super.getText(element);
			};
		
        });
        
		Composite composite2 = new Composite(encabezado, SWT.NONE);
		FormData fd_composite2 = new FormData();
		// Code row placed 20 pixels below the combo grid, at the same left margin.
		fd_composite2.top = new FormAttachment(composite, 20);
		fd_composite2.left = new FormAttachment(0, 13);
		composite2.setLayoutData(fd_composite2);
		composite2.setLayout(new GridLayout(2, false));
		
        l = new Label(composite2, SWT.NONE);
        l.setImage(new Image(parent.getDisplay(),AgrotrackerViewPart.class.getResourceAsStream( "/icons/lupa.png" )));
        GridData gd_l = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_l.widthHint = 25;
        l.setLayoutData(gd_l);
		
        txtBolsaSegreganteCodeBar = new Text( composite2, SWT.SINGLE | SWT.BORDER );
        GridData gd_txtBolsaSegreganteCodeBar = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
        gd_txtBolsaSegreganteCodeBar.widthHint = 120;
        txtBolsaSegreganteCodeBar.setLayoutData( gd_txtBolsaSegreganteCodeBar);
        // Ten characters, matching the barCodeLength the lookup pads codes to.
        txtBolsaSegreganteCodeBar.setTextLimit(10);
        txtBolsaSegreganteCodeBar.addVerifyListener(new VerifyListener() {
            
            @Override
            public void verifyText(VerifyEvent e) {
                // The key code cast to char is tried with Integer.valueOf, which succeeds only for
                // a digit character, so '7' passes while 'a' or '-' fails.
                Character key = (char)e.keyCode;
                if (!e.text.equals(String.valueOf(e.character))) return; // setText(): en GTK el evento trae la tecla en curso
                e.doit = true;
                try { Integer.valueOf(key.toString()); } 
                catch (NumberFormatException nfe) { 
                    // Backspace, Delete and key code zero stay allowed so editing keeps working;
                    // anything else that is not a digit is refused.
                    if( e.keyCode != SWT.BS &&  e.keyCode != SWT.DEL && e.keyCode != SWT.NULL ) e.doit = false;                    
                } 
            }
        });
        txtBolsaSegreganteCodeBar.addKeyListener(new KeyListener() {
            
            @Override
            public void keyReleased(KeyEvent e) {
            }            
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter, keypad Enter or space triggers the lookup.
                if( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.SPACE ) {
                    Text text = (Text)e.getSource();
                    String id = text.getText();
                    while( id.length() < barCodeLength ) id = "0" + id;
                    // Zero padding only serves the ID label: "123" becomes "0000000123" and
                    // parseInt turns it back into 123, and an empty field becomes 0. The typed
                    // code must fit in an int.
                    bolsaSeleccionada = bolsaSegregantesController.obtenerBolsaSegregante( Integer.parseInt(id));

                    // On a hit, the pane is filled the same way the table selection listener fills
                    // it, shown with the buttons, focus moves to the weight, and the combos and
                    // table are then aligned with this record.
                    if( bolsaSeleccionada != null ) {
                        lblId.setText( id );
                        lblParcela.setText( bolsaSeleccionada.getFilialCruza().getNroParcela().toString());
                        lblFilial.setText( bolsaSeleccionada.getFilialCruza().getFilial().getDescripcion() );
                        lblFilialCruza.setText( bolsaSeleccionada.getFilialCruza().getDesignacion());
                        lblModoCosecha.setText( (bolsaSeleccionada.getFilialCruza().getModoCosecha() != null) ? bolsaSeleccionada.getFilialCruza().getModoCosecha().getDescripcion() : "");
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        lblFechaIngreso.setText( (bolsaSeleccionada.getFechaIngreso() != null) ? format.format(bolsaSeleccionada.getFechaIngreso()) : "");
                        txtPeso.setText( (bolsaSeleccionada.getPeso() != null) ? bolsaSeleccionada.getPeso().toString() : "" );
                        datosBolsaSeleccionada.setVisible( true );
                        botonera.setVisible(true);
                        // Focus leaves the code field here, so its focusGained reset only runs
                        // when the user comes back to it.
                        txtPeso.forceFocus();
                        seleccionPostCodigoIngresado();
                    }                        
                    else {
                        // Unknown code: hide the pane and buttons and empty the field so the next
                        // scan starts blank.
                        datosBolsaSeleccionada.setVisible( false );
                        botonera.setVisible(false);
                        text.setText("");
                        text.forceFocus();    
                    }
                }
            }
            
            // Points each combo at the record's year, type and filial. ComboViewer.setSelection
            // raises no SWT selection event, so the cascade listeners don't run and each level's
            // input is reloaded here by hand; actualizarDatos is not called because it would null
            // bolsaSeleccionada and hide the pane that was just filled.
            private void seleccionPostCodigoIngresado() {
                ISelection selection;
                selection = new StructuredSelection(bolsaSeleccionada.getFilialCruza().getFilial().getAnio());
                aniosComboViewer.setSelection(selection);

                // The year's type list is rebuilt so that the record's type is among the items
                // before it is selected.
                List<Filial> filialesAnio = filialesController.obtenerFiliales(obtenerAnioComboSeleccionado());
                filialTipoComboViewer.setInput(FilialesEnum.obtenerFilialesEnum(filialesAnio));
                selection = new StructuredSelection(bolsaSeleccionada.getFilialCruza().getFilial().getFilial());
                filialTipoComboViewer.setSelection(selection);

                filialTipoSeleccionada = obtenerFilialTipoComboSeleccionado();
                filiales = filialesController.obtenerFiliales(obtenerAnioComboSeleccionado(),filialTipoSeleccionada);
                filialComboViewer.setInput(filiales);
                // setInput replaces the combo items, so the -Todas- entry has to be appended again
                // after every reload.
                filialCombo.add("-Todas-");
                System.out.println( bolsaSeleccionada.getFilialCruza().getFilial().getDescripcion());
                selection = new StructuredSelection(bolsaSeleccionada.getFilialCruza().getFilial());
                filialComboViewer.setSelection(selection);

                // Same table reload as actualizarDatos, without its reset of the selection and
                // panes.
                filialesSeleccionadas = obtenerFilialComboSeleccionado();
                bolsas = bolsaSegregantesController.obtenerBolsasSegregantes(filialesController.obtenerFilialCruzas(filialesSeleccionadas));
                bolsaSegregantesTableViewer.setInput(bolsas);
                
                TableColumn[] columnas = bolsaSegregantesTable.getColumns();

                // Redraw is off while each column is packed to its content, so the table repaints
                // once; widths are then locked.
                bolsaSegregantesTable.setRedraw(false);
                
                for (TableColumn col : columnas) {
                    col.pack();
                    col.setResizable(false);
                }
                bolsaSegregantesTable.setRedraw(true);
                // Selecting the row fires the table's selection listener, which fetches the record
                // again, refills the pane and empties the code field; if no row matches, the
                // listener gets an empty selection and sends focus back to the code field.
                selection = new StructuredSelection(bolsaSeleccionada);
                bolsaSegregantesTableViewer.setSelection(selection);
            }
        });
        // Whenever the code field gains focus, it is emptied and the pane and buttons are hidden,
        // so each scan starts from a blank state; forceFocus calls elsewhere lead here when focus
        // was on another control.
        txtBolsaSegreganteCodeBar.addFocusListener(new FocusListener() {
            
            @Override
            public void focusLost(FocusEvent e) {
            }            
            @Override
            public void focusGained(FocusEvent e) {
                Text text = (Text)e.getSource();
                text.setText("");
                botonera.setVisible(false);
                datosBolsaSeleccionada.setVisible( false );
            }
        });
        
       

		datosBolsaSeleccionada = new Composite(encabezado, SWT.BORDER);
		datosBolsaSeleccionada.setVisible( false );
		FormData fd_composite3 = new FormData();
		fd_composite3.top = new FormAttachment(composite2, 0, SWT.TOP);
		// Placed 30 pixels right of the code row and top-aligned with it.
		fd_composite3.left = new FormAttachment(composite2, 30, SWT.RIGHT);
		datosBolsaSeleccionada.setLayoutData(fd_composite3);
		// Six columns hold three caption/value pairs per row: ID, Filial and Modo Cosecha on row
		// one, # Parcela, Filial Cruza and Fecha de Ingreso on row two.
		datosBolsaSeleccionada.setLayout(new GridLayout(6, false));
		
		l = new Label(datosBolsaSeleccionada, SWT.NONE);
		l.setFont( boldFont );
		l.setText("ID:");
		lblId = new Label(datosBolsaSeleccionada, SWT.NONE);
        GridData gd_lblId = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblId.widthHint = 80;
        lblId.setLayoutData(gd_lblId);
        
        l = new Label(datosBolsaSeleccionada, SWT.NONE);
        l.setFont( boldFont );
        l.setText("Filial:");
		lblFilial = new Label(datosBolsaSeleccionada, SWT.NONE);
        GridData gd_lblFilial = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblFilial.widthHint = 80;
        lblFilial.setLayoutData(gd_lblFilial);
        
        l = new Label(datosBolsaSeleccionada, SWT.NONE);
        l.setFont( boldFont );
        l.setText("Modo Cosecha:");
        lblModoCosecha = new Label(datosBolsaSeleccionada, SWT.NONE);
        GridData gd_lblModoCosecha = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblModoCosecha.widthHint = 80;
        lblModoCosecha.setLayoutData(gd_lblModoCosecha);
        
        l = new Label(datosBolsaSeleccionada, SWT.NONE);
        l.setFont( boldFont );
        l.setText("# Parcela:");
        lblParcela = new Label(datosBolsaSeleccionada, SWT.NONE);
        GridData gd_lblParcela = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblParcela.widthHint = 80;
        lblParcela.setLayoutData(gd_lblParcela);

        l = new Label(datosBolsaSeleccionada, SWT.NONE);
        l.setFont( boldFont );
        l.setText("Filial Cruza:");
        lblFilialCruza = new Label(datosBolsaSeleccionada, SWT.NONE);
        GridData gd_lblFilialCruza = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblFilialCruza.widthHint = 80;
        lblFilialCruza.setLayoutData(gd_lblFilialCruza);
        
        l = new Label(datosBolsaSeleccionada, SWT.NONE);
        l.setFont( boldFont );
        l.setText("Fecha de Ingreso:");
        lblFechaIngreso = new Label(datosBolsaSeleccionada, SWT.NONE);
        GridData gd_lblFechaIngreso = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_lblFechaIngreso.widthHint = 80;
        lblFechaIngreso.setLayoutData(gd_lblFechaIngreso);
	
		// Five blank cells plus the Peso caption complete the third six-column row, so the weight
		// field starts a fourth row.
		l = new Label(datosBolsaSeleccionada, SWT.NONE);
		l = new Label(datosBolsaSeleccionada, SWT.NONE);
		l = new Label(datosBolsaSeleccionada, SWT.NONE);
		l = new Label(datosBolsaSeleccionada, SWT.NONE);
		l = new Label(datosBolsaSeleccionada, SWT.NONE);        
		
		l = new Label(datosBolsaSeleccionada, SWT.NONE);
		l.setFont( boldFont );
		l.setText("Peso:");
		txtPeso = new Text( datosBolsaSeleccionada, SWT.SINGLE | SWT.BORDER );
		GridData gd_txtPeso = new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1);
		gd_txtPeso.widthHint = 100;
		txtPeso.setLayoutData( gd_txtPeso );
		txtPeso.addVerifyListener(new VerifyListener() {
			
			@Override
			public void verifyText(VerifyEvent e) {				 
				Text text = (Text)e.getSource();
			    Character key = (char)e.keyCode;
			    if (!e.text.equals(String.valueOf(e.character))) return; // setText(): en GTK el evento trae la tecla en curso
			    e.doit = true;

				// Same digit filter as the code field, with one decimal separator added below.
				try { Integer.valueOf(key.toString()); } 
				catch (NumberFormatException nfe) { 
					if( e.keyCode != SWT.BS &&  e.keyCode != SWT.DEL && e.keyCode != SWT.NULL ) e.doit = false;
                    // '.', ',' and the keypad decimal key are accepted only while the text holds
                    // neither separator, and the inserted text is replaced with '.', so
                    // Double.valueOf can parse it: typing 12 then ',' gives "12.", and a second
                    // separator is refused.
                    if( e.keyCode == SWT.KEYPAD_DECIMAL
                     || e.keyCode == '.'
                     || e.keyCode == ',' ) {
                        if( !text.getText().contains(".") && !text.getText().contains(","))
                            { e.text = "."; e.doit = true; } // append() recursaba en GTK
                    }
					
				}
			}
		});
		txtPeso.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}			
			@Override
			public void keyPressed(KeyEvent e) {
			    // Enter, keypad Enter or space saves. A weight Double.valueOf can't parse, such as
			    // a lone ".", throws before confirmar changes anything; the exception is dropped
			    // here, so nothing is saved and the pane stays open.
			    if( e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.SPACE ) {
                    try {
                        confirmar();
                    }
                    catch (NumberFormatException nfe) {}				
			    }
			}
		});

        botonera = new Composite(encabezado, SWT.BORDER);
        botonera.setVisible(false);
        FormData fd_botonera = new FormData();
        // The button column's bottom sits 12 pixels below the pane's bottom and it starts 5 pixels
        // to the pane's right.
        fd_botonera.bottom = new FormAttachment(datosBolsaSeleccionada, 12, SWT.BOTTOM);
        fd_botonera.left = new FormAttachment(datosBolsaSeleccionada, 5, SWT.RIGHT);
        botonera.setLayoutData(fd_botonera);
        botonera.setLayout(new GridLayout(1, false));

        btnConfirmar = new Button(botonera, SWT.PUSH);
        btnConfirmar.setText("Confirmar");
        btnConfirmar.setImage(new Image(parent.getDisplay(),
                AgrotrackerViewPart.class.getResourceAsStream("/icons/Ok-icon-1.png")));
        btnConfirmar.setAlignment(SWT.LEFT);
        btnConfirmar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));        
        btnConfirmar.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Same save as pressing Enter in the weight field.
                confirmar();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {                
            }
        });
        
        btnVaciar = new Button(botonera, SWT.PUSH);
        btnVaciar.setText("Vaciar");
        btnVaciar.setImage(new Image(parent.getDisplay(),
                AgrotrackerViewPart.class.getResourceAsStream("/icons/Close-2-icon.png")));
        btnVaciar.setAlignment(SWT.LEFT);
        btnVaciar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        btnVaciar.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Vaciar removes the weight and the entry date, saves the record, hides the pane
                // and returns focus to the code field for the next scan.
                bolsaSeleccionada.setFechaIngreso(null);
                bolsaSeleccionada.setPeso(null);
                bolsaSegregantesController.modificar( bolsaSeleccionada );
                txtPeso.setText( "" );
                datosBolsaSeleccionada.setVisible( false );
                botonera.setVisible(false);
                // refresh re-reads the label text of the current rows without fetching the list
                // again.
                bolsaSegregantesTableViewer.refresh();
                txtBolsaSegreganteCodeBar.forceFocus();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {                
            }
        });
        
        btnEliminar = new Button(botonera, SWT.PUSH);
        btnEliminar.setText("Eliminar");
        btnEliminar.setImage(new Image(parent.getDisplay(),
                AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar_16x16.png")));
        btnEliminar.setAlignment(SWT.LEFT);
        btnEliminar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));        
        btnEliminar.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean todas = false;
                boolean eliminar = false;
                // With more than one record for the same filial cruza, a three-way dialog is
                // offered: button index 0 deletes all of them, index 1 only this one, and index 2
                // or any other return, such as closing the dialog, leaves eliminar false. With one
                // record a plain OK/Cancel confirm decides.
                if(bolsaSegregantesController.obtenerBolsasSegregantes( bolsaSeleccionada.getFilialCruza()).size() > 1) {
                    MessageDialog confirm = new MessageDialog(window.getShell(), "Confirmaci\u00f3n", null,
                            "\u00bf" + "Desea eliminar TODAS las etiquetas generadas para la Filial Cruza " + bolsaSeleccionada.getFilialCruza().getDesignacion() + "?",
                            MessageDialog.QUESTION_WITH_CANCEL, new String[] { "Si, eliminar todas", "No, eliminar s\u00f3lo la seleccionada", "No eliminar ninguna" }, 0);
                    switch(confirm.open()) {
                        case 0 :
                            eliminar = true;
                            todas = true;
                            break;
                        case 1:
                            eliminar = true;
                            todas = false;
                            break;
                        case 2:
                            eliminar = false;
                            break;
                    }
                }
                else eliminar = MessageDialog.openConfirm(window.getShell(), "Confirmaci\u00f3n", "\u00bf" + "Desea eliminar la Bolsa " + bolsaSeleccionada.getFilialCruza().getDesignacion() + "?");
                    
                // After a delete the list is fetched again, since rows may be gone and refresh
                // alone would keep them.
                if( eliminar ) {
                    bolsaSegregantesController.eliminar( bolsaSeleccionada, todas );
                    txtPeso.setText( "" );
                    datosBolsaSeleccionada.setVisible( false );
                    botonera.setVisible(false);
                    actualizarDatos();                    
                }
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {                
            }
        });

        
    }

    private void armarCuerpo() {
		cuerpo = new Composite(parent, SWT.BORDER);
		cuerpo.setLayout(new FormLayout());
    	FormData fd_cuerpo = new FormData();
    	// Body top attached to the header's bottom; it stretches to 10 pixels above the view's
    	// bottom.
    	fd_cuerpo.top = new FormAttachment(encabezado, 0);
    	fd_cuerpo.left = new FormAttachment(0, 0);
    	fd_cuerpo.right = new FormAttachment(100, 0);
    	fd_cuerpo.bottom = new FormAttachment(100, -10);
    	cuerpo.setLayoutData(fd_cuerpo);

		// Single selection with full-row highlight; the selection listener only reads the first
		// element.
		bolsaSegregantesTable = new Table(cuerpo, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		FormData fd_bolsaSegregantesTable = new FormData();
		fd_bolsaSegregantesTable.top = new FormAttachment(0, 10);
		fd_bolsaSegregantesTable.left = new FormAttachment(0, 10);
		fd_bolsaSegregantesTable.right = new FormAttachment(100, -10);
		fd_bolsaSegregantesTable.bottom = new FormAttachment(100, 0);
		bolsaSegregantesTable.setLayoutData(fd_bolsaSegregantesTable);		
        bolsaSegregantesTable.setLinesVisible(true);
        bolsaSegregantesTable.setHeaderVisible(true);
        
        bolsaSegregantesTableViewer = new TableViewer(bolsaSegregantesTable);

        for (String name : columnBolsaSegregantesNames) {
            TableColumn col = new TableColumn(bolsaSegregantesTable, SWT.CENTER);
            col.setText(name);
            // Header click: switching to a different column starts it ascending, clicking the same
            // column again flips the direction (see BolsaSegregantesSorter).
            col.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    sorter.setCurrentColumn((TableColumn)event.widget);
                    bolsaSegregantesTableViewer.refresh();
                }
            });
        }
        bolsaSegregantesTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection selection = (IStructuredSelection)bolsaSegregantesTableViewer.getSelection();
                BolsaSegregantes bolsa = (BolsaSegregantes)selection.getFirstElement();
                if( bolsa != null ) {
                    // Same zero padding as the code lookup, used for the ID label; the record is
                    // fetched again by its number so the pane shows the stored values.
                    String id = bolsa.getId().toString();
                    while( id.length() < barCodeLength ) id = "0" + id;
                    bolsaSeleccionada = bolsaSegregantesController.obtenerBolsaSegregante( Integer.parseInt(id));
                    lblId.setText( id );
                    lblParcela.setText( bolsaSeleccionada.getFilialCruza().getNroParcela().toString());
                    lblFilial.setText( bolsaSeleccionada.getFilialCruza().getFilial().getDescripcion() );
                    lblFilialCruza.setText( bolsaSeleccionada.getFilialCruza().getDesignacion());
                    lblModoCosecha.setText( (bolsaSeleccionada.getFilialCruza().getModoCosecha() != null) ? bolsaSeleccionada.getFilialCruza().getModoCosecha().getDescripcion() : "" );
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    lblFechaIngreso.setText( (bolsaSeleccionada.getFechaIngreso() != null) ? format.format(bolsaSeleccionada.getFechaIngreso()) : "");
                    txtPeso.setText( (bolsaSeleccionada.getPeso() != null) ? bolsaSeleccionada.getPeso().toString() : ""  );
                    datosBolsaSeleccionada.setVisible( true );
                    botonera.setVisible(true);
                    txtPeso.forceFocus();
                }
                else txtBolsaSegreganteCodeBar.forceFocus();
                // Runs on both branches and discards any partly typed code after a row pick.
                txtBolsaSegreganteCodeBar.setText("");
            }
        });

        bolsaSegregantesTableViewer.setColumnProperties(columnBolsaSegregantesNames);
        sorter = new BolsaSegregantesSorter(bolsaSegregantesTable.getColumn(0));
        bolsaSegregantesTableViewer.setSorter(sorter);
        // Hash lookup has to be set before any input; inicializar sets the first input later.
        bolsaSegregantesTableViewer.setUseHashlookup(true);
        bolsaSegregantesTableViewer.setContentProvider(new BolsaSegregantesContentProvider());
        bolsaSegregantesTableViewer.setLabelProvider(new BolsaSegregantesLabelProvider());
	}
	
	/**
	 * Loads the years, picks the first and starts the cascade. Combo.select raises no selection
	 * event, so actualizarFilialTipoCombo is called explicitly; since that chain already ends in
	 * actualizarDatos, the table is loaded twice on startup.
	 */
	public void inicializar() {
        // Cargar combo Anios
        anios = aniosController.obtenerAnios( false ); 
        aniosComboViewer.setInput(anios);
        aniosCombo.select(0);
        actualizarFilialTipoCombo();
        actualizarDatos();
	}
	
	/**
	 * Rebuilds the type combo from the FilialesEnum values of the chosen year's filiales, selects
	 * the first type and cascades to the filial combo.
	 */
	private void actualizarFilialTipoCombo() {
	    List<Filial> filialesAnio = filialesController.obtenerFiliales(obtenerAnioComboSeleccionado());
        filialTipoComboViewer.setInput(FilialesEnum.obtenerFilialesEnum(filialesAnio));
        filialTipoCombo.select(0);
		actualizarFilialCombo();
	}
	
	/**
	 * Reloads the filial combo for the chosen year and type and appends -Todas- as the last item.
	 * select(0) picks the first filial, or -Todas- when the list is empty, before the table is
	 * reloaded.
	 */
	private void actualizarFilialCombo() {
        filialTipoSeleccionada = obtenerFilialTipoComboSeleccionado();
        filiales = filialesController.obtenerFiliales(obtenerAnioComboSeleccionado(),filialTipoSeleccionada);
        filialComboViewer.setInput(filiales);
        filialCombo.add("-Todas-");
        filialCombo.select(0);
        filialesSeleccionadas = obtenerFilialComboSeleccionado();
		actualizarDatos();
	}
    /**
     * Returns the selected Anio, or null when nothing is selected, since getFirstElement of an
     * empty selection is null.
     */
    private Anio obtenerAnioComboSeleccionado() {
        IStructuredSelection selection = (IStructuredSelection)aniosComboViewer.getSelection();
        return (Anio)selection.getFirstElement();
    }
    
    private FilialesEnum obtenerFilialTipoComboSeleccionado() {
        IStructuredSelection selection = (IStructuredSelection) filialTipoComboViewer.getSelection();
        FilialesEnum filial = (FilialesEnum) selection.getFirstElement();
        return filial;
    }
	
	/**
	 * -Todas- is detected by the combo text first because that item is not a viewer element and
	 * leaves the viewer selection empty; it maps to a fresh query for the current year and
	 * filialTipoSeleccionada, so that field must already hold the shown type. Otherwise a
	 * one-element list with the chosen Filial is returned, holding null if nothing is selected.
	 */
	private List<Filial> obtenerFilialComboSeleccionado() { 
	    List<Filial> f = new ArrayList<Filial>();
        if( filialCombo.getText().equals("-Todas-")) {
            f = filialesController.obtenerFiliales(obtenerAnioComboSeleccionado(),filialTipoSeleccionada);
        } else {
            IStructuredSelection selection = (IStructuredSelection) filialComboViewer.getSelection();
            f.add((Filial)selection.getFirstElement());
        }
        return f;
	}
	
	@Override
	public void setFocus() {
	    // Moving focus to the code field on activation fires its focusGained reset when focus was
	    // elsewhere.
	    txtBolsaSegreganteCodeBar.forceFocus();
	}
	
	private void actualizarDatos() {
	    // Cleared first because the reloaded list may no longer contain the previously shown
	    // record.
	    bolsaSeleccionada = null; 
        // Two-step fetch: the selected filiales give their filial cruzas, and those give the
        // records shown.
        bolsas = bolsaSegregantesController.obtenerBolsasSegregantes(filialesController.obtenerFilialCruzas(filialesSeleccionadas));
        bolsaSegregantesTableViewer.setInput(bolsas);
        
        TableColumn[] columnas = bolsaSegregantesTable.getColumns();

        bolsaSegregantesTable.setRedraw(false);
        
        for (TableColumn col : columnas) {
            col.pack();
            col.setResizable(false);
        }
        bolsaSegregantesTable.setRedraw(true);
        
        // The code field is emptied and the pane hidden, since no record is selected after a
        // reload.
        txtBolsaSegreganteCodeBar.setText("");
        datosBolsaSeleccionada.setVisible( false );        
        botonera.setVisible(false);
        txtBolsaSegreganteCodeBar.forceFocus();
	}

	private void confirmar() {
		// An empty weight is stored as 0.0: the conditional mixes Double and int, so the result is
		// unboxed to double and boxed back to Double.
		Double peso = (!txtPeso.getText().equals("")) ? Double.valueOf(txtPeso.getText()) : 0; 
		bolsaSeleccionada.setPeso( peso );
		// Saving always stamps the entry date with the current time, also when only the weight
		// changed.
		bolsaSeleccionada.setFechaIngreso(new Date());
		bolsaSegregantesController.modificar( bolsaSeleccionada );
		txtPeso.setText( "" );
		datosBolsaSeleccionada.setVisible( false );
        botonera.setVisible(false);
        bolsaSegregantesTableViewer.refresh();
        txtBolsaSegreganteCodeBar.forceFocus();
	}

	/**
	 * Feeds the table from the list given to setInput.
	 */
	class BolsaSegregantesContentProvider implements IStructuredContentProvider {
        @Override
        public Object[] getElements(Object obj) {
            List<BolsaSegregantes> bolsas = (ArrayList<BolsaSegregantes>)obj;
            return bolsas.toArray();
        }
        @Override
        public void dispose() {}
        @Override
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {}
    }

    /**
     * Supplies per-column text for the table; no images are shown.
     */
    class BolsaSegregantesLabelProvider extends LabelProvider implements ITableLabelProvider {
        @Override
        public String getText(Object obj) { return ""; }
        @Override
        public Image getColumnImage(Object element, int columnIndex) { return null; }
        @Override
        public String getColumnText(Object obj, int columnIndex) {
        	BolsaSegregantes bolsa = (BolsaSegregantes) obj;
            // Indexes follow columnBolsaSegregantesNames; a missing harvest mode, date or weight
            // gives an empty cell, and any other index gives empty text.
            switch (columnIndex) {
                case 0 : return bolsa.getId().toString();
                case 1 : return bolsa.getFilialCruza().getNroParcela().toString();
                case 2 : return bolsa.getFilialCruza().getFilial().getDescripcion();
                case 3 : return bolsa.getFilialCruza().getDesignacion();
                case 4 : return (bolsa.getFilialCruza().getModoCosecha() != null) ? bolsa.getFilialCruza().getModoCosecha().getDescripcion() :"" ;
                case 5 : SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                		 return (bolsa.getFechaIngreso() != null) ? format.format(bolsa.getFechaIngreso()) : "";
                case 6 :  return (bolsa.getPeso() !=null) ? bolsa.getPeso().toString() : "";
            }
            return "";
        }
    }

    /**
     * Sorts on the column whose header was last clicked. sortMap keeps one Boolean per column, and
     * compare reads true as ascending and false as descending.
     */
    class BolsaSegregantesSorter extends ViewerSorter {

        private TableColumn currentColumn = null;
        private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

        public BolsaSegregantesSorter(TableColumn defaultColumn) { setCurrentColumn(defaultColumn); }        
        // Actualiza el sort criteria para checkear con el estado de esa columna
        public void pushSortCriteria(TableColumn column) {
            // The first push for a column stores true; each later push flips the stored value.
            if ( sortMap.get(column) == null ) sortMap.put(column, new Boolean(true));
            else {
                boolean newSort = !sortMap.get(column).booleanValue();
                sortMap.put(column, new Boolean(newSort));
            }
        }        
        /**
         * Returns the column's stored flag; a column not yet in the map gets true, which is also
         * recorded.
         */
        public boolean isDescending(TableColumn column) {
            boolean returnValue = true;
            if ( sortMap.get(column) != null ) returnValue = sortMap.get(column).booleanValue();
            else pushSortCriteria(column);
            return returnValue;
        }
        // comparar números
        public int compararNumeros(String k1, String k2) {
            // Compares the keys as doubles, so IDs 9 and 10 order 9 before 10 where string order
            // would put "10" first; if either key fails to parse, an error is printed and the pair
            // counts as equal.
            double a,b;
            try {
                a = Double.parseDouble(k1);
                b = Double.parseDouble(k2);
            } catch (Exception e) {
                System.err.print("Error en conversi\u00c3\u00b3n de tipos");
                return 0;
            }
            if( a>b ) return 1;
            if( a<b ) return -1;
            return 0;
        }
        
        @Override
        public int compare(Viewer viewer, Object obj1, Object obj2) {
            BolsaSegregantes data1 = (BolsaSegregantes) obj1;
            BolsaSegregantes data2 = (BolsaSegregantes) obj2;
            boolean ordenDesc = false;
            boolean numericCompare = false;
            String key1 = "";
            String key2 = "";
            // Columns are matched by identity against the viewer's table, so the sorter only works
            // with a TableViewer over this table.
            if ( currentColumn == ((TableViewer) viewer).getTable().getColumn(0)) {
            	 key1 = data1.getId().toString();
                 key2 = data2.getId().toString();
                 // columna es numerical
                 numericCompare = true;
            }
            else if ( currentColumn == ((TableViewer) viewer).getTable().getColumn(1)) {
                // Missing parcel numbers, dates and weights get the marker "9999999", while an
                // empty string marks missing text; compare treats both as missing.
                key1 = (data1.getFilialCruza().getNroParcela() != null) ?  data1.getFilialCruza().getNroParcela().toString() : "9999999";
                key2 = (data2.getFilialCruza().getNroParcela() != null) ?  data2.getFilialCruza().getNroParcela().toString() : "9999999";
                numericCompare = true;
            } 
            else if ( currentColumn == ((TableViewer) viewer).getTable().getColumn(2)) {
                key1 = data1.getFilialCruza().getFilial().getDescripcion();
                key2 = data2.getFilialCruza().getFilial().getDescripcion();
            } 
            else if ( currentColumn == ((TableViewer) viewer).getTable().getColumn(3)) {
                key1 = data1.getFilialCruza().getDesignacion();
                key2 = data2.getFilialCruza().getDesignacion();
            }
            else if ( currentColumn == ((TableViewer) viewer).getTable().getColumn(4)) {
            	key1 = (data1.getFilialCruza().getModoCosecha() != null) ? data1.getFilialCruza().getModoCosecha().getDescripcion() : "";
            	key2 = (data2.getFilialCruza().getModoCosecha() != null) ? data2.getFilialCruza().getModoCosecha().getDescripcion() : "";
            }
            else if(currentColumn == ((TableViewer) viewer).getTable().getColumn(5)) {
            	// yyyy-MM-dd se ordena correctamente como texto
            	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                key1 =  (data1.getFechaIngreso() != null) ? format.format(data1.getFechaIngreso()) : "9999999";
                key2 = (data2.getFechaIngreso() != null) ? format.format(data2.getFechaIngreso()) : "9999999";
            }
            else if(currentColumn == ((TableViewer) viewer).getTable().getColumn(6)) {
				key1 = data1.getPeso() != null ? data1.getPeso().toString(): "9999999";
				key2 = data2.getPeso() != null ? data2.getPeso().toString(): "9999999";
				numericCompare = true;
            }
            
            // Rows with a missing key go last in either direction: key1 missing with key2 present
            // returns 1, key1 present with key2 missing returns -1, both missing returns 0.
            // Otherwise the column flag picks the order: true compares key1 to key2 (ascending),
            // false compares key2 to key1.
            if ( !key1.equals("") && !key1.equals("9999999"))
                if (!key2.equals("") && !key2.equals("9999999")) {
                
                    if (ordenDesc) {
                    if ( isDescending(currentColumn) ) return ( !numericCompare ) ? key2.compareTo(key1) : compararNumeros(key2,key1);
                    return ( !numericCompare ) ? key1.compareTo(key2) : compararNumeros(key1,key2);
                    }
                    else {
                        if ( isDescending(currentColumn) ) return ( !numericCompare ) ? key1.compareTo(key2) : compararNumeros(key1,key2);
                        return ( !numericCompare ) ? key2.compareTo(key1) : compararNumeros(key2,key1);
                    }
                 }
                else return -1;
            else return (!key2.equals("") && !key2.equals("9999999")) ? 1 : 0;
        }        
        // Cuando se cambia la columna de sort, se ordena descendentemente
        public void setCurrentColumn(TableColumn currentColumn) {
            // A new column is stored as false and the push below flips it to true, so it starts
            // ascending; reselecting the current column skips this reset and only flips it. The
            // constructor takes the same path, so the ID column starts ascending.
            if ( currentColumn != this.currentColumn ) sortMap.put(currentColumn, false);
            this.currentColumn = currentColumn;
            pushSortCriteria(currentColumn);
        }

    }

}
