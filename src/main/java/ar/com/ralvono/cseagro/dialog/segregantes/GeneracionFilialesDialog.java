/*
 * A modal dialog that asks which filial generation to produce from a read-only combo, and exposes
 * the choice through getFilialSeleccionada after open() returns. The combo starts on its first
 * entry, and filialSeleccionada is preset to F1 to match. A selection listener then maps each
 * picked index to an enum constant. Generar closes with return code 0 and Cancelar with 1. These
 * are the JFace OK and CANCEL codes, which callers compare against open()'s result to decide
 * whether to use the selection.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.enums.GeneracionFilialesEnum;
import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class GeneracionFilialesDialog extends Dialog {
	/**
	 * Custom button ids go only through the overridden buttonPressed below, not through the base
	 * dialog's OK and cancel handling.
	 */
	private static final int CANCELAR = 999;
	private static final int GENERAR = 1;
	private IWorkbenchWindow window;

	private Font boldFont;
	
	/**
	 * Because the combo is read-only, the user can only choose an added entry, so the selection
	 * index lines up with the switch in the listener.
	 */
	private Combo filiales;
	private FilialesEnum filial;
	private GeneracionFilialesEnum filialSeleccionada;
	
	public GeneracionFilialesDialog( Shell parentShell, IWorkbenchWindow window, FilialesEnum filial ) {
		super(parentShell);
		this.window = window;
		this.filial = filial;
	}
	
	@Override
    protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Generacion de Filiales");
		newShell.setSize(new Point(250, 130));
		newShell.setLocation(ScreenSize.getLocationX(250), ScreenSize.getLocationY(130));
		newShell.setImage(ImageDescriptor.createFromFile(GeneracionFilialesDialog.class,"/icons/agregar.png").createImage());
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
	    label.setText("Filial a generar:");
	    label.setFont(boldFont);
	    filiales = new Combo(composite, SWT.READ_ONLY);
	    // The order entries are added sets the index mapping: index 0 is F1, 1 is F2, 2 is F3 and
	    // 3 is F4. F1 is shown by its description and the others by their constant names.
	    filiales.add(GeneracionFilialesEnum.F1.getDescripcion());
		filiales.add(GeneracionFilialesEnum.F2.name());
		filiales.add(GeneracionFilialesEnum.F3.name());
		filiales.add(GeneracionFilialesEnum.F4.name());
		// This GridData constructor sets width and height hints of 60 and 40 pixels.
		filiales.setLayoutData( new GridData(60,40) );
		filiales.select(0);
		// Selecting an item from code does not fire widgetSelected, so the field is set by hand
		// here. Without it the getter would return null until the user picked an entry.
		filialSeleccionada = GeneracionFilialesEnum.F1;
		filiales.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// For example, picking the third entry gives index 2 and stores F3. Any index not
				// listed leaves the previous value in place.
				switch( filiales.getSelectionIndex() ){
					case 0:
						filialSeleccionada = GeneracionFilialesEnum.F1;
					break;
					case 1:
						filialSeleccionada = GeneracionFilialesEnum.F2;
					break;
					case 2:
						filialSeleccionada = GeneracionFilialesEnum.F3;
					break;
					case 3:
						filialSeleccionada = GeneracionFilialesEnum.F4;
					break;
					case 4:
						filialSeleccionada = GeneracionFilialesEnum.F5;
					break;
					case 5:
						filialSeleccionada = GeneracionFilialesEnum.F6;
					break;
					case 6:
						filialSeleccionada = GeneracionFilialesEnum.F7;
					break;
				}
			}
		});
        
        return parent;
    }
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {	    
	      createButton(parent, GENERAR, "Generar", true);
	      createButton(parent, CANCELAR, "Cancelar", false);
	      Display display = window.getShell().getDisplay();
	      Image icono = new Image(display,GeneracionFilialesDialog.class.getResourceAsStream("/icons/agregar.png"));
	      getButton(GENERAR).setImage(icono);
	      icono = new Image(display,GeneracionFilialesDialog.class.getResourceAsStream("/icons/cancelar.png"));
	      getButton(CANCELAR).setImage(icono); 
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case GENERAR:
			// Code 0 is the JFace OK code, which the caller checks before reading
			// getFilialSeleccionada.
			setReturnCode(0);
			close();
			break;
		case CANCELAR:
			setReturnCode(1);
			// cancelPressed also sets the CANCEL code and closes the dialog.
			super.cancelPressed();
			break;
		default:
			break;
		}
	}

	public GeneracionFilialesEnum getFilialSeleccionada() {
		return filialSeleccionada;
	}
	@Override
	public boolean close() {
		return super.close();
	}
}
