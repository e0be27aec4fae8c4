/*
 * First wizard page: the user narrows the trials by year and season, views one trial's details and
 * picks a repetition number. Choosing a year or season reloads the trial list through
 * buscarEnsayos. Choosing a trial refills the detail labels and the repetition list through
 * mostrarDescripciones. Each of these marks the page incomplete. Only picking a repetition fills
 * the second page's table through page2.rellenarTabla and completes the page, so Next stays
 * disabled until then. The wizard reads the selected trial and the public-labels choice back
 * through the getters.
 */
package ar.com.ralvono.cseagro.wizard.etiquetas;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.provider.label.EnsayoLabelProvider;
import ar.com.ralvono.cseagro.provider.label.EpocaLabelProvider;

import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class EtiquetasIndividualesPage1 extends WizardPage {

	public static final String DATE_PATTERN = "dd/MM/yyyy";

	/**
	 * The second page, passed in by the wizard so that a repetition choice here can fill its
	 * table.
	 */
	private EtiquetasIndividualesPage2 page2;

	private Ensayo ensayo = null;
	private Epoca epoca = null;
	private EnsayoController ensayoController = null;
	/**
	 * One-based repetition number chosen in the combo, or null when nothing is selected.
	 */
	private Integer nroRepeticion = null;
	private List<Ensayo> ensayos = null; 

	private IWorkbenchWindow window;

	private Composite container;
	private Combo anioCombo;
	private Combo epocaCombo;
	private ComboViewer epocaComboViewer;
	private Combo nombreEnsayoCombo;
	private ComboViewer nombreEnsayoComboViewer;
	private Label descripcionEnsayoLabel;
	private Label localidadEnsayoLabel;
	private Label fechaSiembraEnsayoLabel;
	private Label parcelaInicialEnsayoLabel;
	private Combo numeroRepeticionCombo;
	private Label cantidadCruzasEnsayoLabel;
	private Font boldFont;

	private Button datosPublicos;
	/**
	 * Starts true and changes only through the checkbox, which is created only for the
	 * field-labels variant; otherwise the getter always returns true.
	 */
	private boolean datosPublicosSelection = true;

	private boolean isEtiquetasCampoWizard;

	/**
	 * Formats the sowing date as day/month/year for its detail label.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

	public EtiquetasIndividualesPage1(IWorkbenchWindow window, EtiquetasIndividualesPage2 page2, boolean isEtiquetasCampoWizard) {
		super("Primer Paso");
		this.setTitle("Seleccione un Ensayo");
		this.setDescription("Seleccione un ensayo y presione Next.");
		this.window = window;
		this.page2 = page2;
		this.isEtiquetasCampoWizard = isEtiquetasCampoWizard;
	}

	/**
	 * Builds the controls top to bottom in a two-column grid, each bold caption followed by its
	 * widget, then loads the trials for the first year and first season.
	 */
	public void createControl(Composite parent) {
		ensayoController = EnsayoController.getInstance();
		ensayoController.setEnsayo(ensayo);

		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout( layout );
		layout.numColumns = 2;
		
		boldFont = JFaceResources.getFontRegistry().getBold( JFaceResources.DEFAULT_FONT );

		Label label = new Label(container, SWT.NULL);
		label.setText("Año:");
		label.setFont(boldFont);

		anioCombo = new Combo(container, SWT.READ_ONLY);
		anioCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// A year change reloads the trial list for the new year and the current season; the
			// page stays incomplete until a repetition is picked again.
			public void widgetSelected(SelectionEvent e) {
				buscarEnsayos();
				setPageComplete(false);				
			}
		});	
			
		List<Integer> anios = null;
		// A database error is shown to the user and leaves anios null, which then ends in the
		// empty-list branch below.
		try {
			anios = ensayoController.obtenerAnios();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
		}
		if (anios != null) {
			for (Integer anio: anios) {
				anioCombo.add(anio.toString());
			}
		}
		// With no years there is nothing to pick: after the message the page is disposed and the
		// method returns before the other widgets are built or setControl is called.
		if (anioCombo.getItemCount() == 0) {
			MessageDialog.openInformation(window.getShell(), "Información", "No hay ensayos dados de alta.");
			dispose();
			setPageComplete(false);
			return;
		}
		anioCombo.select(0);


		label = new Label(container, SWT.NULL);
		label.setText("Epoca:");
		label.setFont(boldFont);

		epocaCombo = new Combo(container, SWT.READ_ONLY);
		epocaCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Maps the combo index back to the Epoca held by the viewer, then reloads the
				// trials for that season.
				epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
				buscarEnsayos();
				setPageComplete(false);				
			}
		});

		epocaComboViewer = new ComboViewer(epocaCombo);
		epocaComboViewer.setContentProvider(new ArrayContentProvider());
		epocaComboViewer.setLabelProvider(new EpocaLabelProvider());

		List<Epoca> epocas = EpocasController.getInstance().obtenerEpocas();
		epocaComboViewer.setInput(epocas);
		// Starts on the first season so that the first trial search has a value.
		epocaCombo.select(0);
		epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		epocaCombo.setLayoutData(gd);

		label = new Label(container, SWT.NULL);
		label.setText("Nombre:");
		label.setFont(boldFont);

		nombreEnsayoCombo = new Combo(container, SWT.READ_ONLY);
		nombreEnsayoCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Selecting a trial refreshes its details and rebuilds the repetition list with
				// nothing chosen, so Next is disabled until a repetition is picked.
				ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
				mostrarDescripciones();
				setPageComplete(false);				
			}
		});

		nombreEnsayoComboViewer = new ComboViewer(nombreEnsayoCombo);
		nombreEnsayoComboViewer.setContentProvider(new ArrayContentProvider());
		nombreEnsayoComboViewer.setLabelProvider(new EnsayoLabelProvider());
		
		// Uses the text of the preselected year, e.g. "2010" becomes Integer 2010, together with
		// the first season.
		ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()), epoca);
		
		nombreEnsayoComboViewer.setInput(ensayos);
		nombreEnsayoCombo.setLayoutData(gd);

		Label l = new Label(container, SWT.WRAP);
		l.setText("Descripción:");
		l.setFont(boldFont);

		descripcionEnsayoLabel = new Label(container, SWT.WRAP);


		l = new Label(container, SWT.WRAP);
		l.setText("Localidad:");
		l.setFont(boldFont);

		localidadEnsayoLabel = new Label(container, SWT.WRAP);

		l = new Label(container, SWT.WRAP);
		l.setText("Fecha Siembra:");
		l.setFont(boldFont);

		fechaSiembraEnsayoLabel = new Label(container, SWT.WRAP);

		l = new Label(container, SWT.WRAP);
		l.setText("Parcela Inicial:");
		l.setFont(boldFont);

		parcelaInicialEnsayoLabel = new Label(container, SWT.WRAP);

		l = new Label(container, SWT.WRAP);
		l.setText("Cantidad de Cruzas:");
		l.setFont(boldFont);

		cantidadCruzasEnsayoLabel = new Label(container, SWT.WRAP);		
		
		l = new Label(container, SWT.WRAP);
		l.setText("Número de Repetición:");
		l.setFont(boldFont);

		numeroRepeticionCombo = new Combo(container, SWT.READ_ONLY);
		numeroRepeticionCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// A negative index means no selection. Otherwise the index is zero-based, so
				// "Repetición Nro 3" at index 2 gives nroRepeticion 3, which is sent with the
				// current trial to the second page.
				if (numeroRepeticionCombo.getSelectionIndex() >= 0) {
					nroRepeticion = numeroRepeticionCombo.getSelectionIndex() + 1;
					page2.rellenarTabla(ensayo, nroRepeticion);
					setPageComplete(true);
				} else {
					nroRepeticion = null;
					setPageComplete(false);					
				}
			}
		});
		numeroRepeticionCombo.setLayoutData(gd);

		// Preselects the first trial so its details and repetitions show without user action; with
		// no trials the labels stay blank and ensayo stays null.
		if (nombreEnsayoCombo.getItemCount() > 0) {
			nombreEnsayoCombo.select(0);
			ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
			
			mostrarDescripciones();
		}

		
		if (isEtiquetasCampoWizard) {
			datosPublicos = new Button(container, SWT.CHECK);
			datosPublicos.setText("Generar Etiquetas Públicas");
			datosPublicos.setSelection(datosPublicosSelection);
			// Both callbacks copy the checkbox state into datosPublicosSelection, so the wizard
			// reads the field rather than the widget.
			datosPublicos.addSelectionListener(new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
	
				public void widgetSelected(SelectionEvent e) {
					datosPublicosSelection = datosPublicos.getSelection();
				}
			});
		}
		
		setControl(container);
		// The page stays incomplete until a repetition is picked, so Next starts disabled.
		setPageComplete(false);
	}

	/**
	 * Needs a non-null ensayo, since it reads the trial's locality, date, plot and counts. It
	 * refills the labels, unticks the trial's repetitions and rebuilds the repetition combo.
	 * Example: a trial with 4 repetitions gets entries Repetición Nro 1 to 4, none selected.
	 */
	private void mostrarDescripciones() {
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		fechaSiembraEnsayoLabel.setText(sdf.format(ensayo.getFechaSiembra()));
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
		cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
		// Re-lays out the page so the wrapped labels resize to their new text.
		container.layout();

		List<Repeticion> repeticiones = ensayo.getRepeticiones(); 
		for (Repeticion repeticion: repeticiones) {
			repeticion.setSelected(false);
		}

		numeroRepeticionCombo.removeAll();
		for (int i = 1; i<= ensayo.getCantidadRepeticiones(); i++) {
			numeroRepeticionCombo.add("Repetición Nro " + i);
		}		
	}
	
	/**
	 * Reloads the trials for the selected year and season. With results, the first trial is
	 * selected and shown; with none, ensayo becomes null and the labels and repetition list are
	 * cleared so no earlier trial stays on screen.
	 */
	private void buscarEnsayos() {
		ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()), epoca);
		nombreEnsayoComboViewer.setInput(ensayos);
		if (nombreEnsayoCombo.getItemCount() > 0) {
			nombreEnsayoCombo.select(0);
			ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
			mostrarDescripciones();
		} else {
			ensayo = null;
			numeroRepeticionCombo.removeAll();
			descripcionEnsayoLabel.setText("");
			fechaSiembraEnsayoLabel.setText("");
			localidadEnsayoLabel.setText("");
			parcelaInicialEnsayoLabel.setText("");
			cantidadCruzasEnsayoLabel.setText("");
			container.layout();
		}
	}	

	
	/**
	 * The trial last chosen or preselected, or null when the current year and season have no
	 * trials.
	 */
	public Ensayo getEnsayoSeleccionado() {
		return ensayo;
	}
	
	public boolean getDatosPublicosSelection() {
		return datosPublicosSelection;
	}

	/**
	 * True only when a repetition has been picked and the wizard has a next page.
	 */
	public boolean canFlipToNextPage() {
		if (isPageComplete() && getNextPage() != null) {
			return true;
		}
		return false;
	}


	/**
	 * The container from createControl; null before that has run.
	 */
	public Control getControl() {
		return container;
	}

	public void dispose() {
		super.dispose();
	}
}
