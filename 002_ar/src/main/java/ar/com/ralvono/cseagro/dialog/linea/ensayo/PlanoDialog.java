/*
 * Shows a test's replicated plot layout, a JasperReports report, inside a JFace dialog. Because
 * the report viewer is a Swing component, createDialogArea bridges SWT to AWT: an embedded
 * composite hosts an AWT frame, a panel and a JRootPane, whose content pane is kept in c. The
 * report is generated for the test, and setJasperPrint wraps it in a viewer added to that content
 * pane. setJasperPrint depends on c, so it works only after createDialogArea has run. The single
 * "Volver" button closes the dialog.
 */
package ar.com.ralvono.cseagro.dialog.linea.ensayo;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.util.ScreenSize;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;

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

public class PlanoDialog extends Dialog {

	private static final int VOLVER = 999;

	private Ensayo ensayo;
	private Container c;
	private JRViewer jasperviewer;
	
	public PlanoDialog(Shell parentShell,IWorkbenchWindow window, Ensayo ensayo) {
		super(parentShell);
		this.ensayo = ensayo;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		super.setShellStyle(SWT.MIN | SWT.RESIZE | SWT.MULTI);
		newShell.setText("Plano del ensayo");
		newShell.setSize(new Point(660, 700));
		newShell.setLocation(ScreenSize.getLocationX(650),ScreenSize.getLocationY(700));
		// The icon path is absolute, so it resolves from the classpath root even though another
		// dialog class is used to load it.
		newShell.setImage(ImageDescriptor.createFromFile(ObservacionesDialog.class, "/icons/libro.png").createImage());
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
         	
		container.setLayout(new GridLayout(1, false));
         	
			// SWT.EMBEDDED is required for SWT_AWT.new_Frame to attach an AWT frame to this
			// composite.
			Composite swtAwtComposite = new Composite(container, SWT.EMBEDDED);
		GridData gd_swtAwtComposite = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_swtAwtComposite.widthHint = 650;
		gd_swtAwtComposite.heightHint = 580;
		swtAwtComposite.setLayoutData(gd_swtAwtComposite);
 		swtAwtComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
 		swtAwtComposite.setBounds(10, 0, 767, 350);
 		
          // The BorderLayout panel lets the root pane fill the frame. JRootPane supplies a Swing
          // content pane that can hold the Swing viewer.
          Frame frame = SWT_AWT.new_Frame(swtAwtComposite);
          Panel panel = new java.awt.Panel();
          frame.add(panel, BorderLayout.CENTER);
          panel.setLayout(new BorderLayout(0, 0));
          JRootPane rootPane = new JRootPane();
          rootPane.setSize(767, 600);
          panel.add(rootPane);
          c = rootPane.getContentPane();
	
		// The report is generated synchronously while the dialog area is built, so the dialog
		// opens only after generation finishes.
		JasperPrint jprint = EnsayosReportGenerator.generarPlanoReplicado(this.ensayo);
	    setJasperPrint(jprint);
       
		return parent;
	}
	
	/**
	 * Each call creates a new viewer and adds it to c; c is null until createDialogArea has run.
	 */
	public void setJasperPrint(JasperPrint jrPrint){
	    jasperviewer = new JRViewer(jrPrint);
	    c.add(jasperviewer);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, VOLVER, "Volver", false);
	}

	/**
	 * Only VOLVER is handled; the superclass handler is not called.
	 */
	protected void buttonPressed(int buttonId) {
		
		switch (buttonId) {
			case VOLVER:{
				this.close();
				break;
			}
		}
	}

	public boolean close() {
		return super.close();
	}

}
