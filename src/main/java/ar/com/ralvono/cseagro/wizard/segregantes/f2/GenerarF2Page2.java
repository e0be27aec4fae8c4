/*
 * A JFace wizard page that collects an F2 filial's denomination, sowing type, sowing season,
 * furrow count and locality for one year. The combo is filled once in createControl with the F2
 * header filiales that FilialesController returns for that year. Choosing an existing one copies
 * its values into the four text boxes, and typed combo text is kept as a plain string. Key
 * releases in the text boxes, combo selections and losing focus on the combo all call
 * checkFlipNextPage, which runs the field checks again and asks the wizard container to refresh
 * its buttons.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f2;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class GenerarF2Page2  extends WizardPage {
	/**
	 * Year used in the page name and title and in the filial query; the constructor calls
	 * getAnio() on it, so it must not be null.
	 */
	private Anio anioFilial = null;
	private Text txtCantsurcos;
	private Text txtTiposiembra;
	private Text txtEpocasiembra;
	private Text txtLocalidad;
	private FilialesController filialController  = null;
	private Filial  filialSeleccionada = null;
	private Combo comboFilial;
	private ComboViewer comboViewer;
	/**
	 * Holds the combo text. Focus loss on the combo stores it even when empty, and
	 * seleccionarFilial stores it only when it is non-empty, so callers can read a typed new
	 * denomination when no Filial is selected.
	 */
	private String filialSeleccionadaString;
	
	public GenerarF2Page2(IWorkbenchWindow activeWorkbenchWindow, Anio anioFilial, Boolean vv) {
		super("Generacion de Filiales F2para el Año "+anioFilial.getAnio().toString());
		setTitle("Generacion de Filiales F2 para el Año "+anioFilial.getAnio().toString());
		setDescription("Seleccione un año, las cruzas que generaran F2 y presione Finish");
		this.anioFilial = anioFilial;
		filialController = FilialesController.getInstance();
		// The page starts marked incomplete.
		setPageComplete(false);
	}

	/**
	 * Create contents of the wizard.
	 */
	public void createControl(Composite parent) {
		// Two-column grid: a right-aligned label in column one and its input in column two, in tab
		// order.
		Composite container = new Composite(parent, SWT.BORDER);
		setControl(container);
		container.setLayout(new GridLayout(2, false));
		
		Label lblDenominacon = new Label(container, SWT.NONE);
		lblDenominacon.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDenominacon.setText("Denominación:");
		
		comboFilial = new Combo(container, SWT.NONE);
		GridData gd_comboFilial = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_comboFilial.widthHint = 150;
		gd_comboFilial.minimumWidth = 150;
		comboFilial.setLayoutData(gd_comboFilial);
		comboFilial.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				System.out.println("Filial Seleccionada LostFocus Text: " + comboFilial.getText());
				filialSeleccionadaString = comboFilial.getText();			
				// The viewer selection decides whether the typed or chosen entry is resolved into
				// a Filial and the buttons are refreshed.
				IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
				if(selection != null){
					seleccionarFilial();
					checkFlipNextPage();
				}
			}
		});
		comboFilial.setToolTipText("Seleccione una Filial existente o Ingrese una denominaciÃ³n nueva para crear.");
		
		// Wrapping the combo in a viewer lets a selected entry map back to its Filial object
		// instead of only its text.
		comboViewer = new ComboViewer(comboFilial);
		
		comboFilial.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Pressing Enter in the combo is handled the same as picking an entry.
				widgetSelected(e);				
			}
			public void widgetSelected(SelectionEvent e) {
				seleccionarFilial();
				checkFlipNextPage();
			}
		});
		comboViewer.setContentProvider(new ArrayContentProvider());
		// Filial entries show their descripcion; any other element falls back to the default
		// LabelProvider text.
		comboViewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				String ret="";
				if (element instanceof Filial){
					Filial f = (Filial) element;
					ret = f.getDescripcion();
					return ret;
				} else {
					return super.getText(element);
				}
			}
		});

		// Only F2 is requested, so the combo lists just that year's F2 header filiales.
		List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		filSeleccionada.add(FilialesEnum.F2);
		comboViewer.setInput(filialController.obtenerFilialesCabecera(anioFilial, filSeleccionada));		
		
		Label lblTipoDeSiembra = new Label(container, SWT.NONE);
		lblTipoDeSiembra.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTipoDeSiembra.setText("Tipo de Siembra:");
		
		txtTiposiembra = new Text(container, SWT.BORDER);
		GridData gd_txtTiposiembra = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTiposiembra.minimumWidth = 50;
		gd_txtTiposiembra.widthHint = 150;
		txtTiposiembra.setLayoutData(gd_txtTiposiembra);
		txtTiposiembra.addKeyListener(new KeyListener(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR  || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					// An empty value shows an error but focus still moves on; the next
					// checkFlipNextPage clears that message, because canFlipToNextPage starts with
					// setErrorMessage(null).
					if(txtTiposiembra.getText().trim().length()==0){
						setErrorMessage("Debe ingresar un tipo de Siembra");
					}
					txtEpocasiembra.setFocus();
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
				checkFlipNextPage();	
			}
		});
		
		Label lblEpocaDeSiembra = new Label(container, SWT.NONE);
		lblEpocaDeSiembra.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEpocaDeSiembra.setText("Epoca de Siembra:");
		
		txtEpocasiembra = new Text(container, SWT.BORDER);
		GridData gd_txtEpocasiembra = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtEpocasiembra.minimumWidth = 50;
		gd_txtEpocasiembra.widthHint = 150;
		txtEpocasiembra.setLayoutData(gd_txtEpocasiembra);
		txtEpocasiembra.addKeyListener(new KeyListener(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR  || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					txtCantsurcos.setFocus();
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
				// By release time keyPressed may already have moved focus; an empty season shows
				// an error, otherwise focus is set to the furrow count again.
				if(e.keyCode == SWT.CR  || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					if(txtEpocasiembra.getText().trim().length()==0){
						setErrorMessage("Debe ingresar una Epoca de Siembra");
					} else {
						txtCantsurcos.setFocus();
					}
				}
				checkFlipNextPage();
			}
		});
		
		Label lblCantSurcos = new Label(container, SWT.NONE);
		lblCantSurcos.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCantSurcos.setText("Cant Surcos:");
		

		
		
		txtCantsurcos = new Text(container, SWT.BORDER);
		GridData gd_txtCantsurcos = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtCantsurcos.minimumWidth = 50;
		gd_txtCantsurcos.widthHint = 100;
		txtCantsurcos.setLayoutData(gd_txtCantsurcos);
		txtCantsurcos.addKeyListener(new KeyListener(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR  || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					// Focus only moves to Localidad when the trimmed text parses as an int, e.g.
					// "12" advances while "12a" keeps focus and shows the error.
					if(isNumericoEntero(txtCantsurcos.getText().trim())){
						txtLocalidad.setFocus();
					}else{
						setErrorMessage("Debe ingresar un valor numÃ©rico");
					}
						
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
				checkFlipNextPage();
			}
		});
		
		Label lblLocalidad = new Label(container, SWT.NONE);
		lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLocalidad.setText("Localidad:");
		
		txtLocalidad = new Text(container, SWT.BORDER);
		GridData gd_txtLocalidad = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtLocalidad.minimumWidth = 50;
		gd_txtLocalidad.widthHint = 150;
		txtLocalidad.setLayoutData(gd_txtLocalidad);
		txtLocalidad.addKeyListener(new KeyListener(){
			@Override
			public void keyPressed(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
				checkFlipNextPage();
			}
		});
	}
	
	/**
	 * The boolean is discarded; the call is made for its error message side effect, and
	 * updateButtons makes the container ask canFlipToNextPage again. The page must already belong
	 * to a wizard, or getWizard() is null.
	 */
	protected void checkFlipNextPage() {
		canFlipToNextPage();
		getWizard().getContainer().updateButtons();
	}
	public boolean canFlipToNextPage() {
		// The error is cleared first, so only the furrow-count check below can leave a message.
		// Empty fields return false without a message, and the checks run in order, so with Tipo
		// "x" and Cant "abc" the error appears before season and locality are looked at.
		setErrorMessage(null);
		if(getTxtTiposiembra().trim().length()==0)
			return false;
		if(txtCantsurcos.getText().trim().length()==0)
			return false;
		if(isNumericoEntero(txtCantsurcos.getText()) != true) {
			setErrorMessage("Cant Surcos debe ser un valor numÃ©rico");
			// Focus is pulled back to the furrow count box so the user can correct it.
			txtCantsurcos.setFocus();
			return false;
		}			
		if(getTxtEpocasiembra().trim().length()==0)
			return false;
		if(getTxtLocalidad().trim().length()==0)
			return false;

		return true;
	}

	/**
	 * Always true, so whether the wizard can finish does not depend on these fields; only the Next
	 * button follows canFlipToNextPage.
	 */
	public boolean isPageComplete() {
		return true;
	}
	
	public String getTxtCantsurcos() {
		return txtCantsurcos.getText();
	}
	
	private boolean isNumericoEntero(String str)  { 
		  // True only when Integer.valueOf parses the string: "-3" passes, while "" and
		  // "3000000000" fail, the last because it is beyond int range.
		  try {  
		    Integer.valueOf(str);  
		    return true;
		  } catch(Exception e){  
		    return false;  
		  }  
	}
	public String getTxtTiposiembra() {
		return txtTiposiembra.getText();
	}
	
	public String getTxtEpocasiembra() {
		return txtEpocasiembra.getText();
	}
	
	public String getTxtLocalidad() {
		return txtLocalidad.getText();
	}
	

	private void seleccionarFilial(){
		// The field is reset first, so a failed lookup leaves null rather than the previous
		// filial.
		this.filialSeleccionada = null;
		Filial filialSeleccionada = obtenerFilialTipoSeleccionada();
		if(filialSeleccionada != null){
			System.out.println("Filial Seleccionada Desc: " + filialSeleccionada.getDescripcion());
			System.out.println("Filial Seleccionada Obj: " + filialSeleccionada.toString());
			this.filialSeleccionada = filialSeleccionada;
			
			// Overwrites whatever the user typed; getCantSurcos() must be non-null for toString().
			// Text.setText sends no key events, so callers run checkFlipNextPage afterwards to
			// refresh the buttons.
			txtLocalidad.setText(filialSeleccionada.getLocalidad());
			txtTiposiembra.setText(filialSeleccionada.getTipoSiembra());
			txtEpocasiembra.setText(filialSeleccionada.getEpocaSiembra());
			txtCantsurcos.setText(filialSeleccionada.getCantSurcos().toString());			
		} 
		// Empty combo text does not replace a name stored earlier.
		if(comboFilial.getText()!= null && comboFilial.getText().length() >  0){
			filialSeleccionadaString = comboFilial.getText();
		}
	}
	
	
	private Filial obtenerFilialTipoSeleccionada(){
		Filial f = null;
		// The cast assumes the viewer input holds only Filial objects; getFirstElement gives null
		// when nothing is selected, which is the case for a newly typed name.
		IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
		if(selection != null)
			f = (Filial)selection.getFirstElement();
		return f;
	}
	
	/**
	 * Null when no existing filial has been picked; getFilialTipoSeleccionadaString then carries
	 * the typed denomination.
	 */
	public Filial getFilialTipoSeleccionada(){
		return this.filialSeleccionada;
	}
	
	public String getFilialTipoSeleccionadaString(){
		return this.filialSeleccionadaString;
	}
	
	

}
