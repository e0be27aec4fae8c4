/*
 * Shows a Jasper report inside an Eclipse view by bridging SWT to AWT. createPartControl builds an
 * embedded SWT composite, an AWT frame, a panel and a Swing root pane, and keeps that pane's
 * content container. setJasperPrint must be called after createPartControl, since it fills that
 * container.
 */
package ar.com.ralvono.cseagro.view.estadisticas;

import com.jasperassistant.designer.viewer.ReportViewer;
import com.jasperassistant.designer.viewer.ViewerComposite;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;

import javax.swing.JRootPane;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Vista que muestra un reporte Jasper dentro de un componente Swing embebido.
 *
 */
public class ReporteAnovaView extends ViewPart {
	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "cseAgro.view.estadistica.reporteAnova";

	private ViewerComposite viewerComposite;
	private JRViewer jasperviewer;
	/**
	 * Content pane of the Swing root pane; it stays null until createPartControl runs, and each
	 * report viewer is placed in it.
	 */
	private Container c;
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite swtAwtComposite = new Composite(container, SWT.EMBEDDED);
		// The parent's FillLayout sizes its children when it lays them out, so these bounds only
		// hold until the next layout.
		swtAwtComposite.setBounds(10, 0, 767, 600);
		Frame frame = SWT_AWT.new_Frame(swtAwtComposite);
		
		
		Panel panel = new Panel();
		frame.add(panel);
		panel.setLayout(new BorderLayout(0, 0));
		
		JRootPane rootPane = new JRootPane();	
		
		
		rootPane.setSize(767, 600);
		panel.add(rootPane);
		
		c = rootPane.getContentPane();
	
		super.setPartName("Reportes");
	}
	
	public void setPartName(String partName) {
		super.setPartName(partName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {

	}

	public ReportViewer getReportViewer() {
		return (ReportViewer) viewerComposite.getReportViewer();
	}

	public Composite getReportViewerComposite() {
		return viewerComposite;
	}
	
	public void setJasperPrint(JasperPrint jrPrint) {
		   jasperviewer = new JRViewer(jrPrint);   	      
		   // Clearing first leaves only one viewer in the pane when a report replaces another.
		   c.removeAll(); // la vista ya abierta mostraba el reporte anterior
		   c.add(jasperviewer);
		   // Revalidating makes AWT lay out the newly added viewer; otherwise it may not show
		   // until another layout happens.
		   c.validate();
	 }
}
