package ar.com.ralvono.cseagro.dialog.linea.ensayo;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.util.ScreenSize;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;

import com.jasperassistant.designer.viewer.ViewerComposite;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;

import javax.swing.JRootPane;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Muestra el plano de un ensayo
 * 
 */
public class PlanoDialog extends Dialog {

	// SECCION DE CONSTANTES

	/**
	 * Referencia al identificador del botón volver
	 */
	private static final int VOLVER = 999;

	// SECCION DE ATRIBUTOS

	/** Indica el ensayo del que se muestra el plano */
	private Ensayo ensayo;

	private ViewerComposite viewerComposite;
	private Container c;
	private JasperPrint jrPrint;
	private JRViewer jasperviewer;

	/**
	 * Crea dialogo para mostrar el plano del ensayo
	 * 
	 * @param parentShell
	 *            shell del padre que invoca al dialogo
	 * @param window
	 *            referencia a la ventana
	 * @param ensayo
	 *            referencia al ensayo
	 */
	public PlanoDialog(Shell parentShell, IWorkbenchWindow window,
			Ensayo ensayo) {
		super(parentShell);
		this.ensayo = ensayo;
	}
	
	/**
	 * Establece las propiedades de la ventana
	 * 
	 * @param newShell
	 *            la ventana
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		super.setShellStyle(SWT.MIN | SWT.RESIZE | SWT.MULTI);
		newShell.setText("Plano del ensayo");
		newShell.setSize(new Point(660, 700));
		newShell.setLocation(ScreenSize.getLocationX(650),
				ScreenSize.getLocationY(700));
		newShell.setImage(ImageDescriptor.createFromFile(ObservacionesDialog.class, "/icons/libro.png").createImage());
	}
	
	/*
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		
		// SWT.EMBEDDED is required for SWT_AWT.new_Frame to host an AWT frame inside this
		// composite.
		Composite swtAwtComposite = new Composite(container, SWT.EMBEDDED);
		GridData gd_swtAwtComposite = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_swtAwtComposite.widthHint = 650;
		// The 580 height inside a 700-high shell leaves room for the title and the button bar.
		gd_swtAwtComposite.heightHint = 580;
		swtAwtComposite.setLayoutData(gd_swtAwtComposite);
		swtAwtComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		swtAwtComposite.setBounds(10, 0, 767, 350);
		
		// AWT bridge: the Swing JRViewer lives in a JRootPane inside a Panel inside this frame.
		Frame frame = SWT_AWT.new_Frame( swtAwtComposite);
		
		Panel panel = new Panel();
		frame.add( panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));
		
		JRootPane rootPane = new JRootPane();
		rootPane.setSize(767, 600);
		panel.add( rootPane);
		
		// c must be set before setJasperPrint runs, because setJasperPrint adds the viewer to it.
		c = rootPane.getContentPane();
		
		// The plano report is generated from the ensayo each time the dialog area is created.
		JasperPrint jprint = EnsayosReportGenerator.generarPlanoReplicado(ensayo);
		setJasperPrint(jprint);
		
		return parent;
	}

	/**
	 * sets the JasperPrint object
	 * 
	 * @param jrPrint the JasperPrint object
	 */
	public void setJasperPrint(JasperPrint jrPrint) {
		// Each call adds another JRViewer to c. Earlier viewers are not removed.
		this.jrPrint = jrPrint;
		jasperviewer = new JRViewer(jrPrint);
		c.add(jasperviewer);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// This is the only button in the bar. The VOLVER id is handled in buttonPressed below.
		createButton(parent, VOLVER, "Volver", false);
	}

	/**
	 * Procesa la salida cuando se presiona algun botón
	 * 
	 * @param buttonId
	 *            identificador del botón
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case VOLVER:
			close();
			break;
		}
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	public boolean close() {
		return super.close();
	}

}
