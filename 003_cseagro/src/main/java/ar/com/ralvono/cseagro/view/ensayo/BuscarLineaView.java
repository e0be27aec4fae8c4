/*
 * Builds a search view where the user types a cruza text and sees the matches in one of two tabbed
 * tables, Ensayos or Filiales. createPartControl keeps the parent, gets the RepeticionController
 * and FilialesController singletons, then builds the header (search field, button, help label) and
 * the body (tab folder with both tables). Pressing Enter in the field or clicking the button calls
 * actualizarTablas. That method refreshes only the table on the selected tab, passing the field's
 * text to the matching controller. Each refresh clears its table, adds one row per result and
 * resizes the columns to fit.
 */
package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.RepeticionController;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.DateConversor;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Clase que muestra el resultado de la búsqueda por cruza en los ensayos  y filiales.
 */
public class BuscarLineaView extends AgrotrackerViewPart {

	/** The Constant ID. */
	public static final String ID = "cseagro.view.ensayo.buscarLinea";
	
	/** The tab folder. */
	private TabFolder tabFolder;
	
	/** The repeticion controller. */
	private RepeticionController repeticionController;
	
	/** The filiales controller. */
	private FilialesController filialesController;
	
	/** The lista repeticiones. */
	private List<Repeticion> listaRepeticiones;
	
	/** The lista filial cruzas. */
	private List<FilialCruza> listaFilialCruzas;
	
	/** The color sistema. */
	private Color colorSistema;
	
	/** The encabezado. */
	private Composite encabezado;
	
	/** The cuerpo. */
	private Composite cuerpo;
	
	/** The parent. */
	private Composite parent;
	
	/** The txt buscar. */
	private Text txtBuscar;
	
	/** The btn buscar. */
	private Button btnBuscar;
	
	/** The tabla ensayos. */
	private Table tablaEnsayos;
	
	/** The tabla filiales. */
	private Table tablaFiliales;

	
	/**
	 * Crea la ventana con todos los widget necesarios para poder buscar y obtener el resultado.
	 *
	 * @param parent the parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		// FormLayout lets the header pin itself to the top and the body attach to the header's
		// bottom edge.
		parent.setLayout(new FormLayout());
		this.parent = parent;
		parent.getDisplay();
		Display.getDefault().getSystemColor(SWT.COLOR_GREEN);
		// The parent's background is captured here and later applied to the tab folder and both
		// tab composites so they blend with the view.
		this.colorSistema = parent.getBackground();
		// Both controllers must be set before any search runs, because the listeners added while
		// building the header call them through actualizarTablas.
		this.repeticionController = RepeticionController.getInstance();
		this.filialesController = FilialesController.getInstance();
		// The header must be built first: armarCuerpo attaches the body's top to the encabezado
		// field, which is only assigned here.
		this.armarEncabezado();
		this.armarCuerpo();
	}
	
	/**
	 * Arma encabezado.
	 */
	private void armarEncabezado(){
		encabezado = new Composite(parent, SWT.BORDER);
		encabezado.setLayout(new FormLayout());
		FormData fd_encabezado = new FormData();
		// The header spans the full width and has a fixed height, from 0 to 150 pixels below the
		// top.
		fd_encabezado.right = new FormAttachment(100, 0);
		fd_encabezado.top = new FormAttachment(0);
		fd_encabezado.left = new FormAttachment(0, 0);
		fd_encabezado.bottom = new FormAttachment(0, 150);
		encabezado.setLayoutData(fd_encabezado);
		
		Composite composite = new Composite(encabezado, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 13);
		fd_composite.bottom = new FormAttachment(0, 168);
		// The inner composite stops 64 pixels short of the header's right edge.
		fd_composite.right = new FormAttachment(100, -64);
		composite.setLayoutData(fd_composite);
		// The grid has three columns: the "Cruza:" label, the text field and the button on the
		// first row, with the help label spanning all three below.
		composite.setLayout(new GridLayout(3, false));
		
		Label lblCruza = new Label(composite, SWT.NONE);
		lblCruza.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.NORMAL));
		lblCruza.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblCruza.setText("Cruza:");
		
		txtBuscar = new Text(composite, SWT.BORDER);
		txtBuscar.setEditable(true);
		GridData gd_txtBuscar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtBuscar.horizontalIndent = 25;
		// The 25-pixel indent and 440-pixel width hint fix the field's size instead of letting the
		// grid stretch it.
		gd_txtBuscar.widthHint = 440;
		txtBuscar.setLayoutData(gd_txtBuscar);
		txtBuscar.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {

			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Either of these two key codes starts the same search as the Buscar button; all
				// other keys are ignored.
				if (e.keyCode == 13 || e.keyCode == 16777296) {
					actualizarTablas();
				}				
			}
		});
		
		btnBuscar = new Button(composite, SWT.NONE);		
		GridData gd_btnBuscar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnBuscar.horizontalIndent = 25;
		gd_btnBuscar.widthHint = 120;
		btnBuscar.setLayoutData(gd_btnBuscar);
		btnBuscar.setText("Buscar...");
		btnBuscar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clicking the button searches the currently selected tab, exactly like pressing
				// Enter in the field.
				actualizarTablas();
			}
		});
		
		Label lblTutorial = new Label(composite, SWT.NONE);
		lblTutorial.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		// A horizontal span of 3 places the help text on its own row beneath the three controls.
		GridData gd_lblTutorial = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		gd_lblTutorial.widthHint = 961;
		lblTutorial.setLayoutData(gd_lblTutorial);
		lblTutorial.setText("Ingrese el texto a buscar y posteriormente oprima en el bot\u00c3\u00b3n \"Buscar...\"\n"
				+ "Tenga en cuenta que la palabra que coloque ser\u00c3\u00a1 buscada por coincidencia completa. Se puede utilizar el comod\u00c3\u00adn %\n"
				+ "Dicho comodin reemplaza cualquier cadena de caracteres.");
	}
	
	/**
	 * Arma cuerpo.
	 */
	private void armarCuerpo(){
		cuerpo = new Composite(parent, SWT.BORDER);
		cuerpo.setLayout(new FormLayout());
		FormData fd_cuerpo = new FormData();
		fd_cuerpo.bottom = new FormAttachment(100, 0);
		// The body starts where the header ends and stretches to the bottom and both sides, taking
		// all remaining height.
		fd_cuerpo.top = new FormAttachment(encabezado, 0);
		fd_cuerpo.right = new FormAttachment(100, 0);
		fd_cuerpo.left = new FormAttachment(0, 0);
		cuerpo.setLayoutData(fd_cuerpo);
		
		// The tab folder is attached to all four edges, so it fills the whole body.
		tabFolder = new TabFolder(cuerpo, SWT.NONE);
		tabFolder.setBackground(colorSistema);
		FormData fd_tabFolder = new FormData();
		fd_tabFolder.bottom = new FormAttachment(100, 0);
		fd_tabFolder.right = new FormAttachment(100, 0);
		fd_tabFolder.top = new FormAttachment(0, 0);
		fd_tabFolder.left = new FormAttachment(0, 0);
		tabFolder.setLayoutData(fd_tabFolder);
		
		// Tab creation order sets the selection indices: Ensayos is index 0 and Filiales index 1,
		// which is what actualizarTablas checks.
		TabItem tbItmEnsayos = new TabItem(tabFolder,SWT.NONE);
		tbItmEnsayos.setText("Ensayos");
		Composite tabEnsayos = new Composite(tabFolder, SWT.NONE);
		tabEnsayos.setBackground(colorSistema);
		tbItmEnsayos.setControl(tabEnsayos);
		tabEnsayos.setLayout(new FormLayout());
		this.tablaEnsayos = new Table(tabEnsayos, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tablaEnsayos = new FormData();
		fd_tablaEnsayos.top = new FormAttachment(0, 5);
		fd_tablaEnsayos.left = new FormAttachment(0,5);
		// The table's bottom sits at 90% of the tab's height plus 5 pixels, leaving a strip below
		// it.
		fd_tablaEnsayos.bottom = new FormAttachment(90, 5);
		fd_tablaEnsayos.right = new FormAttachment(100, -20);
		this.tablaEnsayos.setLayoutData(fd_tablaEnsayos);
		this.tablaEnsayos.setHeaderVisible(true);
		this.tablaEnsayos.setLinesVisible(true);
		// These 21 headers line up with slots 0 to 20 of the linea array in actualizarTablaEnsayo;
		// adding or reordering a column means changing both places.
		String[] encabezadosEnsayo = {
									"",
									"Nro Parcela",
									"Designación",
									"Año",
									"Nombre ensayo",
									"Época",
									"Localidad",
									"# Rep", 
									"# Trat",
									"PH",
									"PMS",
									"Proteína",
									"Enfermedades",
									"Altura",
									"MF",
									"Esp",
									"PV",
									"Peso",
									"Peso Kg/Ha",
									"Pedigree",
									"Observaciones"
									};
		
		for (int i = 0; i < encabezadosEnsayo.length; i++) {
			TableColumn clmn = new TableColumn(this.tablaEnsayos, SWT.CENTER);
			clmn.setText(encabezadosEnsayo[i]);
			// Column 0 has an empty header and is never packed. Every other column is packed to
			// its header text and then widened by 40%, so a packed width of 50 becomes 70.
			if ( i>0 ){
				this.tablaEnsayos.getColumns()[i].pack();
				this.tablaEnsayos.getColumns()[i].setWidth((int) ( this.tablaEnsayos.getColumns()[i].getWidth() * 1.4 ));
			}
		}
		
		TabItem tbItmFiliales = new TabItem(tabFolder,SWT.NONE);
		tbItmFiliales.setText("Filiales");
		Composite tabFiliales = new Composite(tabFolder, SWT.NONE);
		tabFiliales.setBackground(colorSistema);
		tbItmFiliales.setControl(tabFiliales);
		tabFiliales.setLayout(new FormLayout());
		tablaFiliales = new Table(tabFiliales, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tablaFiliales = new FormData();
		fd_tablaFiliales.top = new FormAttachment(0, 5);
		fd_tablaFiliales.left = new FormAttachment(0,5);
		fd_tablaFiliales.bottom = new FormAttachment(90, 5);
		fd_tablaFiliales.right = new FormAttachment(100, -20);
		this.tablaFiliales.setLayoutData(fd_tablaFiliales);
		this.tablaFiliales.setHeaderVisible(true);
		this.tablaFiliales.setLinesVisible(true);
		// These 18 headers match slots 0 to 17 filled in actualizarTablaFiliales, so both must
		// change together.
		String[] encabezadosFiliales = {
								"",
								"Nro Parcela",
								"Designación",
								"Pedigree",
								"Obs Grano",
								"Obs Campo",
								"Tipo Cosecha",
								"Ciclo",
								"Filial Origen",
								"Nro Parcela Origen",
								"Inc nivel",
								"Inc Nro",
								"Filial",
								"Descripción",
								"Año",
								"Época Siembra",
								"Localidad",
								"Tipo Siembra"								
								};
		
		for (int i = 0; i < encabezadosFiliales.length; i++) {
			TableColumn clmn = new TableColumn(tablaFiliales, SWT.CENTER);
			clmn.setText(encabezadosFiliales[i]);
			// Uses the same sizing as the ensayos table: column 0 is skipped and the rest are
			// packed and then scaled by 1.4.
			if ( i>0 ){
				this.tablaFiliales.getColumns()[i].pack();
				this.tablaFiliales.getColumns()[i].setWidth((int) ( this.tablaFiliales.getColumns()[i].getWidth() * 1.4 ));
			}
		}
		
	}
	
	/**
	 * Actualiza las tablas con el resultado de la búsqueda.
	 */
	private void actualizarTablas() {
		// Only the visible tab is refreshed, and the other table keeps its earlier results. Any
		// index other than 0 or 1, such as -1 when nothing is selected, does nothing.
		if (tabFolder.getSelectionIndex() == 0) {
			actualizarTablaEnsayo();			
		} else {
			if(tabFolder.getSelectionIndex() == 1){
				actualizarTablaFiliales();
			}
		}
	}
	
	/**
	 * Actualiza tabla ensayo.
	 */
	private void actualizarTablaEnsayo() {
		// The field text is passed unchanged, including any % the user typed. The returned list
		// replaces the previous results held in listaRepeticiones.
		listaRepeticiones = this.repeticionController.obtenerRepeticionesDeCruza(this.txtBuscar.getText());
		// Writes the number of results to standard output.
		System.out.println(listaRepeticiones.size());

		// Clearing first means each search replaces the rows instead of adding to them.
		tablaEnsayos.removeAll();
		// One array is reused for every row. Each of its 21 slots is reassigned on every pass, so
		// no value carries over from the previous result.
		String[] linea = new String[ this.tablaEnsayos.getColumnCount() ];
		
		for (int i = 0; i < listaRepeticiones.size(); i++){
			// Column 0 stays blank, matching its empty header.
			linea[0] = "";
			linea[1] = listaRepeticiones.get(i).getNroParcela().toString() != null ? listaRepeticiones.get(i).getNroParcela().toString() : null;
			linea[2] = listaRepeticiones.get(i).getLinea().getCruza() != null ? listaRepeticiones.get(i).getLinea().getCruza() : null;
			linea[3] = listaRepeticiones.get(i).getEnsayo().getAnio().toString() != null ? listaRepeticiones.get(i).getEnsayo().getAnio().toString() : null;
			linea[4] = listaRepeticiones.get(i).getEnsayo().getNombre() != null ? listaRepeticiones.get(i).getEnsayo().getNombre() :  null;
			linea[5] = listaRepeticiones.get(i).getEnsayo().getEpoca().getDescripcion() != null ? listaRepeticiones.get(i).getEnsayo().getEpoca().getDescripcion() :  null;
			linea[6] = listaRepeticiones.get(i).getEnsayo().getLocalidad().getDescripcion() != null ? listaRepeticiones.get(i).getEnsayo().getLocalidad().getDescripcion() : null;
			linea[7] = listaRepeticiones.get(i).getNroRepeticion().toString() != null ? listaRepeticiones.get(i).getNroRepeticion().toString() : null;
			linea[8] = listaRepeticiones.get(i).getNroTratamiento().toString() != null ? listaRepeticiones.get(i).getNroTratamiento().toString() : null;
			linea[9] = listaRepeticiones.get(i).getPh() != null ? listaRepeticiones.get(i).getPh() : null;
			linea[10] = listaRepeticiones.get(i).getPms() != null ? listaRepeticiones.get(i).getPms() : null ;
			linea[11] = listaRepeticiones.get(i).getProteina() != null ? listaRepeticiones.get(i).getProteina().toString() : null;
			linea[12] = listaRepeticiones.get(i).getEnfermedadesConcat() != null ? listaRepeticiones.get(i).getEnfermedadesConcat() : null;
			
			linea[13] = listaRepeticiones.get(i).getAltura() != null ? listaRepeticiones.get(i).getAltura() : null;
			// The MF and Esp columns hold dates, shown through DateConversor.formatocorto.
			linea[14] = DateConversor.formatocorto(listaRepeticiones.get(i).getMf());
			linea[15] = DateConversor.formatocorto(listaRepeticiones.get(i).getEsp());
			
			linea[16] = listaRepeticiones.get(i).getPv() != null ? listaRepeticiones.get(i).getPv() : null;
			linea[17] = listaRepeticiones.get(i).getPeso() != null ? listaRepeticiones.get(i).getPeso().toString() : null;
			linea[18] = listaRepeticiones.get(i).getPesoKGHA() != null ? listaRepeticiones.get(i).getPesoKGHA().toString() : null;
			
			linea[19] = listaRepeticiones.get(i).getLinea().getPedigree() != null ? listaRepeticiones.get(i).getLinea().getPedigree() : null;
			linea[20] = listaRepeticiones.get(i).getObservacionesConcat() != null ? listaRepeticiones.get(i).getObservacionesConcat() : null;
			
			TableItem tableItem = new TableItem(tablaEnsayos, SWT.NONE);
			tableItem.setText(linea);
			
		}
	
		// Redraw is turned off while every column is repacked to its new contents, then turned
		// back on, so the table repaints once instead of once per column.
		tablaEnsayos.setRedraw(false);
		for (int i = 1; i < this.tablaEnsayos.getColumnCount(); i++) {
			this.tablaEnsayos.getColumns()[i].pack();
			// Enfermedades (12) and Observaciones (20) keep their packed width. Every other column
			// from 1 on is widened by 40%, for example 100 to 140 pixels.
			if(i != 12 && i != 20){
				tablaEnsayos.getColumns()[i].setWidth((int) (tablaEnsayos.getColumns()[i].getWidth() * 1.4));
			}			
		}
		tablaEnsayos.setRedraw(true);
		
	}
	
	/**
	 * Actualiza tabla filiales.
	 */
	private void actualizarTablaFiliales(){
		// Uses the same field text as the ensayos search, but queries FilialesController, and the
		// results replace listaFilialCruzas.
		listaFilialCruzas = this.filialesController.obtenerFilialCruzasConDescripcion(this.txtBuscar.getText());
		System.out.println(listaFilialCruzas.size());
		// Clearing the table keeps rows from earlier searches from piling up.
		tablaFiliales.removeAll();
		// The 18-slot array is reused per row, and every slot is assigned on each pass, including
		// both branches of the Tipo Cosecha choice.
		String[] linea = new String[tablaFiliales.getColumnCount()];
		
		for (int i = 0; i < listaFilialCruzas.size(); i++) {
			linea[0] = "";
			linea[1] = listaFilialCruzas.get(i).getNroParcela().toString();
			linea[2] = listaFilialCruzas.get(i).getDesignacion() != null ? listaFilialCruzas.get(i).getDesignacion() : null;
			linea[3] = listaFilialCruzas.get(i).getPedigree() != null ? listaFilialCruzas.get(i).getPedigree() : null;
			linea[4] = listaFilialCruzas.get(i).getObsGrano() != null ? listaFilialCruzas.get(i).getObsGrano() : null;
			linea[5] = listaFilialCruzas.get(i).getObsCampo() != null ? listaFilialCruzas.get(i).getObsCampo() : null;
			// Tipo Cosecha takes the row's own value first, then the parent filial's, and becomes
			// an empty string when neither is set.
			if (listaFilialCruzas.get(i).getTipoCosecha() != null) {
				linea[6] = listaFilialCruzas.get(i).getTipoCosecha().getDescripcion();
			}else {
				if (listaFilialCruzas.get(i).getFilial().getTipoCosecha() != null) {
					linea[6] = listaFilialCruzas.get(i).getFilial().getTipoCosecha().getDescripcion();
				}else {
					linea[6] = "";
				}
			}			
			linea[7] = listaFilialCruzas.get(i).getCiclo() != null ? listaFilialCruzas.get(i).getCiclo() : null;
			// Only the origin filial's description is shown, and only when an origin exists;
			// otherwise the slot is null.
			linea[8] = listaFilialCruzas.get(i).getFilialOrigen() != null ? listaFilialCruzas.get(i).getFilialOrigen().getDescripcion() : null;
			linea[9] = listaFilialCruzas.get(i).getNroParcelaOrigen() != null ? listaFilialCruzas.get(i).getNroParcelaOrigen().toString() : null;
			linea[10] = listaFilialCruzas.get(i).getInc_nivel() != null ? listaFilialCruzas.get(i).getInc_nivel().toString() : null;
			linea[11] = listaFilialCruzas.get(i).getInc_numero() != null ? listaFilialCruzas.get(i).getInc_numero().toString() : null;
			
			// The Filial column reads the description of the filial nested inside the row's
			// filial, while Descripción (13) reads the row's filial itself.
			linea[12] = listaFilialCruzas.get(i).getFilial().getFilial().getDescripcion() != null ? listaFilialCruzas.get(i).getFilial().getFilial().getDescripcion() : null;
			linea[13] = listaFilialCruzas.get(i).getFilial().getDescripcion() != null ? listaFilialCruzas.get(i).getFilial().getDescripcion() : null;
			linea[14] = listaFilialCruzas.get(i).getFilial().getAnio().getAnio().toString() != null ? listaFilialCruzas.get(i).getFilial().getAnio().getAnio().toString() : null;
			linea[15] = listaFilialCruzas.get(i).getFilial().getEpocaSiembra() != null ? listaFilialCruzas.get(i).getFilial().getEpocaSiembra() : null;
			linea[16] = listaFilialCruzas.get(i).getFilial().getLocalidad() != null ? listaFilialCruzas.get(i).getFilial().getLocalidad() : null;
			linea[17] = listaFilialCruzas.get(i).getFilial().getTipoSiembra() != null ? listaFilialCruzas.get(i).getFilial().getTipoSiembra() : null;
			
			TableItem tableItem = new TableItem(tablaFiliales, SWT.NONE);
			tableItem.setText(linea);
		}
		// Unlike the ensayos table, every column from 1 on gets the 40% widening after packing,
		// with no exceptions.
		tablaFiliales.setRedraw(false);
		for (int i = 1; i < this.tablaFiliales.getColumnCount() ; i++) {
			this.tablaFiliales.getColumns()[i].pack();
			this.tablaFiliales.getColumns()[i].setWidth((int) (this.tablaFiliales.getColumns()[i].getWidth() *1.4));
		}
		tablaFiliales.setRedraw(true);
		
	}

	// Acceso usado por los listeners de búsqueda.
	static void access$0(BuscarLineaView view) {
		// Runs the same tab-dependent refresh as the button and the Enter key.
		view.actualizarTablas();
	}
}
