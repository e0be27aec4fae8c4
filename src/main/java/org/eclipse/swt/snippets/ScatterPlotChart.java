/*
 * Builds a Swing frame showing a scatter chart of three fixed series, each with x values 1 to 6,
 * and overlays an ordinary least squares line for each series. The constructor creates the dataset
 * and builds the chart from it. It then passes both to drawRegressionLine, which adds each fitted
 * line to the plot as its own secondary dataset with a line-only renderer. That call must come
 * after the chart is built because it changes the chart's plot.
 */
package org.eclipse.swt.snippets;

import java.awt.Color;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.function.LineFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ScatterPlotChart extends JFrame{

	private static final long serialVersionUID = 6294689542092367723L;
	
	
	  /**
     * Creates the frame holding the scatter chart
     * @param applicationTitle Application Title
     * @param chartTitle   Chart Title (not used, the chart title is fixed)
     */
    public ScatterPlotChart(String applicationTitle, String chartTitle) {
        super(applicationTitle);
        // Based on the dataset we create the chart
        XYDataset dataset = createDataset();
        JFreeChart chart = ChartFactory.createScatterPlot(
                "Comparacion Ensayos",
                // Chart Title
                "Ambientes",
                // X-axis Label
                "Rendimiento",
                // Y-axis Label
                dataset // Dataset
        );

        XYPlot xyPlot = (XYPlot) chart.getPlot();
        xyPlot.setBackgroundPaint(new Color(255, 228, 196));
        // Regression lines take dataset indices 1 to 3, so they sit beside the scatter points at
        // index 0 rather than replacing them.
        drawRegressionLine(dataset, chart);
        ChartPanel chartPanel = new ChartPanel(chart);
        setContentPane(chartPanel);
    }

    /**
     * Creates a sample dataset
     */
    private XYDataset createDataset() {
    	
        // Series order matters: drawRegressionLine fits series 0, 1 and 2 by index, so the yellow,
        // green and red lines follow this insertion order.
        final XYSeriesCollection dataset = new XYSeriesCollection();
        
        final XYSeries series1 = new XYSeries("KLTAURO");
        series1.add(5, 4596);
        series1.add(6, 5244);
        series1.add(4, 3504);
        series1.add(1, 2330);
        series1.add(3, 3084);
        series1.add(2, 3027);
        dataset.addSeries(series1);
        
        final XYSeries series2 = new XYSeries("KLGLAD");
        series2.add(1, 2752);
        // The zero yields are ordinary points and pull this series' fitted line down.
        series2.add(2, 0);
        series2.add(3, 0);
        series2.add(4, 3778);
        series2.add(5, 4395);
        series2.add(6, 6117);
        dataset.addSeries(series2);
        
        final XYSeries series3 = new XYSeries("KLRAYO");
        series3.add(1, 2809);
        series3.add(2, 0);
        series3.add(3, 0);
        series3.add(4, 4484);
        series3.add(5, 4930);
        series3.add(6, 6731);
        dataset.addSeries(series3);
                
        return dataset;
    }

	/**
	 * Adds a least-squares regression line for each series as extra datasets of the plot
	 */
	private void drawRegressionLine(XYDataset inputData, JFreeChart chart) {
	    // The returned array holds the intercept at index 0 and the slope at index 1, so the line
	    // is y = a + b x; for KLTAURO this gives roughly a = 1661 and b = 563.
	    double[] coefficients2 = Regression.getOLSRegression(inputData, 0);
	    LineFunction2D linefunction2d = new LineFunction2D(coefficients2[0],
	        coefficients2[1]);
	    // Three samples over 0 to 6 give points at x = 0, 3 and 6; a straight line needs only two,
	    // and the range starts before the first data x of 1.
	    XYDataset dataset = DatasetUtilities.sampleFunction2D(linefunction2d, 0D,
	        6.0, 3, " " + (inputData.getSeriesKey(0)) + "-Regression Line");
	    XYPlot xyplot = chart.getXYPlot();
	    xyplot.setDataset(1, dataset);
	    // Lines on and shapes off, so only the fitted line is drawn; paint is set on series 0
	    // because each sampled dataset holds one series.
	    XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer(
	        true, false);
	    xylineandshaperenderer.setSeriesPaint(0, Color.YELLOW);
	    xyplot.setRenderer(1, xylineandshaperenderer);
	    
	    coefficients2 = Regression.getOLSRegression(inputData, 1);
	    linefunction2d = new LineFunction2D(coefficients2[0],
	        coefficients2[1]);
	    dataset = DatasetUtilities.sampleFunction2D(linefunction2d, 0D,
	        6.0, 3, " " + (inputData.getSeriesKey(1)) + "-Regression Line");
	    xyplot.setDataset(2, dataset);
	    xylineandshaperenderer = new XYLineAndShapeRenderer(
	        true, false);
	    xylineandshaperenderer.setSeriesPaint(0, Color.GREEN);
	    xyplot.setRenderer(2, xylineandshaperenderer);
	 
	    // The third line is drawn only when the input has at most three series.
	    if(inputData.getSeriesCount() <= 3 ){
		    coefficients2 = Regression.getOLSRegression(inputData, 2);
		    linefunction2d = new LineFunction2D(coefficients2[0],
		    		coefficients2[1]);
		    dataset = DatasetUtilities.sampleFunction2D(linefunction2d, 0D,
		        6.0, 3, " " + (inputData.getSeriesKey(2)) + "-Regression Line");
		    xyplot.setDataset(3, dataset);
		    xylineandshaperenderer = new XYLineAndShapeRenderer(
		        true, false);
		    xylineandshaperenderer.setSeriesPaint(0, Color.RED);
		    xyplot.setRenderer(3, xylineandshaperenderer);
	    }
	    
	    
	}
}
