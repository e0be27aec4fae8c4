/*
 * Asks for a year with a spinner that starts at the current year. When Agregar is pressed, it
 * builds an Anio from the chosen value and saves it through AnioController. Only after a
 * successful save does it record the Anio for getAnioAgregado and close. If the save throws
 * AgrologicException, it shows the message and stays open so the user can pick another value.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.util.ScreenSize;

import java.util.Calendar;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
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

public class AgregarAnioDialog extends Dialog{
	/**
	 * Custom button IDs that buttonPressed switches on.
	 */
	private static final int CANCELAR = 999;
	private static final int AGREGAR = 1;
	
	private AnioController controller;
	private IWorkbenchWindow window;
	private Spinner anioSpinner;
	private Font boldFont;
	/**
	 * Stays null unless controller.agregar returns without throwing. The caller therefore gets
	 * null after Cancelar, after a close from the window frame, or when every attempt failed.
	 */
	private Anio anioAgregado = null;
	
	public AgregarAnioDialog(Shell parentShell,IWorkbenchWindow window){
		super(parentShell);
		this.window = window;
	}
	
	@Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Nuevo Año");
        // The same 250x130 width and height go to setSize and to the ScreenSize location helpers.
        newShell.setSize(new Point(250, 130));
    	newShell.setLocation(ScreenSize.getLocationX(250), ScreenSize.getLocationY(130));
		newShell.setImage(ImageDescriptor.createFromFile(AgregarAnioDialog.class, "/icons/agregar.png").createImage());
    }
	
	@Override
	protected Control createDialogArea(final Composite parent){
		
		controller = AnioController.getInstance();
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label l;
		l = new Label(composite,SWT.WRAP);
		l.setText("Año:");
		l.setFont(boldFont);
		
		GridData gridData = new GridData();
		gridData.widthHint = 150;
		Calendar calendar = Calendar.getInstance();
		anioSpinner = new Spinner(composite,SWT.BORDER);
		// The allowed range is 1900 to 2399. The starting value is the current year from Calendar.
		// Page Up and Page Down move by 100, for example from 2024 to 2124.
		anioSpinner.setMinimum(1900);
		anioSpinner.setMaximum(2399);
		anioSpinner.setSelection(calendar.get(Calendar.YEAR));
		anioSpinner.setIncrement(1);
		anioSpinner.setPageIncrement(100);
		anioSpinner.pack();
		anioSpinner.setLayoutData(gridData);
		
		return parent;
	}
	/**
	 * Any AgrologicException from the controller propagates to buttonPressed, which shows the
	 * error.
	 */
	private void agregarAnio(Anio anio) throws AgrologicException{
		controller.agregar(anio);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {		
		
		// Agregar is the default button, so pressing Enter triggers it.
		createButton(parent, AGREGAR, "Agregar", true);		
        createButton(parent, CANCELAR, "Cancelar", false);
        
        Display display = window.getShell().getDisplay();
		Image image = new Image(display,AgregarAnioDialog.class.getResourceAsStream("/icons/agregar.png"));
		this.getButton(AGREGAR).setImage(image);
		
		image = new Image(display,AgregarAnioDialog.class.getResourceAsStream("/icons/cancelar.png"));
		this.getButton(CANCELAR).setImage(image);
        
    }
	protected void buttonPressed(int buttonId) {
		Anio anio;
		switch (buttonId) {
		case AGREGAR:{
			// For example, a spinner value of 2024 becomes new Anio(2024).
			anio = new Anio(Integer.valueOf(anioSpinner.getSelection()));
			try {
				
				agregarAnio(anio);
				// This line is reached only when agregarAnio returned normally, so anioAgregado
				// never holds a year that failed to save.
				anioAgregado = anio;
				this.close();
				
			} catch (AgrologicException e){
				MessageDialog.openError(window.getShell(),"Error",
						e.getMessage());
				// Focus returns to the spinner so the user can change the value and try again
				// without the dialog closing.
				anioSpinner.setFocus();
			}
			break;
		}
		case CANCELAR:{
			// anioAgregado is left as it was, which is still null because a successful add would
			// already have closed the dialog.
			this.close();
			break;
		}
		default:
			break;
		}
		
	}
	@Override
	public boolean close() {
		return super.close();
	}
	public Anio getAnioAgregado() {
		return anioAgregado;
	}
	
	
}
