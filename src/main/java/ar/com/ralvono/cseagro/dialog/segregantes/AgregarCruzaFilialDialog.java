/*
 * Modal dialog that inserts a chosen Cruza into a filial's plot list (FilialCruza) at a user-given
 * plot number and renumbers the rest of the list. createDialogArea builds the plot spinner, the
 * year combo and the cross combo, and picking a year reloads the crosses through
 * actualizarComboCruzas. On Agregar, buttonPressed checks the plot, year and cross in that order.
 * agregarCruza then loads the filial's crosses for that year, renumbers them consecutively with
 * the new cross slotted in, and saves the whole list through FilialesController. nroParcelaFilial
 * keeps the constructor's starting plot, while nroParcelaInicial follows the spinner.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.util.ScreenSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchWindow;

public class AgregarCruzaFilialDialog extends Dialog {
	private static final int VOLVER = 999;
	private static final int AGREGAR = 1;
	private CruzaController controller = null;
	
	private AnioController anioController;
	private IWorkbenchWindow window;
	/**
	 * Tracks the spinner's current value through its modify listener; the getter exposes it to the
	 * caller.
	 */
	private Integer nroParcelaInicial = null;
	/**
	 * Starting plot given to the constructor and never changed; it is the lowest accepted plot and
	 * the first number used when renumbering.
	 */
	private Integer nroParcelaFilial = null;
	private Spinner nroParcela;
	private Testigo testigo = null;
	private Composite composite;
	private Font boldFont;
	private Filial filial;
	/**
	 * Year whose crosses fill the cross combo; it keeps the constructor value until the user picks
	 * another year.
	 */
	private Anio anio;
	private Combo comboAnio;
	private ComboViewer comboViewerAnio;
	private Combo comboCruza;
	private ComboViewer comboViewerCruza;
	
	public AgregarCruzaFilialDialog(Shell parentShell, IWorkbenchWindow window, Filial filial, Anio anio, Integer parcelaInicial) {
		super(parentShell);
		this.window = window;
		this.filial = filial;
		this.anio = anio;
		this.nroParcelaInicial= parcelaInicial;
		this.nroParcelaFilial = parcelaInicial;
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Agregar Nueva Cruza");
		newShell.setSize(new Point(280, 220));
		newShell.setLocation(ScreenSize.getLocationX(280),ScreenSize.getLocationY(220));
		newShell.setImage(ImageDescriptor.createFromFile(AgregarCruzaFilialDialog.class, "/icons/agregar.png").createImage());
	}
	
	protected Control createDialogArea(Composite parent) {
		controller = CruzaController.getInstance();
		anioController = AnioController.getInstance();
		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		
		 boldFont = JFaceResources.getFontRegistry().getBold( JFaceResources.DEFAULT_FONT );
		
		Label t = new Label(composite, SWT.WRAP);
		t.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false,2,1));
		t.setText("Indicar el número de parcela.");

		Label l = new Label(composite, SWT.WRAP);
		l.setText("Nro Parcela:");
		l.setFont(boldFont);
		
		gridData = new GridData();
		gridData.widthHint = 130;
		
		nroParcela = new Spinner(composite, SWT.BORDER );
		// Spinner arguments are selection, minimum, maximum, digits, increment and page increment,
		// so plots run from the starting plot to 99999 in whole steps.
		nroParcela.setValues(nroParcelaInicial ,nroParcelaInicial,99999, 0, 1, 10);
		nroParcela.pack();
		nroParcela.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				nroParcelaInicial = nroParcela.getSelection();
			}
		});
		nroParcelaInicial = nroParcela.getSelection();
		
		l = new Label(composite, SWT.WRAP);
		l.setText("Año CB");
		l.setFont(boldFont);
		
		comboAnio = new Combo(composite, SWT.READ_ONLY );
		comboAnio.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// The listener updates anio first because actualizarComboCruzas loads the crosses for that
		// field.
		comboAnio.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e){

			}
			public void widgetSelected(SelectionEvent e) {
				anio = obtenerAnioSeleccionado();
				actualizarComboCruzas();
			}
		});
		comboViewerAnio = new ComboViewer(comboAnio);
		comboViewerAnio.setContentProvider(new ArrayContentProvider());
		comboViewerAnio.setLabelProvider(new AnioLabelProvider());
		
		l = new Label(composite, SWT.WRAP);
		l.setText("Cruza");
		l.setFont(boldFont);
		
		comboCruza = new Combo(composite, SWT.READ_ONLY );
		comboCruza.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		comboViewerCruza = new ComboViewer(comboCruza);
		comboViewerCruza.setContentProvider(new ArrayContentProvider());
		comboViewerCruza.setLabelProvider(new CruzaLabelProvider());

		nroParcela.setFocus();
		
		// Years must be loaded before seleccionarAnio scans the combo items, and a year must be
		// selected before the crosses are loaded.
		comboViewerAnio.setInput(anioController.obtenerAnios());

		seleccionarAnio();
		actualizarComboCruzas();
		return parent;
	}

	/**
	 * Selects the combo entry whose label equals the year's string form. With no match it falls
	 * back to the last entry, and with no entries nothing is selected. Selecting from code does
	 * not fire the listener, so anio is not changed here.
	 */
	private void seleccionarAnio() {
		for (int i = 0; i < comboAnio.getItemCount(); i++) {
			if (comboAnio.getItem(i).equals(anio.getAnio().toString())) {
				comboAnio.select(i);
				return;
			}
		}
		if (comboAnio.getItemCount() > 0) {
			comboAnio.select(comboAnio.getItemCount() - 1);
		}
	}
	
	private void actualizarComboCruzas() {
		// Clearing the input first empties the combo, then the crosses of anio are loaded. The
		// first one is preselected so the combo is not blank whenever any crosses exist.
		comboViewerCruza.setInput(null);
		comboViewerCruza.setInput(controller.obtenerCruzas(anio));
		if (comboCruza.getItemCount() > 0) {
			comboCruza.select(0);
		}
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, AGREGAR, "Agregar", true);
		createButton(parent, VOLVER, "Volver", false);
		Display display  = window.getShell().getDisplay();
		Image image = new Image(display, AgregarCruzaFilialDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(AGREGAR).setImage(image);
		image = new Image(display, AgregarCruzaFilialDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
	}
	
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
			case VOLVER:
				close();
				break;
			case AGREGAR:
				// Checks run in the order plot, year, cross; each failure shows an error, focuses
				// the offending control and breaks without closing. For example, with a starting
				// plot of 10, typing 9 is rejected.
				if (Integer.valueOf(nroParcela.getText()).intValue() < this.nroParcelaFilial.intValue()){
					MessageDialog.openError(window.getShell(), "Error", "El número de parcela ingresado no es válido. Debe ser mayor a " + this.nroParcelaFilial.toString());
					nroParcela.setFocus();
					break;
				}
				if (obtenerAnioSeleccionado() == null){
					MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar un Año");
					comboAnio.setFocus();
					break;
				}	
				if (obtenerCruzaSeleccionada() == null){
					MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una Cruza");
					comboCruza.setFocus();
					break;
				}	
				
				
				// The dialog closes only when agregarCruza returns true.
				if (agregarCruza()){
					close();
				} else {
					MessageDialog.openInformation(window.getShell(), "Información", "La cruza no se pudo agregar a la filial!. Verifique.");
				}
				break;
		}
	}
	
	private Anio obtenerAnioSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) comboViewerAnio.getSelection();
		Anio a = (Anio) selection.getFirstElement();
		return a;
	}
	
	private Cruza obtenerCruzaSeleccionada() {
		IStructuredSelection selection = (IStructuredSelection) comboViewerCruza.getSelection();
		Cruza c = (Cruza) selection.getFirstElement();
		return c;
	}
	
	// Renumera las cruzas de la filial insertando la cruza seleccionada en la parcela indicada
	private boolean agregarCruza() {
		// Builds a new numbering for every cross of the filial instead of editing a single row, so
		// the saved list replaces the old order.
		FilialesController filialController = FilialesController.getInstance();
		List<FilialCruza> cruzasTestigos = new ArrayList<FilialCruza>();
		Integer nuevoNroParcela = nroParcelaFilial;
		boolean continua = true;
		Anio a = obtenerAnioSeleccionado();
		Cruza cruza = obtenerCruzaSeleccionada();
		List<FilialCruza> fcruzas = new ArrayList<FilialCruza>();
		
		// Crosses are read for the year currently selected in the combo, then sorted by plot
		// ascending so renumbering follows their existing order.
		fcruzas = filialController.obtenerFilialCruzas(a, filial);
		Collections.sort(fcruzas, new Comparator<FilialCruza>(){
			public int compare(FilialCruza o1, FilialCruza o2) { return o1.getNroParcela() - o2.getNroParcela(); }
		});
		
		// Each existing cross gets the next consecutive number starting from nroParcelaFilial. The
		// first cross whose plot is at or above the typed plot lets the new cross take the current
		// number ahead of it, and continua turns false so the insertion happens once. Example:
		// plots 10, 11, 12, start 10, typed 11 give 10, the new cross at 11, then the old 11 and
		// 12 moved to 12 and 13.
		for (FilialCruza fc : fcruzas) {
			System.out.println(fc.getNroParcela());
			if ( fc.getNroParcela().intValue() >= Integer.valueOf(nroParcela.getText()).intValue() && continua ){
				// agregamos la cruza
				FilialCruza cruzaTestigo = null;
				cruzaTestigo = new FilialCruza(filial, cruza, nuevoNroParcela);
				
				cruzaTestigo.setDesignacion(cruza.getDesignacion());
				cruzaTestigo.setPedigree(cruza.getPedigree());
				cruzaTestigo.setTestigo(null);
				cruzasTestigos.add(cruzaTestigo);
				nuevoNroParcela = nuevoNroParcela + 1;
				continua = false;
			}
			// Crosses before the insertion point are renumbered too, so any gaps in the stored
			// numbering are closed.
			fc.setNroParcela(nuevoNroParcela);
			cruzasTestigos.add(fc);
			nuevoNroParcela = nuevoNroParcela + 1;
		}
		
		// No existing plot reached the typed number, or the list was empty, so the new cross takes
		// the next consecutive number rather than the typed one. For example, plots 10 to 12 with
		// 20 typed place it at 13, and an empty list places it at the starting plot.
		if (continua){
			// agregamos la cruza al final
			FilialCruza cruzaTestigo = null;
			cruzaTestigo = new FilialCruza(filial, cruza, nuevoNroParcela);
			
			cruzaTestigo.setDesignacion(cruza.getDesignacion());
			cruzaTestigo.setPedigree(cruza.getPedigree());
			cruzasTestigos.add(cruzaTestigo);
		}
		
		// The list is sorted by the new numbers and passed whole to actualizarFilialesCruza; the
		// success message appears only when that call returns true.
		if (cruzasTestigos.size() > 0) {
			// ordenar cruzas testigos
			Collections.sort(cruzasTestigos, new Comparator<FilialCruza>(){
				public int compare(FilialCruza o1, FilialCruza o2) {
					return o1.getNroParcela() - o2.getNroParcela();
				}
	        });
			
			// persistir la nueva lista de cruzas
			if (filialController.actualizarFilialesCruza(filial, cruzasTestigos)) {
				MessageDialog.openInformation(window.getShell(), "Información", "Se agrego la cruza a la filial!");	
			}
		}
		
		return true;
	}

	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Returns the spinner's last value, which can differ from the constructor's starting plot.
	 */
	public Integer getNroParcelaInicial() {
		return nroParcelaInicial;
	}

	public void setNroParcelaInicial(Integer nroParcelaInicial) {
		this.nroParcelaInicial= nroParcelaInicial;
	}

	public Testigo getTestigo() {
		return testigo;
	}

	public void setTestigo(Testigo testigo) {
		this.testigo = testigo;
	}
	
	/**
	 * Label provider for the cross combo; its listener methods ignore their arguments, so viewers
	 * get no label-change notices.
	 */
	class CruzaLabelProvider extends EventManager implements ILabelProvider {
		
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
		
		/**
		 * Shows designation and pedigree. When the pedigree is empty, the parents' getCruza values
		 * joined by a slash take its place; for example, designation X with parents A and B shows
		 * "X - A/B".
		 */
		public String getText(Object element) {
			Cruza c =(Cruza) element;
			String p = c.getPedigree();
			if (p.length() == 0) {
				p = c.getMadre().getCruza() + "/" + c.getPadre().getCruza(); 
			}
			return c.getDesignacion() + " - " + p;
		}
	}
}
