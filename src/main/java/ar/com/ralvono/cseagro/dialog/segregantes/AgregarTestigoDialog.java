/*
 * Modal dialog that asks for a testigo interval, starting from the configured default.
 * createDialogArea reads the Configuracion through ConfiguracionController and seeds a spinner
 * with its default interval. A modify listener keeps intervaloSeleccionado in step with the
 * spinner. Agregar closes with return code 0 and Volver with 1, after which the caller reads
 * getIntervaloSeleccionado.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchWindow;

public class AgregarTestigoDialog extends Dialog {
	private static final int VOLVER = 999;
	private static final int AGREGAR = 1;
	
	private IWorkbenchWindow window;
	private Testigo testigo = null;
	private Composite composite;
	private Spinner intervaloTestigoSpinner;
	/**
	 * The getter returns this default of 1 if the dialog area was never built.
	 */
	private Integer intervaloSeleccionado = 1;
	private ConfiguracionController configuracionController = null;
	
	public AgregarTestigoDialog(Shell parentShell, IWorkbenchWindow window, Filial filial, Anio anio, Integer parcelaInicial) {
		super(parentShell);
		this.window = window;
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Agregar Testigo");
		newShell.setSize(new Point(280, 220));
		newShell.setLocation(ScreenSize.getLocationX(280),ScreenSize.getLocationY(220));
		newShell.setImage(ImageDescriptor.createFromFile(AgregarTestigoDialog.class, "/icons/agregar.png").createImage());
	}
	
	protected Control createDialogArea(Composite parent) {
		configuracionController = ConfiguracionController.getInstance();
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		
		Label label = new Label(composite,SWT.NULL);
		label.setText("Intervalo:");
		intervaloTestigoSpinner = new Spinner(composite,SWT.BORDER);
		// Spinner arguments are selection, minimum, maximum, digits, increment and page increment:
		// range 1 to 99 in whole steps, starting at the configured default.
		intervaloTestigoSpinner.setValues(configuracion.getDefaultTestigos(),1,99,0,1,10);
		intervaloTestigoSpinner.pack();
		intervaloTestigoSpinner.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				intervaloSeleccionado = intervaloTestigoSpinner.getSelection();
			}
		});
		intervaloTestigoSpinner.setSelection(configuracion.getDefaultTestigos());
		// Reading the value back from the widget sets the field even when the user never edits the
		// spinner.
		intervaloSeleccionado = intervaloTestigoSpinner.getSelection();
		return parent;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, AGREGAR, "Agregar", true);
		createButton(parent, VOLVER, "Volver", false);
		Display display  = window.getShell().getDisplay();
		Image image = new Image(display, AgregarTestigoDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(AGREGAR).setImage(image);
		image = new Image(display, AgregarTestigoDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
	}
	
	/**
	 * Return code 0 means Agregar and 1 means Volver; the button ids 1 and 999 are not the codes
	 * that open() returns.
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
			case AGREGAR:
					setReturnCode(0);
					close();
				break;
			case VOLVER:
				setReturnCode(1);
				close();
				break;
			default:
				break;		
		}
	}

	@Override
	public boolean close() {
		return super.close();
	}

	public Testigo getTestigo() {
		return testigo;
	}

	public void setTestigo(Testigo testigo) {
		this.testigo = testigo;
	}
	
	/**
	 * Label provider that shows a Testigo by its description; its listener methods ignore their
	 * arguments.
	 */
	class TestigoLabelProvider extends EventManager implements ILabelProvider {
		public void addListener(ILabelProviderListener listener) {
			// Throw it away
		}

		public void dispose() {
			// Nothing to dispose
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			// Ignore
		}
		
		public Image getImage(Object element) {
			return null;
		}
		
		public String getText(Object element) {
			Testigo c =(Testigo) element;
			return c.getDescripcion();
		}
	}

	/**
	 * Holds the spinner's last value; the caller reads it after open() returns 0.
	 */
	public Integer getIntervaloSeleccionado() {
		return intervaloSeleccionado;
	}

}
