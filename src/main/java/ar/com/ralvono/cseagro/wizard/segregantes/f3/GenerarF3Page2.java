/*
 * Builds the first wizard page shown for F3 generation, where the user picks or names a filial and
 * enters sowing type, sowing season, row count, locality and harvest protocol. Choosing an
 * existing filial from the combo fills the text fields from it. Key and selection listeners call
 * checkFlipNextPage, whose validation copies the field values into plain fields only when
 * everything is filled; those copies are what the wizard's getters return. Choosing a protocol, or
 * moving to the next page, drives refreshes on page3.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f3;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TipoCosechaController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.provider.label.ProtocoloLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class GenerarF3Page2 extends WizardPage{
	private Anio anioFilial = null;
	private Text txtCantsurcos;
	/**
	 * cantSurcos, tipoSiembra, localidad, epocaSiembra and tipoCosecha hold the values copied by
	 * the last passing canFlipToNextPage and stay null until the first pass. tipoCosecha is also
	 * set directly by the protocol listener.
	 */
	private String cantSurcos;
	private Text txtTiposiembra;
	private Text txtEpocasiembra;
	private Text txtLocalidad;
	private FilialesController filialController = null;
	private TipoCosechaController tipoCosechaController;
	private ComboViewer comboViewerProtocolo;
	private TipoCosecha tipoCosecha;
	private String tipoSiembra;
	private String localidad;
	private String epocaSiembra;
	private Combo comboFilial;
	private ComboViewer comboViewer;
	/**
	 * Set only by seleccionarFilial from the combo's list selection, whereas
	 * filialSeleccionadaString holds whatever text the combo showed when it last lost focus.
	 */
	private Filial filialSeleccionada;
	private String filialSeleccionadaString;

	
	/**
	 * anioFilial must be non-null because its year is read for the page name and title. The false
	 * completeness flag has no effect on the buttons, since isPageComplete is overridden to return
	 * true.
	 */
	public GenerarF3Page2(IWorkbenchWindow window, Anio anioFilial, Boolean vv){
		super("Generacion de Filiales F3para el Año " + anioFilial.getAnio().toString());
		setTitle("Generacion de Filiales F3 para el Año " + anioFilial.getAnio().toString());
		setDescription("Seleccione un año, las cruzas que generaran F3 y presione Finish");
		this.anioFilial = anioFilial;
		this.tipoCosechaController = TipoCosechaController.getInstance();
		this.filialController = FilialesController.getInstance();
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.BORDER);
		setControl(container);
		// Two columns: each row is a right-aligned label followed by its input.
		container.setLayout(new GridLayout(2, false));
		
		// Shared digit filter, attached only to the row count field.
		VerifyListener soloNumeros = new VerifyListener() {	
			@Override
			public void verifyText(VerifyEvent event) {
				 // Editing and caret-movement keys are let through before the character check,
				 // which they would otherwise fail.
				 switch (event.keyCode) {
	                case SWT.BS:           // Backspace
	                case SWT.DEL:          // Delete
	                case SWT.HOME:         // Home
	                case SWT.END:          // End
	                case SWT.ARROW_LEFT:   // Left arrow
	                case SWT.ARROW_RIGHT:  // Right arrow
	                    return;
	            }

	            // Refuses a typed character that is neither a digit nor identifier-ignorable, so
	            // letters, spaces and signs cannot be typed; setting doit to false cancels the
	            // edit.
	            if (!Character.isDigit(event.character) && !Character.isIdentifierIgnorable(event.character)) {
	                event.doit = false;
	            }			
			}
		};		
		
			
		Label lblDenominacon = new Label(container, SWT.NONE);
		lblDenominacon.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDenominacon.setText("Denominación:");
			
		// SWT.NONE leaves the combo editable, so the user can either pick an existing filial or
		// type a new denomination.
		comboFilial = new Combo(container, SWT.NONE);
		GridData gd_comboFilial = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_comboFilial.widthHint = 150;
		gd_comboFilial.minimumWidth = 150;
		comboFilial.setLayoutData(gd_comboFilial);
		comboFilial.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				System.out.println("Filial Seleccionada LostFocus Text: " + comboFilial.getText());
				// The raw text is stored on every focus loss, even when it matches no list item.
				// The filial object and the field autofill follow only when the viewer has a
				// selection.
				filialSeleccionadaString = comboFilial.getText();
				IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
				if ((selection != null) && (!selection.isEmpty())){
					seleccionarFilial();
					checkFlipNextPage();					
				}			
			}
		});
		comboFilial.setToolTipText("Seleccione una Filial existente o Ingrese una denominacion nueva para crear.");

		comboViewer = new ComboViewer(comboFilial);
		// Enter in the combo (default selection) takes the same path as picking an item.
		comboFilial.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
	
			@Override
			public void widgetSelected(SelectionEvent e) {
				seleccionarFilial();
				checkFlipNextPage();
			}
		});
		comboViewer.setContentProvider(new ArrayContentProvider());
		// Filial items show their descripcion; anything else falls back to the default label text.
		comboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String ret="";
				if (element instanceof Filial){
					Filial f = (Filial)element;
					ret = f.getDescripcion();
				}else{
					return super.getText(element);
				}
				return ret;
			}
		});
		// The list holds whatever the controller returns for this year when asked for the F3 kind
		// alone, and it is loaded once when the page is built.
		List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		filSeleccionada.add(FilialesEnum.F3);
		
		comboViewer.setInput(filialController.obtenerFilialesCabecera(anioFilial,filSeleccionada));
		
		Label lblTipoDeSiembra = new Label(container, SWT.NONE);
		lblTipoDeSiembra.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTipoDeSiembra.setText("Tipo de Siembra:");
		
		txtTiposiembra = new Text(container, SWT.BORDER);
		GridData gd_txtTiposiembra = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTiposiembra.minimumWidth = 50;
		gd_txtTiposiembra.widthHint = 150;
		txtTiposiembra.setLayoutData(gd_txtTiposiembra);
		txtTiposiembra.addKeyListener(new KeyListener() {	
			@Override
			public void keyReleased(KeyEvent e) {
				// Clearing first and checking after means that, on each key release, a message
				// left by another field is dropped and only this field's emptiness is reported.
				setErrorMessage(null);
				checkFlipNextPage();
				if (txtTiposiembra.getText().trim().length() == 0){
					setErrorMessage("Debe ingresar un tipo de Siembra");
				}
			}					
			@Override
			public void keyPressed(KeyEvent e) {
				// 13 is carriage return, 16777296 is SWT.KEYPAD_CR and 9 is tab. Any of them moves
				// focus along the chain sowing type, season, row count, locality.
				if ((e.keyCode == 13) || (e.keyCode == 16777296) || (e.keyCode == 9)){
					txtEpocasiembra.setFocus();					
				}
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
		txtEpocasiembra.addKeyListener(new KeyListener() {					
			@Override
			public void keyReleased(KeyEvent e) {
				setErrorMessage(null);
				checkFlipNextPage();
				if (txtEpocasiembra.getText().trim().length() == 0){
					setErrorMessage("Debe ingresar una Epoca de Siembra");
				}
			}					
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == 13) || (e.keyCode == 16777296) || (e.keyCode == 9)){
					txtCantsurcos.setFocus();
				}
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
		txtCantsurcos.addKeyListener(new KeyListener() {					
			@Override
			public void keyReleased(KeyEvent e) {
				// Unlike the sowing fields, a blank row count shows no message, though it still
				// disables Next.
				setErrorMessage(null);
				checkFlipNextPage();
			}					
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == 13) || (e.keyCode == 16777296) || (e.keyCode == 9)){
					txtLocalidad.setFocus();
				}
			}
		});	
		txtCantsurcos.addVerifyListener(soloNumeros);	
	
		Label lblLocalidad = new Label(container, SWT.NONE);
		lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLocalidad.setText("Localidad:");
		
		txtLocalidad = new Text(container, SWT.BORDER);
		GridData gd_txtLocalidad = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtLocalidad.minimumWidth = 50;
		gd_txtLocalidad.widthHint = 150;
		txtLocalidad.setLayoutData(gd_txtLocalidad);
		txtLocalidad.addKeyListener(new KeyListener() {					
			@Override
			public void keyReleased(KeyEvent e) {
				// Locality ends the focus chain, so its keyPressed does nothing and key release
				// only refreshes the buttons.
				checkFlipNextPage();
			}					
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		Label lblProtocolo = new Label(container, SWT.NONE);
		lblProtocolo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblProtocolo.setText("Protocolo:");
		
		// Read-only, so only listed harvest types can be chosen. Hash lookup speeds mapping
		// elements back to combo items.
		comboViewerProtocolo = new ComboViewer(container, SWT.READ_ONLY);
		comboViewerProtocolo.setUseHashlookup(true);
		Combo comboProtocolo = comboViewerProtocolo.getCombo();
		GridData gd_comboProtocolo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_comboProtocolo.widthHint = 150;
		gd_comboProtocolo.minimumWidth = 150;
		comboProtocolo.setLayoutData(gd_comboProtocolo);
		comboViewerProtocolo.setLabelProvider(new ProtocoloLabelProvider());
		comboViewerProtocolo.setContentProvider(new ArrayContentProvider());
		comboViewerProtocolo.setInput(tipoCosechaController.obtenerTipoCosecha());			
		comboViewerProtocolo.addSelectionChangedListener(new ISelectionChangedListener() {	
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Buttons are refreshed first; then the chosen type is stored and page3, reached
				// through the wizard, is asked to rebuild its table. An empty selection skips
				// both.
				checkFlipNextPage();
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection.size() > 0){				
					tipoCosecha =(TipoCosecha) selection.getFirstElement();		
					GenerarF3Page3 page = ((GenerarF3Wizard)getWizard()).getPage3();
					page.actualizarTable();
				}
			}
		});
	
	}
		
	/**
	 * canFlipToNextPage is called here for its side effect of copying the field values, and its
	 * return is ignored. updateButtons then lets the container enable or disable Next.
	 */
	protected void checkFlipNextPage(){
		canFlipToNextPage();
		getWizard().getContainer().updateButtons();
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Every text must be non-blank after trimming, and a protocol must be selected. For
		// example, with all four texts filled but no protocol, tc is null, so false is returned
		// before the copy and the getters keep their previous values.
		if (getTxtTiposiembra().trim().length() == 0){
			return false;
		}
		if (getTxtCantsurcos().trim().length() == 0){
			return false;
		}
		if (getTxtEpocasiembra().trim().length() == 0){
			return false;
		}	
		if (getTxtLocalidad().trim().length() == 0){
			return false;
		}	
		
		IStructuredSelection selection = (IStructuredSelection) comboViewerProtocolo.getSelection();
		TipoCosecha tc = (TipoCosecha)selection.getFirstElement();
		if (tc == null){
			return false;
		}
				
		// Values are stored untrimmed, so surrounding spaces reach callers.
		this.tipoSiembra = getTxtTiposiembra();
		this.localidad =getTxtLocalidad();
		this.epocaSiembra = getTxtEpocasiembra();
		this.cantSurcos = getTxtCantsurcos();
		this.tipoCosecha = getComboTipoCosecha();
		
		return true;
	}
	
	@Override
	public boolean isPageComplete() {
		// Always complete, so the page never blocks itself: Next depends on canFlipToNextPage and
		// Finish on the wizard's cruza check.
		return true;
	}
	
	/**
	 * Reads the protocol combo directly and returns null when nothing is selected, unlike
	 * getTipoCosecha, which returns the stored value.
	 */
	public TipoCosecha getComboTipoCosecha(){
		TipoCosecha tipoCosecha = null;
		IStructuredSelection selection = (IStructuredSelection) comboViewerProtocolo.getSelection();
		tipoCosecha =(TipoCosecha) selection.getFirstElement();
		return tipoCosecha;
	}
	
	public TipoCosecha getTipoCosecha(){
		return this.tipoCosecha;
	}


	@Override
	public IWizardPage getNextPage() {
		// onEnterPage runs on page3 each time this page is asked for its successor, before page3
		// is returned.
		GenerarF3Page3 page = ((GenerarF3Wizard)getWizard()).getPage3();
		page.onEnterPage();
		return page;
	}

	public void handleEvent(Event event) {
		new Status(IStatus.OK, "not_used", 0, "", null);
	}
	
	
	private String getTxtCantsurcos(){
		return txtCantsurcos.getText();
	}
	
	public String getCantsurcos(){
		return this.cantSurcos;
	}
	
	public String getTxtTiposiembra(){
		return txtTiposiembra.getText();
	}
	
	private String getTxtEpocasiembra(){
		return txtEpocasiembra.getText();
	}

	private String getTxtLocalidad(){
		return txtLocalidad.getText();
	}
	
	public String getTipoSiembra(){
		return this.tipoSiembra;
	}
	
	public String getLocalidad(){
		return this.localidad;
	}
	
	public String getEpocaSiembra(){
		return this.epocaSiembra;
	}
	
	private void seleccionarFilial() {
		// Reset first so that an empty selection leaves no stale filial from an earlier pick.
		this.filialSeleccionada=null;
		Filial filialSeleccionada = obtenerFilialTipoSeleccionada();
		if (filialSeleccionada != null){
			System.out.println("Filial Seleccionada Desc: " + filialSeleccionada.getDescripcion());
			System.out.println("Filial Seleccionada Obj: " + filialSeleccionada.toString());
			this.filialSeleccionada = filialSeleccionada;
			// Overwrites all four text fields with the chosen filial's data. setText fires no key
			// events, which is why callers follow with checkFlipNextPage.
			txtLocalidad.setText(filialSeleccionada.getLocalidad());
			txtTiposiembra.setText(filialSeleccionada.getTipoSiembra());
			txtEpocasiembra.setText(filialSeleccionada.getEpocaSiembra());
			txtCantsurcos.setText(filialSeleccionada.getCantSurcos().toString());
		}	
	}
	
	private Filial obtenerFilialTipoSeleccionada() {
		Filial f = null;
		// Casts the viewer's first element, which is null for an empty selection.
		IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
		if (selection != null){
			f = (Filial)selection.getFirstElement();
		}		
		return f;
	}
	
	/**
	 * Null until the denomination combo has lost focus at least once.
	 */
	public String getFilialTipoSeleccionadaString(){
		return this.filialSeleccionadaString;
	}
	
	public Filial getFilialTipoSeleccionada(){
		return this.filialSeleccionada;
	}
}
