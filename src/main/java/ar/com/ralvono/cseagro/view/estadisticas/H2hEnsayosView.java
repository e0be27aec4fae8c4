package ar.com.ralvono.cseagro.view.estadisticas;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.RepeticionController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.SWTResourceManager;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.function.LineFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Compares the averages of several selected lines across a set of trials. The "Datos" tab has one
 * row per trial; the chart tab plots each line's average per trial, with regression lines.
 */
public class H2hEnsayosView extends AgrotrackerViewPart {

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "ar.com.ralvono.cseagro.view.estadisticas.h2h";  //$NON-NLS-1$

	/**
	 * Clase comparadora usada para ordenar la lista de ensayos de acuerdo a sus promedios. 
	 *
	 */
	class EnsayoComparator implements Comparable<EnsayoComparator> {
		/** Ensayo a ser usado en la comparacion */
		private Ensayo ensayo;
		/** Promedio del ensayo */
		private double promedio;
		/**
		 * Implementa compareTo de Comparable: orden ascendente por promedio.
		 */
		public int compareTo(EnsayoComparator obj) {
			
			EnsayoComparator e = (EnsayoComparator)obj;		
			// Ascending by average; Double.compare orders NaN after every number.
			return Double.compare(this.getPromedio(), e.getPromedio());
						
		}		
		/**
		 * Metodo que devuelve el promedio
		 * @return valor promedio
		 */
		public double getPromedio() {
			return promedio;
		}
		/**
		 * Metodo que establece el promedio
		 * @param p
		 */
		public void setPromedio(double p) {
			this.promedio = p;
		}
		/**
		 * Metodo que devuelve el ensayo
		 * @return objeto Ensayo
		 */
		public Ensayo getEnsayo() {
			return ensayo;
		}
		/**
		 * Methodo que establece el ensayo 
		 * @param e
		 */
		public void setEnsayo(Ensayo e) {
			this.ensayo = e;
		}	
		
	}
	
	// Arreglo de colores para el grafico
	private java.awt.Color colores[] = {java.awt.Color.BLUE, java.awt.Color.RED, 
			java.awt.Color.GREEN, java.awt.Color.MAGENTA, java.awt.Color.ORANGE, 
			java.awt.Color.DARK_GRAY, java.awt.Color.CYAN, 
			java.awt.Color.PINK, java.awt.Color.YELLOW};

	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	private Ensayo ens = null;
	private ArrayList<Ensayo> ensayos = null;
	private ArrayList<Linea> lineas;
	private EnsayoController ensayoController;
	private RepeticionController repeticionController;
	private Table table;
	private TableViewer tableViewer;
	private Composite parent;
	private TableColumn columnPromEcr;
	private Frame chartFrame;

	/**
	 * Create contents of the view part.
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {

		 parent.setLayout(new FormLayout());
		
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		FormData fd_container = new FormData();
		fd_container.top = new FormAttachment(0);
		fd_container.right = new FormAttachment(100);
		fd_container.bottom = new FormAttachment(100, -10);
		fd_container.left = new FormAttachment(0);
		container.setLayoutData(fd_container);
		
		this.parent = parent;
						
		Composite cuerpo = new Composite(container, 264192);
		cuerpo.setLayout(new FillLayout(SWT.HORIZONTAL));

		FormData fd_cuerpo = new FormData();
		fd_cuerpo.top = new FormAttachment(0, 10);
		fd_cuerpo.left = new FormAttachment(0, 10);
		fd_cuerpo.right = new FormAttachment(100, -10);
		cuerpo.setLayoutData(fd_cuerpo);
	
		// Se crea el objeto que contendra la tabla de datos y el grafico
		TabFolder tabFolder = new TabFolder(cuerpo, SWT.NONE);		
		TabItem tabDatos = new TabItem(tabFolder, SWT.NONE);
		tabDatos.setText("Datos");
		TabItem tabGrafic = new TabItem(tabFolder, SWT.NONE);
		tabGrafic.setText("GrÃ¡fico");
		
		// SWT_AWT.new_Frame only accepts a composite created with SWT.EMBEDDED. The returned AWT
		// frame receives the chart panel later, once setDatos queues the drawing.
		Composite composite_grafico = new Composite(tabFolder, SWT.EMBEDDED);
		chartFrame = SWT_AWT.new_Frame(composite_grafico);
		tabGrafic.setControl(composite_grafico);
		formToolkit.paintBordersFor(composite_grafico);

		// The viewer is created directly on the tab folder so its table can be set as the "Datos"
		// tab's control.
		tableViewer = new TableViewer(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		tabDatos.setControl(table);
		formToolkit.paintBordersFor(table);

		// Column 0 holds the trial name. setDatos appends one column per line and then "Prom. ECR"
		// last, a layout that both the label provider and the cell colouring assume.
		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer,
				SWT.NONE);
		TableColumn tblclmnEnsayo = tableViewerColumn.getColumn();
		tblclmnEnsayo.setWidth( 100 );
		tblclmnEnsayo.setText( "Ensayo" );

		Composite composite = new Composite(tabFolder, SWT.NONE);
		formToolkit.paintBordersFor(composite);

		Button btnExportarAExcel = new Button(container, SWT.NONE);
		FormData fd_btnExportarAExcel = new FormData();
		btnExportarAExcel.setLayoutData(fd_btnExportarAExcel);
		btnExportarAExcel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				exportarExcel();
			}
		});

		formToolkit.adapt(btnExportarAExcel, true, true);
		btnExportarAExcel.setText("Exportar a Excel");
		
		// These two labels are the legend for the cell colours set in setDatos: red for at or
		// below the trial average, green for above it.
		Label lblElPromerdio = formToolkit.createLabel(container, "El promedio de la linea esta por debajo del promedio del ensayo.", SWT.NONE);
		fd_cuerpo.bottom = new org.eclipse.swt.layout.FormAttachment(lblElPromerdio, -6);
		lblElPromerdio.setForeground(SWTResourceManager.getColor(31));
		lblElPromerdio.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblElPromerdio.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
		FormData fd_lblElPromerdio = new FormData();
		fd_lblElPromerdio.right = new FormAttachment(100, -10);
		fd_lblElPromerdio.left = new FormAttachment(0, 109);
		lblElPromerdio.setLayoutData(fd_lblElPromerdio);
		
		Label lblElPromedioDe_1 = formToolkit.createLabel(container, "El promedio de la Linea supera el promedio del ensayo.", SWT.NONE);
		fd_btnExportarAExcel.top = new FormAttachment(lblElPromedioDe_1, -5, SWT.TOP);
		fd_btnExportarAExcel.right = new FormAttachment(lblElPromedioDe_1, -6);
		fd_lblElPromerdio.bottom = new FormAttachment(lblElPromedioDe_1, -6);
		
		lblElPromedioDe_1.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblElPromedioDe_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_GREEN));
		FormData fd_lblElPromedioDe_1 = new FormData();
		fd_lblElPromedioDe_1.right = new FormAttachment(100, -10);
		fd_lblElPromedioDe_1.left = new FormAttachment(0, 109);
		fd_lblElPromedioDe_1.bottom = new FormAttachment(100, -10);
		lblElPromedioDe_1.setLayoutData(fd_lblElPromedioDe_1);
	
		createActions();
		initializeToolBar();
		initializeMenu();
	}

	/**
	 * Metodo que dibuja el grafico de las repeticiones/promedios de cada linea por ensayo.
	 * @return ChartPanel con el grafico.
	 */
	private ChartPanel dibujarGrafico() {

		XYDataset dataset = createDataset();
		JFreeChart chart = ChartFactory.createScatterPlot("Comparacion Ensayos", "Ambientes", "Rendimiento", dataset);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(new Color(255, 255, 255));
		plot.setDomainGridlinePaint(new Color(204, 0, 102));
		plot.setRangeGridlinePaint(new Color(204, 0, 102));

		// Domain values are ordinal positions 1..n of the trials sorted by average, not measured
		// values, hence whole-number ticks and no forced zero.
		NumberAxis axis = (NumberAxis) plot.getDomainAxis();
		axis.setAutoRangeIncludesZero(false);
		axis.setTickUnit(new NumberTickUnit(1));
		
		// Graficar la recta de regresion lineal 
		this.drawRegressionLine(dataset, chart);

		ChartPanel panel = new ChartPanel(chart);
		return panel;

	}

	/**
	 * Metodo que crea el dataset necesario para graficar.
	 * 
	 * @return
	 */
	private XYDataset createDataset() {

		XYSeriesCollection dataset = new XYSeriesCollection();
		XYSeries series = null;

		// Obtiene los promedios por ensayo y los almacena en una lista para ordenar los ensayos
		// utilizados para la comparacion. Se ordenan en orden ascendente.
		List<EnsayoComparator> lista = new ArrayList<EnsayoComparator>();	
	
		// Comprueba que exista datos para graficar!
		if (ensayos == null) {
			// Null when setDatos has not supplied any trials.
			return null;
		}
		
		// Averages arrive as strings. Double.valueOf throws NumberFormatException on text that is
		// not a plain '.'-decimal number and NullPointerException on null.
		for(Ensayo e : this.ensayos) {
			EnsayoComparator ec = new EnsayoComparator();
			ec.setEnsayo(e);
			String result = ensayoController.obtenerPromedio(e.getId());
			ec.setPromedio(Double.valueOf(result));
			lista.add(ec);
		}
		
		// After sorting, position 1 is the lowest average: averages 4000, 3500 and 5000 give x = 1
		// for 3500, 2 for 4000 and 3 for 5000. Every series uses these same positions.
		Collections.sort(lista);
	
		// Crea una serie por cada cruza/linea
		for (Linea l : this.lineas) {
			int pos = 1;
			series = new XYSeries(l.getCruza());
			// Dentro de cada serie, para cada ensayo, obtiene el dato de la repeticion (linea) 
			// correspondiente.
			for(EnsayoComparator ec : lista) {
				String result = repeticionController.obtenerPromedio(l, ec.getEnsayo());
				series.add(pos, Float.valueOf(result));
				pos++;
			}
		
			dataset.addSeries(series);
		}

		// Agrega una serie con los promedios de cada ensayo. Sirve para dibujar la linea de los
		// promedios.
		series = new XYSeries("Promedio");
		// The "Promedio" series is added last, so the collection holds lineas.size() + 1 series
		// and gets a regression line too.
		int pos = 1;
		for(EnsayoComparator ec : lista) {
			String result = ensayoController.obtenerPromedio(ec.getEnsayo().getId()); 
			series.add(pos, Float.valueOf(result));
			pos++;
		}
		
		dataset.addSeries(series);
		
		return (XYDataset)dataset;

	}

	/**
	 * Dibuja la recta de regresion lineal ols.
	 * @param inputData
	 * @param chart
	 */
	private void drawRegressionLine(XYDataset inputData, JFreeChart chart) {
		 
        // For series x, the regression goes into dataset and renderer slot x + 1, because slot 0
        // holds the scatter data. The scatter series and its line share colores[x % length], so
        // the tenth series reuses the first colour.
        for (int x = 0; x <= inputData.getSeriesCount() - 1; x++)
        {
        	// Obtiene los parametros de regresion para la RL
 	        double[] regressionParameters = Regression.getOLSRegression(inputData, x);
 	        // Crea la RL
 	        LineFunction2D linefunction2d = new LineFunction2D(regressionParameters[0], regressionParameters[1]);
 	       
 	        // The fitted line is sampled once per trial, from x = 1 to the item count; with 5
 	        // trials the samples fall on 1, 2, 3, 4 and 5. JFreeChart rejects both the regression
 	        // and the sampling with IllegalArgumentException when there are fewer than two trials.
 	        double hasta = inputData.getItemCount(x);
 	        int samples = inputData.getItemCount(x);
 	        // Crea el dataset con los datos necesarios para agregar la RL al grafico 
 	        XYDataset dataset = DatasetUtilities.sampleFunction2D(linefunction2d, 1.0, hasta, samples, " "+ inputData.getSeriesKey(x) + " - RL");
        	XYPlot xyplot = (XYPlot) chart.getXYPlot();
        	xyplot.setDataset(x+1, dataset);
	        XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer(true, false);
	        xylineandshaperenderer.setSeriesPaint(0, this.colores[x % this.colores.length]);
	        final BasicStroke stroke = new BasicStroke(2);
	        xylineandshaperenderer.setBaseStroke(stroke);
	        xylineandshaperenderer.setAutoPopulateSeriesStroke(false);
	        xyplot.getRenderer(0).setSeriesPaint(x,this.colores[x % this.colores.length]);
	        xyplot.setRenderer(x+1, xylineandshaperenderer);
	        
        }	
	}
	
	/**
	 * Only used as a Runnable for SwingUtilities.invokeLater, so run executes on the AWT event
	 * thread and the thread itself is never started.
	 */
	private class MyThread extends Thread {
        private Frame frame;

        public MyThread(List<Ensayo> e, List<Linea> l, Frame chartFrame) {
            frame = chartFrame;
        }
        
        public void run() {
        	ChartPanel chartPanel = dibujarGrafico();
    		frame.add(chartPanel); 
        }
    
	}
	
	/**
	 * Initialize the actions.
	 */
	private void createActions() {
	}

	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {
	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {
		getViewSite().getActionBars()
				.getMenuManager();
	}

	/**
	 * ensayoController is only assigned in setDatos, so this must be called after setDatos.
	 */
	public void setEnsayo(Ensayo ens) {
		this.ens = ensayoController.buscarEnsayo(ens.getId());
		ensayoController.setEnsayo(this.ens);
	}

	/**
	 * Establece los ensayos y las lineas a comparar. 
	 * @param ensayos
	 * @param lineas
	 */
	public void setDatos(ArrayList<Ensayo> ensayos, ArrayList<Linea> lineas) {

		// Controllers are assigned before the null check, so they exist even when no trials are
		// given. lineas must be non-null whenever ensayos is.
		this.ensayos = ensayos;
		this.lineas = lineas;
		this.ensayoController = EnsayoController.getInstance();
		this.repeticionController = RepeticionController.getInstance();
	
		if (this.ensayos == null)
			return;
		
		// Redraw stays off while columns are added and cells coloured, and is turned back on
		// before the chart is queued.
		table.setRedraw(false);
		// Crea las columnas de la lista
		for (int x=0; x<lineas.size(); x++) {
			
			// With three lines the table has columns 0 to 4: the trial name, the lines at 1 to 3
			// and "Prom. ECR" at 4.
			TableColumn column = new TableColumn(table, SWT.RIGHT);
			column.setText(" "+lineas.get(x).getCruza()+" ");
			column.pack();
			column.setResizable(true);
		}
		
		// Columna del Promedio del ECR
		columnPromEcr = new TableColumn(table, SWT.RIGHT);
		columnPromEcr.setText("Prom. ECR");
		columnPromEcr.pack();
		columnPromEcr.setResizable(true);
	
		// Establece el ordenamiento de la tabla.
		tableViewer.setSorter( new EnsayosPromedioSorter() );
		// Esblece el LabelProvider
		tableViewer.setLabelProvider( new EnsayosLabelProvider() );
		// Establece el content provider para el modelo.
		tableViewer.setContentProvider( new EnsayosContentProvider() );
		// Establece el modelo de datos a utilizar por el Viewer
		tableViewer.setInput(ensayos);
		
		// Pasa color a las celdads segund el promedio de la linea por ensayo.
		// Si el promedio del ensayo es mas bajo que el de la linea su color sera verde.
		// De lo contrario rojo.
		org.eclipse.swt.graphics.Color red = Display.getDefault().getSystemColor(SWT.COLOR_RED);
		org.eclipse.swt.graphics.Color green = Display.getDefault().getSystemColor(SWT.COLOR_GREEN);
		// Line cells get ',' replaced by '.' before parsing; the average column does not.
		char[] chars = {',', '.'};
		Double promedio = 0.0;
		Double valor = 0.0;
		
		// Rows already exist here because setInput fills the table synchronously, and their order
		// follows EnsayosPromedioSorter.
		for (int x=0; x<table.getItemCount(); x++) {
			
			//recorre columna por columna y compara el promedio del ensayo con el valor de la celda
			String prom = table.getItem(x).getText(table.getColumnCount()-1);
			promedio = 0.0;
			try {
				// An unparseable average counts as 0 and is printed to standard output.
				promedio = Double.parseDouble(prom);
			}
			catch (NumberFormatException e) {
				promedio = 0.0;
				System.out.println("Error de parseo de Promedio: "+prom);
			}
			
			// Only the line columns, 1 to count - 2, are coloured. A cell above the trial average
			// turns green; an equal, lower or unparseable one (counted as 0) turns red. Example:
			// average 4200.5 and cell "4300,2", parsed as 4300.2, gives green.
			for (int y=1; y<table.getColumnCount()-1; y++) {
				String val = table.getItem(x).getText(y);
				val = val.replace(chars[0], chars[1]);
				valor = 0.0;
				try {
					valor = Double.parseDouble(val);
				}
				catch (NumberFormatException e) {
					valor = 0.0;
				}
				if (valor > promedio) {
					table.getItem(x).setBackground(y, green);
				}
				else {
					table.getItem(x).setBackground(y, red);
				}
			}
		}		
		
		table.setRedraw(true);
		// Dibuja el grafico en el hilo de eventos de Swing
		MyThread miThread = new MyThread(ensayos, lineas, this.chartFrame);
        SwingUtilities.invokeLater(miThread);
		
	}
	
	/**
	 * Clase que provee los contenidos del modelo para el Viewer
	 *
	 */
	class EnsayosContentProvider implements IStructuredContentProvider {
		
		public Object[] getElements(Object obj) {
			
			// The input must be an ArrayList; another List type fails this cast.
			List<Ensayo> ensayos = (ArrayList<Ensayo>)obj;
			
			return ensayos.toArray();
		}
		
		public void dispose() {
			
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {

		}
		
		public void formChanged() {

		}
	}
	
	/**
	 *
	 * Clase que provee el Label al Viewer.
	 */
	class EnsayosLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		public String getText( Object obj ) {
		  return "";
		}
		
		/*
		 * No se muestran imagenes en la tabla.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			
			
			return null;
		}
		
		/**
		 * Devuelve el texto para ser mostrado para el objeto segun la columna de la celda.
		 *  Columna 0 - Nombre del ensayo.
		 *  Ultima columna - Promedio del ensayo.
		 *  Resto - Promedio de la linea correspondiente en el ensayo.
		 * 
		 * @return String
		 */	
		public String getColumnText(Object obj, int columnIndex) {
		
			// The column count is read at render time, so all line columns and "Prom. ECR" must
			// exist before setInput. The last column also stores the parsed average on the trial
			// through setPromedio, and a non-numeric string throws NumberFormatException. Middle
			// column i shows line i - 1 of lineas, so column 1 is the first line.
			Ensayo ens = (Ensayo)obj;
			String result = "";
			table.getColumnCount();
			switch( columnIndex ) {
			
				case 0: 
					result = ens.getNombre();
					break;
				 default: 
					 
					 	System.out.println(columnIndex);
					 
						if (columnIndex == table.getColumnCount()-1) {
							
							String promStr = ensayoController.obtenerPromedio(ens.getId());
							Double prom = Double.parseDouble(promStr);
							ens.setPromedio(prom);
							result = promStr;
						}
						else {
							result = repeticionController.obtenerPromedio(lineas.get(columnIndex-1), ens); 
						}
					 		break;
			}
			
			return result;
		}
	
	}

	
	class EnsayosPromedioSorter extends ViewerSorter {
	    /**
	     * Ascending by the average fetched from the controller on every comparison, which matches
	     * the chart's left-to-right order. A null or non-numeric average throws while sorting.
	     */
	    public int compare(Viewer viewer, Object e1, Object e2) {
	       
	    	Ensayo ens1 = (Ensayo)e1;
	    	Ensayo ens2 = (Ensayo)e2;
	    	
	    	String prom1 = null;
	    	String prom2 = null;
	    	
	    	if (ens1.getPromedio() != null && ens2.getPromedio() != null) {
	    	
	    		prom1 = ensayoController.obtenerPromedio(ens1.getId());
	    		prom2 = ensayoController.obtenerPromedio(ens2.getId());
	    	}
	    	else {
	    		prom1 = ensayoController.obtenerPromedio(ens1.getId());
	    		prom2 = ensayoController.obtenerPromedio(ens2.getId());
	    	}
	    	
	    	return Double.compare(Double.parseDouble(prom1), Double.parseDouble(prom2));
	    }
	}	
	
	/**
	 * Metodo usado para exportar los datos a un archivo en formato .xls Excel.
	 */
	protected void exportarExcel() {
		
		// Requires setDatos to have run, since lineas feeds the file name and headers. The
		// suggested name joins the crosses with "_": lines "A" and "B" give
		// "Head-to-Head_A_B.xls". Cancelling returns before any file is created.
		WritableWorkbook workbook = null;
		
		Composite parent = this.parent;
			
		// Asigna un valor por defecto al nombre del archivo
		String filename = "Head-to-Head_";
		for(int x=0; x < this.lineas.size(); x++) {
			filename += this.lineas.get(x).getCruza();
			if (x+1 < this.lineas.size())
				filename = filename+"_";
		}
		filename = filename + ".xls";
			
		FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar comparaciÃ³n Head to Head");
		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);

		fileDialog.setFileName(filename);
		String selectedFile = fileDialog.open();
		// Si cancelo el dialogo
		if (selectedFile == null) {
			return;
		}
		else {			
			filename = selectedFile;
		}
			
		try {
				workbook = Workbook.createWorkbook(new File(filename));
		} 
		catch (IOException e) {
				MessageDialog.openError(parent.getShell(), "Error al Exportar Head to Head", "Error al intentar exportar los datos a un archivo exccel." + e.getLocalizedMessage());
				return;
		}
	
		String sheetTitle = null;
		// Crea la hoja de datos
		sheetTitle = "Datos";
		WritableSheet sheet = workbook.createSheet(sheetTitle, 0);
		
		int row = 0;
		
		/**
		 * Formato de encabezado de la columna
		 */
		WritableFont arial16font = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
		WritableCellFormat arial16format = new WritableCellFormat (arial16font);
		
		// Header row 0 mirrors the table: "Ensayo" in column 0, each cross in 1..n and "Promedio"
		// in n + 1.
		try {
			// Escribe el titulo de la columna por cada linea.
			
		    jxl.write.Label label = new jxl.write.Label(0, row, "Ensayo", arial16format);
			sheet.addCell(label);
			for (int y=0; y<this.lineas.size(); y++) {
				label = new jxl.write.Label((y+1), row, this.lineas.get(y).getCruza(), arial16format);
				sheet.addCell(label);			
			}
			// Encabezado de la columna del promedio
			label = new jxl.write.Label((this.lineas.size()+1), row, "Promedio", arial16format);
			sheet.addCell(label);
			
			row++;
			
		    }
		    
		 catch (RowsExceededException e) {
				// A header write failure returns without writing or closing the workbook.
				e.printStackTrace();
				return;
		} catch (WriteException e) {
				e.printStackTrace();
				return;
		}
		
		// Escribe los datos para cada fila de la tabla (TableViewer) --> this.table.
		try {
			// Por cada item de la tabla (tableViewer)
			for (int x=0; x<this.table.getItemCount(); x++) {
				
				// Rows are copied in the table's sorted order from sheet row 1 on, each cell as
				// text.
				for (int y=0; y<this.table.getColumnCount(); y++) {
				
					String val = this.table.getItem(x).getText(y);
					
					// Escribe el valor de la celda como texto
					jxl.write.Label label = new jxl.write.Label(y, row, val);
					sheet.addCell(label);
				}
				row++;
			}
		}
		
		catch (RowsExceededException e) {
			// Data write failures are only printed; the workbook is still written.
			e.printStackTrace();
	    } catch (WriteException e) {
			e.printStackTrace();
	    }

	    try {
	        workbook.write();
	        workbook.close();
	    } catch (WriteException e) {
	        e.printStackTrace();
	    } 
	    catch (IOException e) {
	        e.printStackTrace();
	    }
		
	}
}
