/*
 * Shows the configuration record returned by ConfiguracionController in an Eclipse view and lets
 * the user edit and save it. createPartControl builds the widgets and then calls mostrarDatos,
 * which loads the record into the configuracion field, fills each widget from it, and saves a
 * default at once for each field it finds null. The Actualizar button runs
 * actualizarConfiguracion, which copies widget values back into that same object through the
 * setear methods. After the user confirms, it persists the object and closes the view.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.action.CloseViewAction;
import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.util.Validation;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.hibernate.HibernateException;

public class ConfiguracionView extends ViewPart {

	/**
	 * The same ID is passed to CloseViewAction so that this view closes itself after a save.
	 */
	public static final String ID = "cseAgro.view.configuracion.configuracionGeneral";

	/**
	 * Used only when the stored default testigos value is null; mostrarDatos then saves it right
	 * away.
	 */
	private static final Integer DEFAULT_INICIAL_TESTIGOS = 25;
	
	private IWorkbenchWindow window;
	private ConfiguracionController configuracionController;
	private Configuracion configuracion;
	/**
	 * Both combos are filled in this array's order, so a combo selection index is also an index
	 * into this array.
	 */
	private DesignacionLetraParcelaEnum[] designacionLetras;
	
	private Composite top;
	
	private Text factorCorrecion;
	private Spinner defaultTestigos;
	
	private Combo letraUltimaParcela;
	private Combo subLetraUltimaParcela;
	private Spinner numeroUltimaParcela;
	
	private Button actualizarConfiguracion;
	
	private Font boldFont = null;

	private Label lblDefaultParcelasDe;

	private Label lblDefaultParcelasDe_1;

	private Label lblDefaultParcelasDe_f4;
	
	private Spinner defaultF2;
	private Spinner defaultF3;
	private Spinner defaultF4;
	
	@Override
	public void createPartControl(Composite parent) {
		
		configuracionController = ConfiguracionController.getInstance();
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		top = new Composite(parent,SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 25;
		layout.marginLeft = 15;
		top.setLayout(layout);
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label l = new Label(top,SWT.WRAP);
		l.setText("Factor de Corrección: ");
		l.setFont(boldFont);
		factorCorrecion = new Text(top,SWT.SINGLE|SWT.BORDER);
		factorCorrecion.setText("");
		GridData gd = new GridData();
		gd.widthHint = 250;
		factorCorrecion.setLayoutData(gd);
		
		l = new Label(top,SWT.WRAP);
		l.setText("Default Testigos: ");
		l.setFont(boldFont);
		defaultTestigos = new Spinner(top, SWT.BORDER);
		defaultTestigos.setMinimum(1);
		defaultTestigos.setMaximum(100);
		defaultTestigos.setIncrement(1);
		defaultTestigos.setPageIncrement(100);
		defaultTestigos.pack();
		
		l = new Label(top,SWT.WRAP);
		l.setText("Próxima Designación inicial:");
		l.setFont(boldFont);
		
		// Letter, sub-letter and number share one cell in the second column of top through this
		// nested 3-column grid.
		Composite compositeParcelas = new Composite(top,SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		compositeParcelas.setLayout(layout);
		

		letraUltimaParcela = new Combo(compositeParcelas, SWT.READ_ONLY);
		letraUltimaParcela.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
			}});
		letraUltimaParcela.setLayoutData(new GridData(60, 40));
		// This must be set before the combos are filled and before mostrarDatos runs, because both
		// index into it.
		this.designacionLetras = DesignacionLetraParcelaEnum.values();
		for(int i=0;i<designacionLetras.length;i++){
			letraUltimaParcela.add(designacionLetras[i].getDescripcion());			
		}
		// Selecting index 0 here keeps getSelectionIndex off -1 in the read-only combo even when
		// mostrarDatos loads nothing.
		letraUltimaParcela.select(0);

		subLetraUltimaParcela = new Combo(compositeParcelas, SWT.READ_ONLY);
		subLetraUltimaParcela.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
			}});
		subLetraUltimaParcela.setLayoutData(new GridData(60, 40));
		for(int i=0;i<designacionLetras.length;i++){
			subLetraUltimaParcela.add(designacionLetras[i].getDescripcion());			
		}
		subLetraUltimaParcela.select(0);
		
		numeroUltimaParcela = new Spinner(compositeParcelas,  SWT.BORDER);
		numeroUltimaParcela.setMinimum(1);
		// The designation number is limited to the range 1 to 999999.
		numeroUltimaParcela.setMaximum(999999);
		numeroUltimaParcela.setIncrement(1);
		numeroUltimaParcela.setPageIncrement(100);
		numeroUltimaParcela.pack();
		
		Display display = parent.getDisplay();
		
		lblDefaultParcelasDe = new Label(top, SWT.NONE);
		lblDefaultParcelasDe.setText("Default Parcelas de F2 a F3");
		
		defaultF2 = new Spinner(top, SWT.BORDER);
		defaultF2.setPageIncrement(100);
		defaultF2.setMaximum(100);
		defaultF2.setMinimum(1);
		// The 5 is only a placeholder; mostrarDatos replaces it with the stored or defaulted value
		// once a record loads.
		defaultF2.setSelection(5);
		defaultF2.setIncrement(1);
		defaultF2.pack();
		
		lblDefaultParcelasDe_1 = new Label(top, SWT.NONE);
		lblDefaultParcelasDe_1.setText("Default Parcelas de F3 a F4");
		
		defaultF3 = new Spinner(top, SWT.BORDER);
		defaultF3.setPageIncrement(100);
		defaultF3.setMaximum(100);
		defaultF3.setMinimum(1);
		defaultF3.setSelection(5);
		defaultF3.setIncrement(1);
		defaultF3.pack();
		
		lblDefaultParcelasDe_f4 = new Label(top, SWT.NONE);
		lblDefaultParcelasDe_f4.setText("Default Parcelas de F4 a F5");
		
		defaultF4 = new Spinner(top, SWT.BORDER);
		defaultF4.setPageIncrement(100);
		defaultF4.setMaximum(100);
		defaultF4.setMinimum(1);
		defaultF4.setSelection(5);
		defaultF4.setIncrement(1);
		defaultF4.pack();
		
		actualizarConfiguracion = new Button(top, SWT.PUSH);
		actualizarConfiguracion.setText("Actualizar");
		Image image = new Image(display, ConfiguracionView.class.getResourceAsStream("/icons/guardar.png"));
		actualizarConfiguracion.setImage(image);
		// This empty label fills the second column next to the button, so the 2-column grid row is
		// complete.
		new Label(top, SWT.NONE);
		actualizarConfiguracion.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizarConfiguracion();
			}});
		
		// This call comes after every widget is created, because mostrarDatos writes into all of
		// them.
		mostrarDatos();
		setPartName("Configuración General");
	}

	/**
	 * Returns false after an information dialog when the trimmed text is empty or
	 * Validation.validDoubleNumber rejects it, and leaves configuracion untouched in that case.
	 * For example, " 1.5 " is trimmed to "1.5" and stored as 1.5.
	 */
	private boolean setearFactorCorrecion() {
		String number = factorCorrecion.getText().trim();
		if (number.length() == 0){
			MessageDialog.openInformation(window.getShell(),"Información","Debe ingresar un número."); 
			return false;
		}
		if(!Validation.validDoubleNumber(number)){
			MessageDialog.openInformation(window.getShell(),"Información","Debe ingresar un número válido."); 
			return false;
		}
		configuracion.setFactorCorrecion(new Double(number));
		return true;
	}

	private void setearDefaultTestigos(){
		configuracion.setDefaultTestigos(defaultTestigos.getSelection());
	}
	
	/**
	 * Maps each combo index back to its enum constant through designacionLetras; for example,
	 * index 2 stores designacionLetras[2].
	 */
	private void setearConfiguracionUltimaParcela(){
		configuracion.setUltimaLetraDesignacionParcela(designacionLetras[letraUltimaParcela.getSelectionIndex()]);
		configuracion.setUltimoNumeroDesignacionParcela(numeroUltimaParcela.getSelection());
		configuracion.setUltimaSubLetraDesignacionParcela(designacionLetras[subLetraUltimaParcela.getSelectionIndex()]);
	}
	
	private void setearDefaultParcelas(){
		configuracion.setCantidadParcelasDefaultF2(defaultF2.getSelection());
		configuracion.setCantidadParcelasDefaultF3(defaultF3.getSelection());
		configuracion.setCantidadParcelasDefaultF4(defaultF4.getSelection());
	}

	/**
	 * On a HibernateException an error dialog shows, and configuracion keeps its previous value;
	 * on the first call that is null, so the widgets keep their initial values.
	 */
	private void mostrarDatos(){

		try {
			configuracion = configuracionController.obtenerConfiguracion();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(),"Error","Ocurrio el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas." );
		}
		if (configuracion!=null){
			factorCorrecion.setText(configuracion.getFactorCorrecion().toString());
			
			// Missing values get a default that is saved right away
			if (configuracion.getDefaultTestigos() == null) {
				configuracion.setDefaultTestigos(DEFAULT_INICIAL_TESTIGOS);
				configuracionController.actualizar(configuracion);
			}
			
			defaultTestigos.setSelection(configuracion.getDefaultTestigos());
			
			DesignacionLetraParcelaEnum letraDesignacionParcela = configuracion.getUltimaLetraDesignacionParcela();
			int posicion = 0;
			
			// A missing letter becomes A and the number is reset to 1, and both are persisted
			// before display.
			if (letraDesignacionParcela == null) {
				letraDesignacionParcela = DesignacionLetraParcelaEnum.A;
				configuracion.setUltimaLetraDesignacionParcela(letraDesignacionParcela);
				configuracion.setUltimoNumeroDesignacionParcela(1);
				configuracionController.actualizar(configuracion);
			}
			// The loop stops once posicion is nonzero. If the letter sits at index 2, posicion
			// becomes 2 and the scan ends. A match at index 0, or no match at all, leaves posicion
			// at 0, which selects the first item.
			for(int i=0;i<designacionLetras.length&&posicion==0;i++){
				if (this.designacionLetras[i]==letraDesignacionParcela){
					posicion = i; 
				}
			}
			letraUltimaParcela.select(posicion);
			
			//subletra
			DesignacionLetraParcelaEnum subletraDesignacionParcela = configuracion.getUltimaSubLetraDesignacionParcela();
			posicion = 0;
			
			// Unlike the letter, a missing sub-letter defaults to A without resetting the number.
			if (subletraDesignacionParcela == null) {
				subletraDesignacionParcela = DesignacionLetraParcelaEnum.A;
				configuracion.setUltimaSubLetraDesignacionParcela(subletraDesignacionParcela);
				configuracionController.actualizar(configuracion);
			}
			for(int i=0;i<designacionLetras.length&&posicion==0;i++){
				if (this.designacionLetras[i]==subletraDesignacionParcela){
					posicion = i; 
				}
			}
			subLetraUltimaParcela.select(posicion);
			
			numeroUltimaParcela.setSelection(configuracion.getUltimoNumeroDesignacionParcela());

			// Each null count is defaulted and saved with its own actualizar call. F2 and F4
			// default to 5, while F3 defaults to 1, even though its spinner starts at 5.
			if(configuracion.getCantidadParcelasDefaultF2() == null){
				configuracion.setCantidadParcelasDefaultF2(5);
				configuracionController.actualizar(configuracion);
			}
			defaultF2.setSelection(configuracion.getCantidadParcelasDefaultF2());

			if(configuracion.getCantidadParcelasDefaultF3() == null){
				configuracion.setCantidadParcelasDefaultF3(1);
				configuracionController.actualizar(configuracion);
			}
			defaultF3.setSelection(configuracion.getCantidadParcelasDefaultF3());
			
			if(configuracion.getCantidadParcelasDefaultF4() == null){
				configuracion.setCantidadParcelasDefaultF4(5);
				configuracionController.actualizar(configuracion);
			}
			defaultF4.setSelection(configuracion.getCantidadParcelasDefaultF4());			
		}		
	}
	
	@Override
	public void setFocus() {
	}

	/**
	 * The factor is checked first, so an invalid factor stops the update before any other field
	 * changes. Once it passes, all widget values are written into configuracion before the
	 * confirmation dialog. If the user cancels, the in-memory object keeps the new values but
	 * nothing is persisted and the view stays open.
	 */
	private void actualizarConfiguracion(){
		if (!setearFactorCorrecion()) return;
		setearDefaultTestigos();
		setearConfiguracionUltimaParcela();
		setearDefaultParcelas();
		if(MessageDialog.openConfirm(window.getShell(),"Atención","Desea guardar la nueva configuración?")){
			configuracionController.actualizar(configuracion);
			// After a confirmed save, the view closes itself by its own ID.
			CloseViewAction action = new CloseViewAction(window, "Close View", ID, null);
			action.run();
		}
	}
	
}
