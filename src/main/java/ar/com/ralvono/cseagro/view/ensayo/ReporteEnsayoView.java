package ar.com.ralvono.cseagro.view.ensayo;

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

/**
 * Esta clase crea la vista donde se muestra el reporte del Ensayo
 * 
 */
public class ReporteEnsayoView extends ViewPart {
	/**
	 * Nombre del archivo a generar el reporte
	 */
	private String nombreArchivo;
	/**
	 * ReportViewer de Jasper Assistant.
	 */
	private ViewerComposite viewerComposite;
	/** 
	 * JRViewer de Jasper Reports
	 */
	private JRViewer jasperviewer;
	/**
	 * ID de la vista.
	 */
	public static final String ID = "cseAgro.view.ensayo.reporteEnsayo";
	/**
	 * Container de la vista
	 */
	private Container c;
	
	/**
	 * Crea la vista de para el reporte.
	 */
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		// SWT_AWT.new_Frame only accepts a composite created with SWT.EMBEDDED, so this composite
		// must keep that style.
		Composite swtAwtComposite = new Composite(container, SWT.EMBEDDED);
		swtAwtComposite.setBounds(10, 0, 767, 600);
		Frame frame = SWT_AWT.new_Frame(swtAwtComposite);
		Panel panel = new Panel();
		frame.add(panel);		
		panel.setLayout(new BorderLayout(0, 0));		
		// The Swing root pane gives a content pane inside the AWT panel; c keeps it so
		// setJasperPrint can swap the report viewer.
		JRootPane rootPane = new JRootPane();
		rootPane.setSize(767,600);
		panel.add(rootPane);
		c = rootPane.getContentPane();
		super.setPartName("Reportes");
	}
	
	/**
	 * Metodo que recibe el nombre del archivo a generar
	 * @param ensayo
	 */
	public void setNombreArchivo(String ensayo){
		this.nombreArchivo = ensayo;
	}

	@Override
	public void setFocus() {
	}
	
	@Override
	public void setPartName(String partName) {
		super.setPartName(partName);
	}
	
	public ReportViewer getReportViewer() {
        return (ReportViewer)(Object)viewerComposite.getReportViewer();
    }

    public Composite getReportViewerComposite() {
        return viewerComposite;
    }
    
    /**
     * Le agrega el reporte al contenedor de la vista
     * @param jrPrint
     */
    public void setJasperPrint(JasperPrint jrPrint){
    	 
        // c is only set in createPartControl, so this must run after it. Call setNombreArchivo
        // first, or the name becomes "Reporte_null".
        jasperviewer = new JRViewerAT(jrPrint,"Reporte_"+nombreArchivo);
        // Removing the previous viewer keeps a single report on screen; validate lays out the
        // newly added one.
        c.removeAll();
        c.add(jasperviewer);
        c.validate();
    }
}
