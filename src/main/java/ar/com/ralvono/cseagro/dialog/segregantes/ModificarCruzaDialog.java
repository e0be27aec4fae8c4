/*
 * A dialog that edits an existing cruza. It shows the mother and father plot numbers and two spike
 * counts, filled in from the cruza, plus a read-only total derived from the two counts.
 * Key-release handlers recompute the total and enable Modificar only while all four inputs are
 * non-empty. Pressing Modificar runs the checks in order: numeric validation, plot lookup in the
 * year's block map, writing the values into the cruza object itself, isComplete, and finally
 * saving through CruzaController. Each failed step shows an error and keeps the dialog open.
 * Because the cruza is changed before isComplete and the save, a rejected edit still leaves the
 * caller's object holding the new values.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.util.ScreenSize;
import ar.com.ralvono.cseagro.util.Validation;

import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class ModificarCruzaDialog extends Dialog {
	/**
	 * Custom button ids handled only by the overridden buttonPressed.
	 */
	private static final int VOLVER = 999;
	private static final int MODIFICAR = 1;
	private CruzaController controller = null;
	/**
	 * Maps a plot number to its crossing block for the year. A number that is not in the map gives
	 * null, which buttonPressed reports as a plot that does not exist.
	 */
	private Map<Integer,BloqueCruzamiento> bloques = null;
	
	private IWorkbenchWindow window;
	private Text nroParcelaMadre;
	private Text nroParcelaPadre;
	private Text cantidadEspiga1;
	private Text cantidadEspiga2;
	private Text cantidadTotal;
	private Button agregar;
	private Font boldFont;
	private BloqueCruzamiento madre;
	private BloqueCruzamiento padre;
	private Integer cantidad1;
	private Integer cantidad2;
	private Composite composite;
	/**
	 * The caller's own object; buttonPressed writes the edited plots and counts straight into it.
	 */
	private Cruza cruza;
	
	public ModificarCruzaDialog(Shell parentShell, IWorkbenchWindow window, Cruza cruza, Anio anio) {
		super(parentShell);
		this.window = window;
		this.cruza = cruza;
		// anio must not be null. The map is fetched once here and reused for every lookup in
		// buttonPressed.
		this.bloques = anio.getBloquesCruzamientosAsMap();
	}
	
	@Override
    protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Modificación de cruza");
		newShell.setSize(new Point(280, 320));
		newShell.setLocation(ScreenSize.getLocationX(280), ScreenSize.getLocationY(320));
		newShell.setImage(ImageDescriptor.createFromFile(ModificarCruzaDialog.class,"/icons/modificar.png").createImage());
	}
	@Override
    protected Control createDialogArea(Composite parent) {
		// The controller is obtained here, so modificarCruza depends on the dialog area having
		// been created first.
		controller = CruzaController.getInstance();
        composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        composite.setLayoutData(gridData);	      
        composite.setLayout(gridLayout);
	    gridData = new GridData( SWT.FILL, SWT.FILL, true, true );
	    gridData.horizontalSpan = 5;
	    gridData.widthHint = 400;
	    gridData.heightHint = 450;
               
        boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
                
	    Label label = null;
	    
	    label = new Label(composite, SWT.WRAP);
	    label.setText("Nro Parcela Madre:");
	    label.setFont(boldFont);
	    // All five text fields share this single GridData, each getting a 130-pixel width hint.
	    gridData = new GridData();
	    gridData.widthHint = 130;
	    nroParcelaMadre = new Text(composite, SWT.BORDER | SWT.SINGLE);
	    // A six-character limit caps values at 999999, so later Integer parsing and the two-count
	    // sum stay well inside int range.
	    nroParcelaMadre.setTextLimit(6);
	    nroParcelaMadre.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				// Enter or Tab moves focus along mother, father, spike 1, spike 2 and then the
				// Modificar button.
				if((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.TAB)){
					nroParcelaPadre.setFocus();
				}
			}
			public void keyReleased(KeyEvent e){
				// Key release fires after the text has changed, so the enable check sees the new
				// content.
				puedeModificarCruza();
			}
		});
	    nroParcelaMadre.setLayoutData(gridData);
		// Shared digit filter. Deletion and cursor keys always pass. Otherwise the typed character
		// must be a digit or an ignorable character, and every character of the inserted text must
		// be a digit. Pasted text arrives with character 0, which counts as ignorable, so the loop
		// decides. For example, pasting "12a" is rejected as a whole.
		VerifyListener soloNumeros = new VerifyListener(){
			public void verifyText(VerifyEvent event){
				switch (event.keyCode){
					case SWT.BS:           // Backspace
					case SWT.DEL:          // Delete
					case SWT.HOME:         // Home
					case SWT.END:          // End
					case SWT.ARROW_LEFT:   // Left arrow
					case SWT.ARROW_RIGHT:  // Right arrow
						return;
				}
				if (!Character.isDigit(event.character) && !Character.isIdentifierIgnorable(event.character)){
					event.doit = false;
				}
				for (char c : event.text.toCharArray()){
					if (!Character.isDigit(c)){
						event.doit = false;
					}
				}
			}
		};
	    nroParcelaMadre.addVerifyListener(soloNumeros);

	    label = new Label(composite, SWT.WRAP);
	    label.setText("Nro Parcela Padre:");
	    label.setFont(boldFont);
	    nroParcelaPadre = new Text(composite, SWT.BORDER | SWT.SINGLE);
	    nroParcelaPadre.setTextLimit(6);
	    nroParcelaPadre.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				if((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.TAB)){
					cantidadEspiga1.setFocus();
				}
			}
			public void keyReleased(KeyEvent e){
				puedeModificarCruza();
			}
		});
	    nroParcelaPadre.setLayoutData(gridData);
	    nroParcelaPadre.addVerifyListener(soloNumeros);
	    
	    label = new Label(composite, SWT.WRAP);
	    label.setText("Cantidad Espiga 1:");
	    label.setFont(boldFont);
	    cantidadEspiga1 = new Text(composite, SWT.BORDER | SWT.SINGLE);
	    cantidadEspiga1.setTextLimit(6);
	    cantidadEspiga1.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				if((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.TAB)){
					cantidadEspiga2.setFocus();
				}
			}
			public void keyReleased(KeyEvent e){
				// The total is refreshed before the enable check on every key release.
				calcularCantidadTotal();
				puedeModificarCruza();
			}
		});
	    cantidadEspiga1.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				// Selecting everything on focus makes typing replace the old count instead of
				// adding to it.
				cantidadEspiga1.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Recomputing on focus loss covers changes that end without a key release, such as
				// a mouse paste.
				calcularCantidadTotal();
			}
		});
	    cantidadEspiga1.setLayoutData(gridData);
	    cantidadEspiga1.addVerifyListener(soloNumeros);        

	    label = new Label(composite, SWT.WRAP);
	    label.setText("Cantidad Espiga 2:");
	    label.setFont(boldFont);
	    cantidadEspiga2 = new Text(composite, SWT.BORDER | SWT.SINGLE);
	    cantidadEspiga2.setTextLimit(6);
	    cantidadEspiga2.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				if((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.TAB)){
					// This runs only on user input, by which time the button bar exists. The
					// dialog area is built before the buttons, so getButton would return null
					// during construction.
					getButton(MODIFICAR).setFocus();
				}
			}
			public void keyReleased(KeyEvent e){
				calcularCantidadTotal();
				puedeModificarCruza();
			}
		});
	    cantidadEspiga2.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				cantidadEspiga2.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				calcularCantidadTotal();
			}
		});
	    cantidadEspiga2.setLayoutData(gridData);
	    cantidadEspiga2.addVerifyListener(soloNumeros);
	    
	    label = new Label(composite, SWT.WRAP);
	    label.setText("Cantidad Total:");
	    label.setFont(boldFont);
	    cantidadTotal = new Text(composite,SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
	    cantidadTotal.setLayoutData(gridData);
	    // Only calcularCantidadTotal writes this field; the user cannot edit it.
	    cantidadTotal.setEnabled(false);
	    
	    // setText also passes through the digit filter, which accepts all-digit values. It fires
	    // no key events, so the enable check does not run here.
	    nroParcelaMadre.setText(this.cruza.getMadre().getNroParcela().toString());
	    nroParcelaPadre.setText(this.cruza.getPadre().getNroParcela().toString());
	    cantidadEspiga1.setText(this.cruza.getCantidadEspiga1().toString());
	    cantidadEspiga2.setText(this.cruza.getCantidadEspiga2().toString());
	    calcularCantidadTotal();

	    nroParcelaMadre.setFocus();
        return parent;
    }
	
	/**
	 * Empty fields count as 0: "12" with "" gives 12, and "12" with "30" gives 42. The digit
	 * filter and the six-character limit keep the parse within int range.
	 */
	protected void calcularCantidadTotal(){
		Integer cantidad1 = new Integer( 0 );
		Integer cantidad2 = new Integer( 0 );
		if( cantidadEspiga1.getText().length() > 0 ){
			cantidad1 = new Integer( cantidadEspiga1.getText().trim() );
		}
		if( cantidadEspiga2.getText().length() > 0 ){
			cantidad2 = new Integer( cantidadEspiga2.getText().trim() );
		}
		Integer total = cantidad1 + cantidad2;
		cantidadTotal.setText( total.toString() );
	}
	
	/**
	 * Modificar is enabled only while all four inputs hold non-blank text. Whether that text is
	 * valid is checked later in buttonPressed.
	 */
	private void puedeModificarCruza(){
		if( ( nroParcelaMadre.getText().trim().length() > 0 )
			&& ( nroParcelaPadre.getText().trim().length() > 0 )
			&& ( cantidadEspiga1.getText().trim().length() > 0 )
			&& ( cantidadEspiga2.getText().trim().length() > 0 ) 
		){
				getButton(MODIFICAR).setEnabled(true);
		}else{
				getButton(MODIFICAR).setEnabled(false);
		}
	}

	/**
	 * Delegates saving to the controller; true means the cruza was stored.
	 */
	private boolean modificarCruza( Cruza cruza ){
		return controller.modificar( cruza );
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {	    
	      createButton(parent, MODIFICAR, "Modificar", true);
	      createButton(parent, VOLVER, "Volver", false);
	      Display display = window.getShell().getDisplay();
	      Image icono = new Image(display,ModificarCruzaDialog.class.getResourceAsStream("/icons/modificar.png"));
	      getButton(MODIFICAR).setImage(icono);
	      // The button starts disabled whatever the prefilled values are, and only the key-release
	      // handlers can enable it.
	      getButton(MODIFICAR).setEnabled(false);
	      icono = new Image(display,ModificarCruzaDialog.class.getResourceAsStream("/icons/cancelar.png"));
	      getButton(VOLVER).setImage(icono); 
	}
	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case MODIFICAR:
			//validar numeros
			if( !Validation.validIntegerNumber( nroParcelaMadre.getText().trim() ) ){
				MessageDialog.openError(window.getShell(), "Error", "El número de parcela madre ingresado no es un número válido");
				nroParcelaMadre.setSelection(0, nroParcelaMadre.getText().length());
				nroParcelaMadre.setFocus();
				return;
			}
			if( !Validation.validIntegerNumber( nroParcelaPadre.getText().trim() ) ){
				MessageDialog.openError(window.getShell(), "Error", "El número de parcela padre ingresado no es un número válido");
				nroParcelaPadre.setSelection(0, nroParcelaPadre.getText().length());
				nroParcelaPadre.setFocus();
				return;
			}
			if( !Validation.validIntegerNumber( cantidadEspiga1.getText().trim() ) ){
				MessageDialog.openError(window.getShell(), "Error", "La cantidad de espiga 1 ingresada no es un número válido");
				cantidadEspiga1.setSelection(0, cantidadEspiga1.getText().length());
				cantidadEspiga1.setFocus();
				return;
			}
			if( !Validation.validIntegerNumber( cantidadEspiga2.getText().trim() ) ){
				MessageDialog.openError(window.getShell(), "Error", "La cantidad de espiga 2 ingresada no es un número válido");
				cantidadEspiga2.setSelection(0, cantidadEspiga2.getText().length());
				cantidadEspiga2.setFocus();
				return;
			}
			//valores validos
			madre = bloques.get(new Integer( nroParcelaMadre.getText().trim() ));
			if( madre == null ){
				MessageDialog.openError(window.getShell(), "Error", "La parcela número "+nroParcelaMadre.getText()+" no existe.");
				nroParcelaMadre.setSelection(0, nroParcelaMadre.getText().length());
				nroParcelaMadre.setFocus();
				return;
			}
			padre = bloques.get(new Integer( nroParcelaPadre.getText().trim() ));
			if( padre == null ){
				MessageDialog.openError(window.getShell(), "Error", "La parcela número "+nroParcelaPadre.getText()+" no existe.");
				nroParcelaPadre.setSelection(0, nroParcelaPadre.getText().length());
				nroParcelaPadre.setFocus();
				return;
			}
			// These counts passed validation above, so parsing them cannot throw.
			cantidad1 = new Integer( cantidadEspiga1.getText().trim() );
			cantidad2 = new Integer( cantidadEspiga2.getText().trim() );
			// The cruza is changed in place before isComplete and the save, so a failure at either
			// step leaves the caller's object holding the new values.
			cruza.setMadre(madre);
			cruza.setPadre(padre);
			cruza.setCantidadEspiga1(cantidad1);
			cruza.setCantidadEspiga2(cantidad2);
			if( !cruza.isComplete() ){
				MessageDialog.openError(window.getShell(), "Error", "Los datos de la cruza no están completos.");
				return;
			}
			if( modificarCruza( cruza ) ){
				// OK code, so the caller knows the change was saved.
				setReturnCode(0);
				close();
			}else{
				// The dialog stays open so the user can retry or choose Volver.
				MessageDialog.openInformation(window.getShell(), "Información", "La cruza NO fue modificada");				
			}
			break;
		case VOLVER:
			// Volver closes with the CANCEL code without writing anything to the cruza.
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
}
