/*
 * A modal dialog that asks for a single whole-number interval with a spinner limited to 1–999 and
 * pre-set to a default supplied by the caller. The chosen value is kept in intervaloSeleccionado.
 * The spinner's modify listener updates it as the user changes the value, and Asignar reads it
 * once more before closing. Callers read it through getIntervaloSeleccionado after open() returns.
 * Cancelar leaves the field as the listener last set it, so the getter alone does not tell whether
 * the user confirmed.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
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

public class AsignarTestigosDialog extends Dialog {
	/**
	 * Custom button ids go only through the overridden buttonPressed, so the base dialog's own OK
	 * and cancel handling never sees them.
	 */
	private static final int CANCELAR = 999;
	private static final int ASIGNAR = 1;
	private IWorkbenchWindow window;
	private Spinner intervaloTestigoSpinner;
	private Font boldFont;
	/**
	 * The constructor overwrites this with the default, so the getter returns the default if the
	 * user never touches the spinner.
	 */
	private Integer intervaloSeleccionado = 1;
	private int intervaloDefault = 1;
	
	public AsignarTestigosDialog( Shell parentShell, IWorkbenchWindow window, int intervaloDefault ) {
		super(parentShell);
		this.window = window;
		this.intervaloDefault = intervaloDefault;
		this.intervaloSeleccionado = intervaloDefault;
	}
	
	@Override
    protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Asignar Testigos");
		newShell.setSize(new Point(250, 130));
		newShell.setLocation(ScreenSize.getLocationX(250), ScreenSize.getLocationY(130));
		newShell.setImage(ImageDescriptor.createFromFile(AsignarTestigosDialog.class,"/icons/agregar.png").createImage());
	}
	@Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));	      
        composite.setLayout(gridLayout);
        
        boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
                
	    Label label = null;
	    
	    label = new Label(composite, SWT.WRAP);
	    label.setText("Intervalo de Testigos:");
	    label.setFont(boldFont);
	    GridData gridData = new GridData();
	    gridData.widthHint = 60;
	    intervaloTestigoSpinner = new Spinner (composite, SWT.BORDER);
	    intervaloTestigoSpinner.setMinimum(1);
	    intervaloTestigoSpinner.setMaximum(999);
	    // This is set after min and max. SWT pulls an out-of-range default into 1–999 here, but
	    // the field keeps the raw default until a modify event or Asignar reads the spinner.
	    intervaloTestigoSpinner.setSelection(this.intervaloDefault);// intervalo por defecto
	    intervaloTestigoSpinner.setIncrement(1);
	    intervaloTestigoSpinner.setPageIncrement(10);
	    intervaloTestigoSpinner.pack();
	    intervaloTestigoSpinner.setLayoutData(gridData);
	    // Copying the value on every change keeps it available after close() disposes the spinner.
	    intervaloTestigoSpinner.addModifyListener( new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e) {
				intervaloSeleccionado = intervaloTestigoSpinner.getSelection();
			}
	    });
        
        return parent;
    }
	@Override
	protected void createButtonsForButtonBar(Composite parent) {	    
	      createButton(parent, ASIGNAR, "Asignar", true);
	      createButton(parent, CANCELAR, "Cancelar", false);
	      Display display = window.getShell().getDisplay();
	      Image icono = new Image(display,AsignarTestigosDialog.class.getResourceAsStream("/icons/agregar.png"));
	      getButton(ASIGNAR).setImage(icono);
	      icono = new Image(display,AsignarTestigosDialog.class.getResourceAsStream("/icons/cancelar.png"));
	      getButton(CANCELAR).setImage(icono); 
	}
	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case ASIGNAR:
				// The spinner is read again before close() disposes the widgets, so the getter
				// holds the final value even if no modify event fired.
				intervaloSeleccionado = this.intervaloTestigoSpinner.getSelection();
				close();
			break;
		case CANCELAR:
			// cancelPressed sets the CANCEL return code and closes the dialog.
			super.cancelPressed();
			break;
		default:
			break;
		}
	}
	public Integer getIntervaloSeleccionado() {
		return intervaloSeleccionado;
	}
	@Override
	public boolean close() {
		return super.close();
	}
}
