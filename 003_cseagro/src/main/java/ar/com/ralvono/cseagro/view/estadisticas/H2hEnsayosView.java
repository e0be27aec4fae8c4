/*
 * Shows a head-to-head comparison of several trials (Ensayo) for a chosen set of lines (Linea), as
 * a table and as a scatter chart with one least-squares line per series. createPartControl only
 * builds empty widgets. setDatos must be called next with the trials and lines: it gets the
 * controller singletons, adds the columns, fills and colours the table, and queues a MyThread task
 * with the embedded chart frame on the Swing thread. dibujarGrafico, createDataset and
 * drawRegressionLine build the chart from the same trials, lines and controllers. exportarExcel
 * copies the filled table into an .xls sheet at a path the user picks.
 */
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
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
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
 * View para comparar ensayos (se permiten varias lineas),
 * mostrando los promedios de cada linea por ensayos.
 *
 */
public class H2hEnsayosView extends AgrotrackerViewPart {

	public static final String ID = "ar.com.ralvono.cseagro.view.estadisticas.h2h";
	/** Referencia al componente padre */
	private Composite parent;

	/**
	 * Toolkit on the default display, used here only to paint borders and to adapt the export
	 * button and the legend labels.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	/**
	 * Set only by setEnsayo, which stores the trial reloaded by the controller rather than the
	 * object passed in.
	 */
	private Ensayo ens = null;
	/**
	 * Stays null until setDatos runs; createDataset returns null while it is null.
	 */
	private ArrayList<Ensayo> ensayos = null;
	/**
	 * Each line gives one table column, one chart series and one part of the default export file
	 * name.
	 */
	private ArrayList<Linea> lineas;
	
	/**
	 * Assigned only in setDatos, so setEnsayo and the chart code need setDatos to have run first.
	 */
	private EnsayoController ensayoController;
	private RepeticionController repeticionController;

	/**
	 * Column layout: column 0 is the trial, then one column per line in list order, then the
	 * average column last.
	 */
	private Table table;
	private TableViewer tableViewer;
	private TableColumn columnPromEcr;
	/**
	 * AWT frame inside the SWT chart tab; it is handed to the task that setDatos queues on the
	 * Swing thread.
	 */
	private Frame chartFrame;


	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());
		FormData fd_container = new FormData();
		fd_container.top = new FormAttachment(0);
		fd_container.right = new FormAttachment(100);
		// The container leaves a 10 px margin at the bottom of the parent.
		fd_container.bottom = new FormAttachment(100, -10);
		fd_container.left = new FormAttachment(0);
		container.setLayoutData(fd_container);
		
		this.parent = parent;

		Composite cuerpo = new Composite(container, SWT.BORDER | SWT.NO_BACKGROUND);
		cuerpo.setLayout(new FillLayout(SWT.HORIZONTAL));
		FormData fd_cuerpo = new FormData();
		fd_cuerpo.top = new FormAttachment(0, 10);
		fd_cuerpo.left = new FormAttachment(0, 10);
		fd_cuerpo.right = new FormAttachment(100, -10);
		cuerpo.setLayoutData(fd_cuerpo);

		TabFolder tabFolder = new TabFolder(cuerpo, SWT.NONE);

		TabItem tabDatos = new TabItem(tabFolder, SWT.NONE);
		tabDatos.setText("Datos");

		TabItem tabGrafic = new TabItem(tabFolder, SWT.NONE);
		tabGrafic.setText("Gráfico");
		
		
		Composite composite_grafico =new Composite(tabFolder, SWT.EMBEDDED );
		// The composite must be created with SWT.EMBEDDED for SWT_AWT to place an AWT frame in it.
		chartFrame=SWT_AWT.new_Frame(composite_grafico);
		tabGrafic.setControl(composite_grafico);
		formToolkit.paintBordersFor(composite_grafico);

		tableViewer = new TableViewer(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
		table =tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		tabDatos.setControl(table);
		formToolkit.paintBordersFor(table);

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnEnsayo = tableViewerColumn.getColumn();
		tblclmnEnsayo.setWidth(100);
		tblclmnEnsayo.setText("Ensayo");

		Composite composite = new Composite(tabFolder, SWT.NONE);
		formToolkit.paintBordersFor(composite);

		Button btnExportarAExcel = new Button(container, SWT.NONE);
		FormData fd_btnExportarAExcel = new FormData();
		btnExportarAExcel.setLayoutData(fd_btnExportarAExcel);
		// Clicks go to H2hEnsayosViewClosure, which is given this view.
		btnExportarAExcel.addSelectionListener(new H2hEnsayosViewClosure(this));
		formToolkit.adapt(btnExportarAExcel, true, true);
		btnExportarAExcel.setText("Exportar a Excel");

		Label lblElPromerdio = formToolkit.createLabel(container, "El promedio de la linea esta por debajo del promedio del ensayo.", SWT.NONE);
		// The tab area stretches down to just above the red legend label.
		fd_cuerpo.bottom = new FormAttachment(lblElPromerdio, -6);
		lblElPromerdio.setForeground(SWTResourceManager.getColor(31));
		lblElPromerdio.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblElPromerdio.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
		FormData fd_lblElPromerdio = new FormData();
		fd_lblElPromerdio.right = new FormAttachment(100, -10);
		// The 109 px left offset leaves room for the export button beside the legends.
		fd_lblElPromerdio.left = new FormAttachment(0, 109);
		lblElPromerdio.setLayoutData(fd_lblElPromerdio);

		Label lblElPromedioDe_1 = formToolkit.createLabel(container, "El promedio de la Linea supera el promedio del ensayo.", SWT.NONE);
		// The button sits to the left of the green label, its top 5 px above that label's top.
		fd_btnExportarAExcel.top = new FormAttachment(lblElPromedioDe_1, -5, SWT.TOP);
		fd_btnExportarAExcel.right = new FormAttachment(lblElPromedioDe_1, -6);
		fd_lblElPromerdio.bottom = new FormAttachment(lblElPromedioDe_1, -6);
		lblElPromedioDe_1.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblElPromedioDe_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_GREEN));
		FormData fd_lblElPromedioDe_1 = new FormData();
		fd_lblElPromedioDe_1.right = new FormAttachment(100, -10);
		fd_lblElPromedioDe_1.left = new FormAttachment(0, 109);
		// The green legend is pinned to the bottom; the red legend and the tab area are stacked
		// above it.
		fd_lblElPromedioDe_1.bottom = new FormAttachment(100, -10);
		lblElPromedioDe_1.setLayoutData(fd_lblElPromedioDe_1);

		// Create the actions

		createActions();
		initializeToolBar();
		initializeMenu();
		
	}

	/**
	 * Metodo utilizado para dibujar el grafico de los datos del head to head
	 * @return
	 */
	private ChartPanel dibujarGrafico(){
		// Needs setDatos to have set the trials, lines and controllers.
		XYDataset dataset = createDataset();
		JFreeChart chart = ChartFactory.createScatterPlot("Comparacion Ensayos", "Ambientes", "Rendimiento", dataset);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(new Color(255, 255, 255));
		plot.setDomainGridlinePaint(new Color(204, 0, 102));
		plot.setRangeGridlinePaint(new Color(204, 0, 102));

		NumberAxis axis = (NumberAxis) plot.getDomainAxis();
		// X values are rank positions starting at 1, so zero is left out and a tick unit of 1
		// gives one tick per trial.
		axis.setAutoRangeIncludesZero(false);
		axis.setTickUnit(new NumberTickUnit(1));

		// Adds the regression datasets at plot indexes from 1 up, after the scatter data at index
		// 0.
		drawRegressionLine(dataset, chart);


		ChartPanel panel = new ChartPanel(chart);
		return panel;


	}
	
	/**
	 * Metodo utilizado  para crear el dataset que se utilizara en el grafico.
	 * @return
	 */
	private XYDataset createDataset() {
		XYSeriesCollection dataset = new XYSeriesCollection();
		XYSeries series = null;
		
		//Se ordenan los ensayos, de menor a mayor
		
		List<EnsayoComparator> lista=new ArrayList<EnsayoComparator>();
		if(ensayos==null){
			return null;
		}
		for (Ensayo e:ensayos){
			EnsayoComparator ec=new EnsayoComparator();
			ec.setEnsayo(e);
			// The controller returns the average as text; Double.valueOf throws
			// NumberFormatException if it is not numeric.
			String result= ensayoController.obtenerPromedio(e.getId());
			ec.setPromedio(Double.valueOf(result));
			lista.add(ec);
		}
		// Uses the natural order of EnsayoComparator; each trial's place in the sorted list
		// becomes its x value.
		Collections.sort(lista);
		
		//se recorren las líneas y se van sumando los valores a la serie
		for (Linea l:lineas){
			series = new XYSeries(l.getCruza());//nueva serie
			// With three trials, each line gets points at x = 1, 2 and 3 in sorted order, whatever
			// the trials' own ids.
			int pos=1;
			for (EnsayoComparator ec : lista) {
				// Each point's y value is the line's average in that trial, as computed by the
				// repetition controller.
				String result=repeticionController.obtenerPromedio(l, ec.getEnsayo());
				series.add(pos, Float.valueOf(result));
				pos++;
			}
			dataset.addSeries(series);
		}
		
		//se le agregan los valores para el promedio.
		series = new XYSeries("Promedio");
		// The average series is added last, so its index equals lineas.size() and it also gets a
		// regression line.
		int pos=1;
		for (EnsayoComparator ec : lista) {
			String result=ensayoController.obtenerPromedio(ec.getEnsayo().getId());
			series.add(pos, Float.valueOf(result));
			pos++;
		}
		dataset.addSeries(series);
		
		
		return dataset;

	}

	//Color de la linea de regresion
	private Color[] colores = {
			Color.BLUE,
			Color.RED,
			Color.GREEN,
			Color.MAGENTA,
			Color.ORANGE,
			Color.DARK_GRAY,
			Color.CYAN,
			Color.PINK, 
	        Color.YELLOW
	};

	/**
	 * Método para dibujar la linea de regresión en el grafico.
	 * @param inputData
	 * @param chart
	 */
	@SuppressWarnings("deprecation")
	private void drawRegressionLine(XYDataset inputData, JFreeChart chart){
		// Walks every series of the scatter dataset, the average series included.
		for (int x=0; x <=inputData.getSeriesCount()-1; x++){
			//Calcula los parámetros de la línea de regresión. params [0] = a;. params [1] = b;
			double[] regressionParameters = Regression.getOLSRegression(inputData, x);

			//Definir función usaremos para calcular la recta de regresión
			LineFunction2D linefunction2d = new LineFunction2D(regressionParameters[0],regressionParameters[1]);

			//Estas serán nuestras coordenadas x para cualquiera de los conjuntos de datos
			double hasta=inputData.getItemCount(x);
			// Sampling from 1 to the item count, one sample per item, puts the fitted points at
			// the data's x positions. With intercept 2, slope 0.5 and 4 trials, the points are
			// (1,2.5), (2,3), (3,3.5) and (4,4).
			int samples=inputData.getItemCount(x);

			//se crea el dataset para dibujar la línea	
			XYDataset dataset = DatasetUtilities.sampleFunction2D(linefunction2d, 1D, hasta, samples, " "+inputData.getSeriesKey(x)+" - RL");

			//ahora agregar nuestros datasets a la XYPlot...
			XYPlot xyplot = (XYPlot)chart.getXYPlot();

			//based on the dataset number, new adds/changes can be applied to each
			xyplot.setDataset(x+1, dataset);

			//Se dibuja la linea sin los puntos.
			XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer(true, false);
			// Colours repeat every nine series: series 9 gets blue again, like series 0.
			xylineandshaperenderer.setSeriesPaint(0, colores[x % colores.length]);
			xylineandshaperenderer.setBaseStroke(new BasicStroke(2.0f));
			// Turning off automatic strokes keeps the 2.0 base stroke for the line.
			xylineandshaperenderer.setAutoPopulateSeriesStroke(false);
			
			// Gives scatter series x in renderer 0 the same colour as its regression line.
			xyplot.getRenderer(0).setSeriesPaint(x, colores[x % colores.length]);
			// Renderer index x+1 matches the dataset index set above, so each regression line has
			// its own renderer.
			xyplot.setRenderer(x+1, xylineandshaperenderer);
		}
		
	}
	/**
	 * Create the actions.
	 */
	private void createActions() {
		// Create the actions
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
		// The menu manager is fetched but nothing is added to it.
		getViewSite().getActionBars().getMenuManager();
	}

	/**
	 * Metodo establecer los datos del ensayo al formulario
	 * @param ens
	 */
	public void setEnsayo(Ensayo ens) {
		// The trial is reloaded by id, and the reloaded object is stored and passed on to the
		// controller.
		this.ens = ensayoController.buscarEnsayo(ens.getId());
		ensayoController.setEnsayo(this.ens);
	}

	/**
	 * Establece los ensayos y las lineas a comparar, llena la tabla y dibuja el grafico.
	 * @param ensayos
	 * @param lineas
	 */
	public void setDatos(ArrayList<Ensayo> ensayos,ArrayList< Linea> lineas){
		this.ensayos = ensayos;
		this.lineas=lineas;
		// The singletons are fetched here, before the null check, so they are set even when
		// ensayos is null.
		ensayoController=EnsayoController.getInstance();
		repeticionController=RepeticionController.getInstance();
		// With null trials, only the fields are updated; the table and the chart stay as they
		// were.
		if (ensayos!=null) {
			// Drawing stays off while columns are added and cells are coloured, until it is
			// restored after the loop.
			table.setRedraw(false);

			// set up the columns
			for (int x = 0; x < lineas.size(); x++) {
				TableColumn column = new TableColumn(table, SWT.RIGHT);
				column.setText(" "+lineas.get(x).getCruza()+" ");
				column.pack();
				column.setResizable(true);
			}
			
			//cremos la columna para el promedio.
			columnPromEcr = new TableColumn(table, SWT.RIGHT);
			columnPromEcr.setText("Prom. ECR");
			columnPromEcr.pack();
			columnPromEcr.setResizable(true);

			// the magic - link the tableViewer to the table
			tableViewer.setSorter(new EnsayosPromedioSorter());
			tableViewer.setLabelProvider(new EnsayosLabelProvider());
			tableViewer.setContentProvider((IContentProvider) new EnsayosContentProvider());
			// setInput fills the rows, so the loop below can read the text of each cell.
			tableViewer.setInput(ensayos);
			
			//cremos un color para marcar en rojo los ensayos donde la línea sea inferior al promedio
			// rojo 
			org.eclipse.swt.graphics.Color redColor = Display.getDefault().getSystemColor(SWT.COLOR_RED);
			//verde
			org.eclipse.swt.graphics.Color greenColor = Display.getDefault().getSystemColor(SWT.COLOR_GREEN);
			
			// Used to turn a decimal comma into a dot before parsing.
			char[] exps= {',','.'};
			
			Double promedio=0.0;
			Double valor=0.0;
			for (int x = 0; x < table.getItemCount(); x++) {
				// Reads the average from the last column; text that is not a number counts as 0.0,
				// and the text is printed.
				String prom= table.getItem(x).getText(table.getColumnCount()-1);
				promedio=0.0;
				try {
					promedio=Double.parseDouble(prom);
				} catch (NumberFormatException e) {
					promedio=0.0;
					System.out.println("Error de parseo de Promedio: "+prom);
				}
				// Starts at 1 to skip the trial column and stops before the average column. With
				// two lines, columns are 0 to 3, so y is 1 and 2.
				for (int y = 1; y < table.getColumnCount()-1; y++) {
					String val =table.getItem(x).getText(y);
					val=val.replace(exps[0], exps[1]);
					valor=0.0;
					try {
						valor=Double.parseDouble(val);
					} catch (NumberFormatException e) {
						// A line value that cannot be parsed counts as 0.0.
						valor=0.0;
					}

					//comparamos con el promedio, y cambiamos el color.
					if (valor>promedio){
						table.getItem(x).setBackground(y, greenColor);
					}else{
						table.getItem(x).setBackground(y, redColor);
					}
				}
			}

			table.setRedraw(true);
			
			//ACA SE DIBUJA EL GRAFICO UNA VEZ YA INICIALIZADOS LOS DATOS
			SwingUtilities.invokeLater(new MyThread(ensayos,lineas,chartFrame));
		}

	}
	
	/**
	 * exporta el HeadToHead a un archivo exccel
	 */
	protected void exportarExcel() {
        WritableWorkbook workbook = null;
        //preguntamos por dónde se quiere grabar el archivo
        
        String filename="";
        Composite parent=this.parent;
    	//nombre de archivo por defecto
    	filename="Head-to-Head_";
		for (int x = 0; x < lineas.size(); x++) {
			filename+=lineas.get(x).getCruza();
			if (x+1<lineas.size()){
				//si hay mas agregamos un guión
				filename+="_";
			}
		}
		filename+=".xls";
        
        FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.SAVE);

		
        fileDialog.setText("Exportar comparación Head to Head");
        String[] filterExt = { "*.xls"};
        String[] filterNames = { "Microsoft Excel (xls)"};
        fileDialog.setFilterExtensions(filterExt);
        fileDialog.setFilterNames(filterNames);
        fileDialog.setFileName(filename);
        String selectedFile = fileDialog.open();
        
		// A cancelled dialog returns null, and nothing is written.
		if (selectedFile == null) {
			return;
		}
		filename=selectedFile;
		
        try {
            // If the file cannot be created, an error dialog is shown and the method ends.
            workbook = Workbook.createWorkbook(new File(filename));
        } catch (IOException e) {
        	MessageDialog.openError(parent.getShell(), "Error al Exportar Head to Head", "Error al intentar exportar los datos a un archivo exccel."+ e.getLocalizedMessage());
        	return;
        }
        
        //Creamos la planilla.
        String sheetTitle = null;
            sheetTitle = "Datos";
        WritableSheet sheet = workbook.createSheet(sheetTitle, 0);
        
        int row=0;
        //Estilo para el titulo.
        WritableFont arial16font = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
	    WritableCellFormat arial16format = new WritableCellFormat(arial16font);
        
        //Se escriben los titulos de las columnas.
        try {
            jxl.write.Label label;
            
            label = new jxl.write.Label(0, row, "Ensayo", arial16format);
            sheet.addCell(label);

            for (int x = 0; x < lineas.size(); x++) {
                label = new jxl.write.Label(x+1, row, lineas.get(x).getCruza(), arial16format);
                sheet.addCell(label);
            }
            
            // "Promedio" goes in column lineas.size()+1, the same position as the table's last
            // column.
            label = new jxl.write.Label(lineas.size()+1, row, "Promedio", arial16format);
            sheet.addCell(label);

            // Data rows start at row 1, under the headers.
            row++;
        } catch (RowsExceededException e1) {
            e1.printStackTrace();
            return;
        } catch (WriteException e1) {
            e1.printStackTrace();
            return;
        }

        //Se va recorriendo la tabla y se escriben los datos.
        try {
                // Copies the text of every table cell as-is, so numbers are stored as text labels
                // in the sheet.
                for (int x = 0; x < table.getItemCount(); x++) {
                	for (int y = 0; y < table.getColumnCount(); y++) {
                		String val =table.getItem(x).getText(y);
                		jxl.write.Label label = new jxl.write.Label(y, row,  val);
    	                sheet.addCell(label);
					}
                	row++;
                }
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
        
        try {
			// write() produces the file content, and close() releases the workbook afterwards.
			workbook.write();
            workbook.close();
        } catch (WriteException e) {
            e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static accessors that let code outside an instance build the chart or read the table,
	 * controllers and lines.
	 */
	static ChartPanel access$0(H2hEnsayosView view) {
		return view.dibujarGrafico();
	}

	static Table access$1(H2hEnsayosView view) {
		return view.table;
	}

	static EnsayoController access$2(H2hEnsayosView view) {
		return view.ensayoController;
	}

	static RepeticionController access$3(H2hEnsayosView view) {
		return view.repeticionController;
	}

	static ArrayList access$4(H2hEnsayosView view) {
		return view.lineas;
	}

}
