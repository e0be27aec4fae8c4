/*
 * Hosts a JasperReports viewer inside an SWT view by embedding an AWT frame that holds a Swing
 * JRootPane, whose content pane is kept in c. setJasperPrint replaces whatever that content pane
 * shows with a new JRViewerAT built from the given print. createPartControl must run first so that
 * c exists. setNombreArchivo should be called before setJasperPrint, since the name is read when
 * the viewer is built.
 */
package ar.com.ralvono.cseagro.view.etiquetas;

import ar.com.ralvono.cseagro.util.JRViewerAT;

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

public class ReporteFilialView extends ViewPart {

	public static final String ID = "cseAgro.view.etiquetas.reporteFilial";

	private String nombreArchivo;

	private ViewerComposite viewerComposite;

	private JRViewer jasperviewer;
	private Container c;

	public ReporteFilialView() {
	}

	@Override
	public void createPartControl(Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));

		// The SWT.EMBEDDED style is required for SWT_AWT.new_Frame to accept this composite as the
		// host of an AWT frame.
		final Composite swtAwtComponent = new Composite(container, SWT.EMBEDDED);
		swtAwtComponent.setBounds(10, 0, 767, 600);
		Frame frame = SWT_AWT.new_Frame(swtAwtComponent);
		
		final Panel panel = new Panel();
		frame.add(panel);
		panel.setLayout(new BorderLayout(0, 0));
		
		final JRootPane rootPane = new JRootPane();
		rootPane.setSize(767, 600);
		panel.add(rootPane);
		// Only this content pane is kept, because setJasperPrint swaps viewers inside it.
		c = rootPane.getContentPane();
		super.setPartName("Etiquetas Segregantes");
	}

	/**
	 * @param ensayo
	 *            the report file name to set
	 */
	public void setNombreArchivo(String ensayo) {
		this.nombreArchivo = ensayo;
	}

	@Override
	public void setPartName(String partName) {
		super.setPartName(partName);
	}

	public ReportViewer getReportViewer() {
		return (ReportViewer) viewerComposite.getReportViewer();
	}

	public Composite getReportViewerComposite() {
		return this.viewerComposite;
	}

	public void setJasperPrint(JasperPrint jrPrint) {
		// With nombreArchivo set to "ensayo1" the viewer gets "Reporte_ensayo1". If nombreArchivo
		// was never set, string concatenation yields "Reporte_null".
		jasperviewer = new JRViewerAT(jrPrint, "Reporte_" + nombreArchivo);
		// Removing the old viewer first keeps exactly one report in the pane. validate lays out
		// the newly added component and repaint redraws it.
		c.removeAll();
		c.add(jasperviewer);
		c.validate();
		c.repaint();
	}

	@Override
	public void setFocus() {
		
	}
}
