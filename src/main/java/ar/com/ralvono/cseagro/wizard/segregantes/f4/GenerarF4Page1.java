/*
 * First wizard page for F4 generation: the user picks an existing F4 filial of the given year or
 * types a new designation, enters tipo de siembra, época de siembra, cantidad de surcos and
 * localidad, and chooses ciclo and protocolo filters. Choosing an existing filial fills the four
 * text fields from it. Key listeners on the text fields call checkFlipNextPage, which re-reads the
 * texts into cached fields and refreshes the wizard buttons; most getters return those cached
 * values. A change in either filter combo asks the wizard's second page to refresh its table, so
 * the page must be hosted by a GenerarF4Wizard.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f4;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TipoCosechaController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.provider.label.CicloLabelProvider;
import ar.com.ralvono.cseagro.provider.label.ProtocoloLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

public class GenerarF4Page1 extends WizardPage {
	
	private Anio anioFilial = null;
	private Text txtCantsurcos;
	private Text txtTiposiembra;
	private Text txtEpocasiembra;
	private Text txtLocalidad;

	private FilialesController filialController = null;
	private TipoCosechaController tipoCosechaController;
	
	/**
	 * Set only when the designation combo has an existing Filial selected; it stays null for a
	 * newly typed designation.
	 */
	private Filial filialSeleccionada = null;
	
	private Combo comboFilial;
	private Combo comboCiclo;
	private ComboViewer comboViewer;
	private ComboViewer comboViewerCiclo;
	private String tipoSiembra;
	private String epocaSiembra;
	private String localidad;
	/**
	 * Text of the designation combo, captured on focus loss or selection. A new designation typed
	 * by the user reaches the wizard's getDescripcion through this field.
	 */
	private String filialSeleccionadaString;
	private String cantSurcos;
	private ComboViewer comboViewerProtocolo;
	/**
	 * Updated only by the protocolo listener; getTipoCosecha reads the viewer directly instead.
	 */
	private TipoCosecha tipoCosecha;
	
	/**
	 * anioFilial must not be null, because its year goes into the page name and title. Each page
	 * fetches both controllers once as singletons.
	 */
	public GenerarF4Page1(IWorkbenchWindow window, Anio anioFilial, Boolean vv ) {
		super("Generacion de Filiales F4 para el Año "+anioFilial.getAnio().toString());
		setTitle("Generacion de Filiales F4 para el Año "+anioFilial.getAnio().toString());
		setDescription("Seleccione un año, las cruzas que generaran F4 y presione Finish");  //$NON-NLS-1$
		
		this.anioFilial  = anioFilial;
		filialController = FilialesController.getInstance();
		tipoCosechaController  = TipoCosechaController.getInstance();
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.BORDER);
		setControl(container);
		// Two columns: each label is followed by its control on the same row.
		container.setLayout(new GridLayout(2, false));
		
		Label lblDenominacon = new Label(container, SWT.NONE);
		lblDenominacon.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDenominacon.setText("Denominación:");
		
		comboFilial = new Combo(container, SWT.NONE );
		GridData gd_comboFilial = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_comboFilial.widthHint = 150;
		gd_comboFilial.minimumWidth = 150;
		comboFilial.setLayoutData(gd_comboFilial);
		
		comboFilial.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				
				// The combo text is always recorded, so a typed designation is kept even when it
				// matches no Filial; seleccionarFilial then fills the fields only if an existing
				// one is selected.
				filialSeleccionadaString = comboFilial.getText();
				IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
				if (selection != null )
				{
					seleccionarFilial();
					checkFlipNextPage();
				}
			}
		});
		comboFilial.setToolTipText("Seleccione una Filial existente o Ingrese una denominacion nueva para crear."); //$NON-NLS-1$
		

		comboViewer = new ComboViewer(comboFilial);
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
		// Filial elements are shown by their description; any other element falls back to the
		// default label text.
		comboViewer.setLabelProvider(new LabelProvider(){
				@Override
				public String getText(Object element) {
					String ret = ""; //$NON-NLS-1$
					if (element instanceof Filial)
					{
						Filial f = (Filial) element;
						ret = f.getDescripcion();
						
					return ret;
					}
					return super.getText(element);
				}
			});
		
		// The combo lists only the F4 header filials of anioFilial, requested with a one-element
		// list of filial types.
		List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		filSeleccionada.add(FilialesEnum.F4);
		// bsca las F4 del anio
		comboViewer.setInput(filialController.obtenerFilialesCabecera(anioFilial, filSeleccionada));
		
		Label lblTipoDeSiembra = new Label(container, SWT.NONE);
		lblTipoDeSiembra.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTipoDeSiembra.setText("Tipo de Siembra:"); //$NON-NLS-1$
		
		txtTiposiembra = new Text(container, SWT.BORDER);
		GridData gd_txtTiposiembra = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtTiposiembra.minimumWidth = 50;
		gd_txtTiposiembra.widthHint = 150;
		txtTiposiembra.setLayoutData(gd_txtTiposiembra);
		txtTiposiembra.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				checkFlipNextPage();
				// A value that is blank after trimming shows an error; checkFlipNextPage has
				// already marked the page incomplete for it.
				if (txtTiposiembra.getText().trim().length()==0) 
					setErrorMessage("Debe ingresar un tipo de Siembra"); //$NON-NLS-1$
				
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				// Enter, keypad Enter or Tab moves focus in the fixed order tipo de siembra, época
				// de siembra, cantidad de surcos, localidad.
				if (e.keyCode == 13  || e.keyCode == SWT.KEYPAD_CR  || e.keyCode == SWT.TAB){
					
					txtEpocasiembra.setFocus();
				}
				
			}
		});
		
		
		Label lblEpocaDeSiembra = new Label(container, SWT.NONE);
		lblEpocaDeSiembra.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEpocaDeSiembra.setText("Epoca de Siembra:"); //$NON-NLS-1$
		
		txtEpocasiembra = new Text(container, SWT.BORDER);
		GridData gd_txtEpocasiembra = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtEpocasiembra.minimumWidth = 50;
		gd_txtEpocasiembra.widthHint = 150;
		txtEpocasiembra.setLayoutData(gd_txtEpocasiembra);
		txtEpocasiembra.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				checkFlipNextPage();
				if (txtEpocasiembra.getText().trim().length()==0) 
					setErrorMessage("Debe ingresar una Epoca de Siembra"); //$NON-NLS-1$
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.keyCode ==  13  || e.keyCode == SWT.KEYPAD_CR  || e.keyCode == SWT.TAB){
					
					txtCantsurcos.setFocus();
				}
				
			}
		});
		
		
		Label lblCantSurcos = new Label(container, SWT.NONE);
		lblCantSurcos.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCantSurcos.setText("Cant Surcos:"); //$NON-NLS-1$
		
		txtCantsurcos = new Text(container, SWT.BORDER);
		GridData gd_txtCantsurcos = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtCantsurcos.minimumWidth = 50;
		gd_txtCantsurcos.widthHint = 100;
		txtCantsurcos.setLayoutData(gd_txtCantsurcos);
		txtCantsurcos.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				checkFlipNextPage();
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.keyCode == 13  || e.keyCode == SWT.KEYPAD_CR  || e.keyCode == SWT.TAB){
					
					txtLocalidad.setFocus();
				}
				
			}
		});
		
		VerifyListener soloNumeros = new VerifyListener()
		{
			@Override
			public void verifyText(VerifyEvent event) 
			{
				// Editing and cursor keys pass unchecked. Any other keystroke is rejected unless
				// its character is a digit or is accepted by Character.isIdentifierIgnorable, such
				// as the null character. Typing 1, 2, a therefore leaves 12.
				switch (event.keyCode) 
				{
				case SWT.BS:
				case SWT.DEL:
				case SWT.HOME:
				case SWT.END:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
					return;
				}

				if (!Character.isDigit(event.character) && !Character.isIdentifierIgnorable(event.character))
				{
					event.doit = false;
				}
			}
		};
		txtCantsurcos.addVerifyListener(soloNumeros);

		
		Label lblLocalidad = new Label(container, SWT.NONE);
		lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLocalidad.setText("Localidad:"); //$NON-NLS-1$
		
		txtLocalidad = new Text(container, SWT.BORDER);
		GridData gd_txtLocalidad = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtLocalidad.minimumWidth = 50;
		gd_txtLocalidad.widthHint = 150;
		txtLocalidad.setLayoutData(gd_txtLocalidad);
		
		/*FILTROS*/
		Label lblFiltro = new Label(container, SWT.CENTER);
		lblFiltro.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblFiltro.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFiltro.setText("Filtro"); //$NON-NLS-1$
		// Empty filler for the second column, so the Filtro heading stands alone on its row.
		new Label(container, SWT.NONE);
		
		Label lblCiclo = new Label(container, SWT.NONE);
		lblCiclo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCiclo.setText("Ciclo:"); //$NON-NLS-1$
		
		comboViewerCiclo = new ComboViewer(container , SWT.READ_ONLY);
		comboCiclo = comboViewerCiclo.getCombo();
		GridData gd_comboCiclo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_comboCiclo.minimumWidth = 100;
		comboCiclo.setLayoutData(gd_comboCiclo);
		comboViewerCiclo.setLabelProvider(new CicloLabelProvider());
		comboViewerCiclo.setContentProvider(ArrayContentProvider.getInstance());
		comboViewerCiclo.setInput(CicloEnum.values());
		// CI is preselected, so getCiclo returns a value before the user touches the combo.
		comboViewerCiclo.setSelection(new StructuredSelection(CicloEnum.CI));
		comboCiclo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The cast to GenerarF4Wizard requires this page to be hosted by that wizard; the
				// second page is then asked to refresh its table.
				GenerarF4Page2 page = ((GenerarF4Wizard)getWizard()).getPage2();
				page.actualizarTable();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				
			}
		});

	
		Label lblProtocolo = new Label(container, SWT.NONE);
		lblProtocolo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblProtocolo.setText("Protocolo:"); //$NON-NLS-1$
		
		comboViewerProtocolo = new ComboViewer(container, SWT.READ_ONLY );
		comboViewerProtocolo.setUseHashlookup(true);
		Combo comboProtocolo = comboViewerProtocolo.getCombo();
		GridData gd_comboProtocolo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_comboProtocolo.widthHint = 150;
		gd_comboProtocolo.minimumWidth = 150;
		comboProtocolo.setLayoutData(gd_comboProtocolo);
		comboViewerProtocolo.setLabelProvider(new ProtocoloLabelProvider());
		comboViewerProtocolo.setContentProvider(new ArrayContentProvider());
		List<TipoCosecha> arTipoCosecha = new ArrayList<TipoCosecha>();
		// A placeholder TipoCosecha labelled <Todas> is put first, ahead of the types returned by
		// the controller.
		arTipoCosecha.add(0, new TipoCosecha("<Todas>"));
		arTipoCosecha.addAll(tipoCosechaController.obtenerTipoCosecha());
		comboViewerProtocolo.setInput(arTipoCosecha);
		// No protocolo is preselected, so until the user picks one, getTipoCosecha returns the
		// first element of an empty selection, which is null.
		comboViewerProtocolo.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				checkFlipNextPage();
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// An empty selection leaves tipoCosecha unchanged and skips the refresh.
				if ( selection.size() > 0 )
				{
					tipoCosecha = (TipoCosecha) selection.getFirstElement();
					GenerarF4Page2 page = ((GenerarF4Wizard)getWizard()).getPage2();
					page.actualizarTable();
				}
			}
		});

		txtLocalidad.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
				checkFlipNextPage();
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
	}
	
	/**
	 * canFlipToNextPage is called here for its side effect of refreshing the cached texts.
	 * updateButtons then makes the container query the page again to enable or disable Next and
	 * Finish.
	 */
	protected void checkFlipNextPage()
	{
		canFlipToNextPage();
		getWizard().getContainer().updateButtons();
	}
	
	/**
	 * Reads each text into its cached field and returns false at the first one that is blank after
	 * trimming, so later fields keep older values. Example: tipo de siembra is Directa and
	 * cantidad de surcos is empty, so it returns false and época de siembra and localidad are not
	 * refreshed. Cantidad de surcos is checked through the widget itself rather than the cached
	 * value.
	 */
	public boolean canFlipToNextPage()
	{
		tipoSiembra = txtTiposiembra.getText();
		if ( getTxtTiposiembra().trim().length()==0)
			return false;

		cantSurcos = txtCantsurcos.getText();
		if ( getTxtCantsurcos().trim().length()==0)
			return false;
		
		epocaSiembra = txtEpocasiembra.getText();
		if ( getTxtEpocasiembra().trim().length()==0)
			return false;

		localidad = txtLocalidad.getText();
		if ( getTxtLocalidad().trim().length()==0)
			return false;

		return true;
	}

	@Override
	public boolean isPageComplete(){
		// The null check covers calls made before createControl has built the widgets.
		// Completeness is recomputed from the texts on each call rather than taken from
		// setPageComplete.
		return txtTiposiembra != null && canFlipToNextPage();
	}

	public String getTxtCantsurcos() {
		return txtCantsurcos.getText();
	}

	public String getTxtTiposiembra() {
		return tipoSiembra;
	}
	
	
	public String getTxtEpocasiembra() {
		return epocaSiembra;
	}


	public String getTxtLocalidad() {
		return localidad;
	}

	/**
	 * The field is cleared first while the local variable of the same name holds the lookup, so
	 * when no Filial is selected, filialSeleccionada stays null. The combo text is copied only
	 * when it is non-empty; otherwise an earlier designation is kept.
	 */
	private void seleccionarFilial() {
		filialSeleccionada = null;
		Filial filialSeleccionada = obtenerFilialTipoSeleccionada();
		
		if (filialSeleccionada != null )
		{
			this.filialSeleccionada = filialSeleccionada;
			// Filling the text fields does not by itself refresh the cached strings; the callers'
			// following checkFlipNextPage does that.
			txtLocalidad.setText(filialSeleccionada.getLocalidad());
			txtTiposiembra.setText(filialSeleccionada.getTipoSiembra());
			txtEpocasiembra.setText(filialSeleccionada.getEpocaSiembra());
			txtCantsurcos.setText(filialSeleccionada.getCantSurcos().toString());
		}
		if( (comboFilial.getText() != null ) && (comboFilial.getText().length() > 0 ) )
		{
			filialSeleccionadaString = comboFilial.getText();
		}
	}

	private Filial obtenerFilialTipoSeleccionada() {
		
		Filial f = null;
		// Returns the first selected element, or null when nothing in the combo's list is
		// selected.
		IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
		if (selection!=null)
		{
			 f = (Filial) selection.getFirstElement();
		}
		return f;
		
	}
	
	public Filial getFilialTipoSeleccionada() {
		
		return filialSeleccionada;
		
	}
	public String getFilialTipoSeleccionadaString() {
		
		return filialSeleccionadaString;
		
	}
	
	/**
	 * Returns the value cached by the last canFlipToNextPage call, not the live widget text.
	 */
	public String getCantsurcos() {
		return cantSurcos;
	}
	public String getTipoSiembra() {
		return tipoSiembra;
	}
	
	public CicloEnum getCiclo()
	{
		CicloEnum cicl = null;
		IStructuredSelection selection = (IStructuredSelection) comboViewerCiclo.getSelection();
		if (selection!=null)
		{
			 cicl = (CicloEnum) selection.getFirstElement();
		}
		return cicl;
		
	}
	
	/**
	 * Reads the live selection; picking <Todas> returns the placeholder object, not null.
	 */
	public TipoCosecha getTipoCosecha() {
		IStructuredSelection protocolo = (IStructuredSelection) comboViewerProtocolo.getSelection();
		
		if (protocolo!=null)
		{
			return  (TipoCosecha) protocolo.getFirstElement();
		}
		
		return null;
	}


}
