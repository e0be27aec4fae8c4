/*
 * Defines the second page of the F3 generation wizard, where the user picks or types a filial name
 * and enters sowing type, sowing season, furrow count, locality and a protocol (harvest type).
 * createControl builds the widgets and fills the two combos from the filial and harvest-type
 * controllers. The separate closure classes receive this page and reach its widgets and fields
 * through the static access helpers at the end. Choosing an existing filial copies its stored
 * values into the text fields. canFlipToNextPage both validates the inputs and copies them into
 * the fields that page 3 reads through the public getters.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f3;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TipoCosechaController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.TipoCosecha;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class GenerarF3Page2 extends WizardPage {
	
		/**
		 * Stored by the constructor and not read anywhere else in this class.
		 */
		private IWorkbenchWindow window = null;

		private Anio anioFilial = null;
		private Text txtCantsurcos;
		/**
		 * Snapshot of the furrow-count text, taken only when canFlipToNextPage succeeds; stays
		 * null until then.
		 */
		private String cantSurcos;
		private Text txtTiposiembra;
		private Text txtEpocasiembra;
		private Text txtLocalidad;
		
		private FilialesController filialController = null;
		private TipoCosechaController tipoCosechaController;
		private ComboViewer comboViewerProtocolo;

		/**
		 * Written both by canFlipToNextPage and by the protocol selection closure through
		 * access$8.
		 */
		private TipoCosecha tipoCosecha;
		/**
		 * This field, localidad and epocaSiembra hold the untrimmed text as of the last successful
		 * canFlipToNextPage call, so " x " is kept with its spaces.
		 */
		private String tipoSiembra;
		private String localidad;
		private String epocaSiembra;
		private Combo comboFilial;
		private ComboViewer comboViewer;
		/**
		 * Set only by seleccionarFilial; cleared whenever a new selection has no Filial element.
		 */
		private Filial filialSeleccionada;
		/**
		 * Written by the closures through access$1 and exposed by getFilialTipoSeleccionadaString.
		 */
		private String filialSeleccionadaString;
		/**
		 * Create the wizard page.
		 */
		public GenerarF3Page2(IWorkbenchWindow window, Anio anioFilial, Boolean vv) {
			// anioFilial and its year must be non-null, because both the page name and the title
			// call toString on the year.
			super("Generacion de Filiales F3para el Año " + anioFilial.getAnio().toString() );
			setTitle("Generacion de Filiales F3 para el Año " + anioFilial.getAnio().toString());
			setDescription("Seleccione un año, las cruzas que generaran F3 y presione Finish");
			this.window = window;
			this.anioFilial = anioFilial;
			
			//Inicializo Controllers
			tipoCosechaController = TipoCosechaController.getInstance();
			// Both controllers are shared singletons obtained through getInstance.
			filialController = FilialesController.getInstance();
			setPageComplete(false);
		}

		/**
		 * Create contents of the wizard page.
		 * @param parent
		 */
		public void createControl(Composite parent) {
			// The container uses a two-column grid, so each row is a right-aligned label followed
			// by its input control.
			Composite container = new Composite(parent, SWT.BORDER);
			setControl(container);
			container.setLayout(new GridLayout(2, false));
			
			//Listener para que solo acepte valores numericos.
			VerifyListener soloNumeros = new GenerarF3Page2Closure(this);
			
			Label lblDenominacon = new Label(container, SWT.NONE);
			lblDenominacon.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblDenominacon.setText("Denominación:");
			
			// SWT.NONE leaves the combo editable, so the user can type a name that is not in the
			// list as well as pick an existing filial.
			comboFilial = new Combo(container, SWT.NONE);
			GridData gd_comboFilial = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_comboFilial.widthHint = 150;
			gd_comboFilial.minimumWidth = 150;
			comboFilial.setLayoutData(gd_comboFilial);
			comboFilial.addFocusListener(new GenerarF3Page2Closure2(this));
			comboFilial.setToolTipText("Seleccione una Filial existente o Ingrese una denominacion nueva para crear.");
			// The viewer wraps the same Combo that already carries the focus and selection
			// listeners.
			comboViewer = new ComboViewer(comboFilial);
			comboFilial.addSelectionListener(new GenerarF3Page2Closure3(this));
			
			// Content Provider
			comboViewer.setContentProvider(new ArrayContentProvider());
			// Label Provider
			comboViewer.setLabelProvider(new GenerarF3Page2Closure4(this));
			// Only F3 filials for the wizard's year are loaded as the combo's choices.
			List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
			filSeleccionada.add(FilialesEnum.F3);
			List<Filial> filiales = filialController.obtenerFilialesCabecera(anioFilial,filSeleccionada);
			comboViewer.setInput(filiales);
			
			
			Label lblTipoDeSiembra = new Label(container, SWT.NONE);
			lblTipoDeSiembra.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblTipoDeSiembra.setText("Tipo de Siembra:");
			
			txtTiposiembra = new Text(container, SWT.BORDER);
			GridData gd_txtTiposiembra = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			gd_txtTiposiembra.minimumWidth = 50;
			gd_txtTiposiembra.widthHint = 150;
			txtTiposiembra.setLayoutData(gd_txtTiposiembra);
			
			txtTiposiembra.addKeyListener(new GenerarF3Page2Closure5(this));
			
			Label lblEpocaDeSiembra = new Label(container, SWT.NONE);
			lblEpocaDeSiembra.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblEpocaDeSiembra.setText("Epoca de Siembra:");
			
			txtEpocasiembra = new Text(container, SWT.BORDER);
			GridData gd_txtEpocasiembra = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			gd_txtEpocasiembra.minimumWidth = 50;
			gd_txtEpocasiembra.widthHint = 150;
			txtEpocasiembra.setLayoutData(gd_txtEpocasiembra);
			txtEpocasiembra.addKeyListener(new GenerarF3Page2Closure6(this));
			
			Label lblCantSurcos = new Label(container, SWT.NONE);
			lblCantSurcos.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblCantSurcos.setText("Cant Surcos:");
			
			// Besides its key listener, this field also gets the numeric-only verify listener
			// created above.
			txtCantsurcos = new Text(container, SWT.BORDER);
			GridData gd_txtCantsurcos = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			gd_txtCantsurcos.minimumWidth = 50;
			gd_txtCantsurcos.widthHint = 100;
			txtCantsurcos.setLayoutData(gd_txtCantsurcos);
			
			txtCantsurcos.addKeyListener(new GenerarF3Page2Closure7(this));
			txtCantsurcos.addVerifyListener( soloNumeros );
			
			Label lblLocalidad = new Label(container, SWT.NONE);
			lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblLocalidad.setText("Localidad:");
			
			txtLocalidad = new Text(container, SWT.BORDER);
			GridData gd_txtLocalidad = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
			gd_txtLocalidad.minimumWidth = 50;
			gd_txtLocalidad.widthHint = 150;
			txtLocalidad.setLayoutData(gd_txtLocalidad);
			txtLocalidad.addKeyListener(new GenerarF3Page2Closure8(this));
			
			Label lblProtocolo = new Label(container, SWT.NONE);
			lblProtocolo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			lblProtocolo.setText("Protocolo:");
			
			// The protocol combo is read-only, so its selection is always one of the harvest types
			// from the controller, or none.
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
			comboViewerProtocolo.addSelectionChangedListener(new GenerarF3Page2Closure9(this));
			
		}
		
		/**
		 * The result of canFlipToNextPage is discarded; the call is made for its side effect of
		 * snapshotting the inputs. updateButtons then makes the dialog query the page again to
		 * enable or disable Next.
		 */
		protected void checkFlipNextPage()
		{
			canFlipToNextPage();
			getWizard().getContainer().updateButtons();
		}
		
		/**
		 * Returns false at the first field that is blank after trimming (for example "   "), or
		 * when no protocol is selected. Only when every check passes are the raw texts and the
		 * selected protocol copied into the snapshot fields.
		 */
		public boolean canFlipToNextPage()
		{
			if (getTxtTiposiembra().trim().length() == 0) return false;
			if (getTxtCantsurcos().trim().length() == 0) return false;
			if (getTxtEpocasiembra().trim().length() == 0) return false;
			if (getTxtLocalidad().trim().length() == 0) return false;
			IStructuredSelection selection = (IStructuredSelection) comboViewerProtocolo.getSelection();
			TipoCosecha tc = (TipoCosecha) selection.getFirstElement();
			if (tc == null) return false;
			tipoSiembra = getTxtTiposiembra();
			localidad = getTxtLocalidad();
			epocaSiembra = getTxtEpocasiembra();
			cantSurcos = getTxtCantsurcos();
			tipoCosecha = getComboTipoCosecha();
			return true;
		}
		@Override
		public boolean isPageComplete() {
			return true;
		}

		/**
		 * Reads the live selection of the protocol combo and returns null when nothing is
		 * selected.
		 */
		public TipoCosecha getComboTipoCosecha() {
			TipoCosecha tipoCosecha = null;
			IStructuredSelection selection = (IStructuredSelection) comboViewerProtocolo.getSelection();
			tipoCosecha = (TipoCosecha) selection.getFirstElement();
			return tipoCosecha;
		}

		/**
		 * Returns the stored value, which may lag behind the combo until canFlipToNextPage or the
		 * selection closure updates it.
		 */
		public TipoCosecha getTipoCosecha() {
			return tipoCosecha;
		}

		@Override
		public IWizardPage getNextPage() {
			// The cast requires that this page belongs to a GenerarF3Wizard. onEnterPage runs on
			// page 3 every time this method is called, before the page is returned.
			GenerarF3Page3 page = ((GenerarF3Wizard) getWizard()).getPage3();
			page.onEnterPage();
			return page;
		}

		/**
		 * Builds an OK status that is never stored or returned.
		 */
		public void handleEvent(final Event event) {
		    final IStatus status;
		    String msg = ""; //$NON-NLS-1$
		    status = new Status(IStatus.OK, "not_used", 0, msg, null); //$NON-NLS-1$
		}

		private String getTxtCantsurcos() {
			return this.txtCantsurcos.getText();
		}
		
		public String getCantsurcos() {
			return this.cantSurcos;
		}

		public String getTxtTiposiembra() {
			return this.txtTiposiembra.getText();
		}
		private String getTxtEpocasiembra() {
			return this.txtEpocasiembra.getText();
		}

		private String getTxtLocalidad() {
			return this.txtLocalidad.getText();
		}

		public String getTipoSiembra() {
			return this.tipoSiembra;
		}

		public String getLocalidad() {
			return this.localidad;
		}

		public String getEpocaSiembra() {
			return this.epocaSiembra;
		}
		
		/**
		 * Clears the field first, so a selection with no Filial element leaves no stale filial
		 * behind. The local variable shadows the field. When a filial is found, its locality,
		 * sowing type, season and furrow count overwrite whatever the user typed.
		 */
		private void seleccionarFilial() {
			filialSeleccionada = null;
			Filial filialSeleccionada = obtenerFilialTipoSeleccionada();
			if (filialSeleccionada != null) {
				System.out.println("Filial Seleccionada Desc: " + filialSeleccionada.getDescripcion());
				System.out.println("Filial Seleccionada Obj: " + filialSeleccionada.toString());
				this.filialSeleccionada = filialSeleccionada;
				txtLocalidad.setText(filialSeleccionada.getLocalidad());
				txtTiposiembra.setText(filialSeleccionada.getTipoSiembra());
				txtEpocasiembra.setText(filialSeleccionada.getEpocaSiembra());
				txtCantsurcos.setText(filialSeleccionada.getCantSurcos().toString());
				
			}
		}
		
		
		/**
		 * Returns the first element of the filial viewer's selection, or null when the selection
		 * is empty.
		 */
		private Filial obtenerFilialTipoSeleccionada() {
			Filial f = null;
			IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
			if (selection != null) {
				f = (Filial) selection.getFirstElement();
			}
			return f;
		}
		
		public String getFilialTipoSeleccionadaString() {
			return this.filialSeleccionadaString;
		}
		
		
		@SuppressWarnings("unused")
		private TipoCosecha obtenerTipoCosechaSeleccionado() {
			IStructuredSelection selection = (IStructuredSelection) comboViewerProtocolo.getSelection();
			TipoCosecha tc = (TipoCosecha) selection.getFirstElement();
			return tc;
		}
		
		public Filial getFilialTipoSeleccionada() {
			return this.filialSeleccionada;
		}

		/**
		 * Static helpers that give the closure classes read access to this page's widgets and
		 * write access to selected fields. Each one takes the page instance as its argument.
		 */
		static Combo access$0(GenerarF3Page2 page) {
			return page.comboFilial;
		}

		static void access$1(GenerarF3Page2 page, String filialSeleccionadaString) {
			page.filialSeleccionadaString = filialSeleccionadaString;
		}

		static ComboViewer access$2(GenerarF3Page2 page) {
			return page.comboViewer;
		}

		/**
		 * Lets a closure run the private fill-from-filial logic.
		 */
		static void access$3(GenerarF3Page2 page) {
			page.seleccionarFilial();
		}

		static Text access$4(GenerarF3Page2 page) {
			return page.txtEpocasiembra;
		}

		static Text access$5(GenerarF3Page2 page) {
			return page.txtTiposiembra;
		}

		static Text access$6(GenerarF3Page2 page) {
			return page.txtCantsurcos;
		}

		static Text access$7(GenerarF3Page2 page) {
			return page.txtLocalidad;
		}

		/**
		 * Lets the protocol selection closure store the chosen harvest type directly, without
		 * waiting for canFlipToNextPage.
		 */
		static void access$8(GenerarF3Page2 page, TipoCosecha tipoCosecha) {
			page.tipoCosecha = tipoCosecha;
		}
}
