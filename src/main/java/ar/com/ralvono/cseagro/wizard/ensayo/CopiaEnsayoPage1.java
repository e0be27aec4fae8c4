/*
 * Builds the first wizard page, where the user picks an existing Ensayo to copy by choosing a
 * year, then an Epoca, then a trial name. The year and Epoca lists are filled when the page is
 * built, and any change to either one runs a new search through the EnsayoController singleton.
 * That search reloads the name list and clears the current pick. Picking a name fills the
 * read-only detail labels, hands the Ensayo to the second page through rellenarDatos, and marks
 * the page complete.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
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
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class CopiaEnsayoPage1 extends WizardPage {
	
	/**
	 * Format for the sowing-date label: two-digit day, two-digit month and four-digit year,
	 * separated by slashes.
	 */
	public static final String DATE_PATTERN = "dd/MM/yyyy";
	
	/**
	 * The Ensayo the page currently holds. It starts as the constructor argument, is replaced when
	 * a name is picked, and is set back to null by each new search.
	 */
	private Ensayo ensayo = null;
	/**
	 * The Epoca used as a filter in every search. It is kept in step with the Epoca combo's
	 * selection.
	 */
	private Epoca epoca = null;
	private EnsayoController ensayoController = null;
	/**
	 * The trials returned by the last search for the chosen year and Epoca. They are the input of
	 * the name combo's viewer.
	 */
	private List<Ensayo> ensayos = null;

	
	private IWorkbenchWindow window;
	private CopiaEnsayoPage2 page2;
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
	private Label cantidadRepeticionesLabel;
	private Label cantidadCruzasEnsayoLabel;
	
	private Font boldFont = null;
	/**
	 * Turns the Ensayo's sowing date into text for its label, using DATE_PATTERN.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
	
	/**
	 * page2 is kept so that each selection made here can be pushed into the second page's fields.
	 */
	public CopiaEnsayoPage1(IWorkbenchWindow window, Ensayo ensayo, CopiaEnsayoPage2 page2) {
		super("Seleccione un Ensayo - Paso 1/2");
		setTitle("Seleccione un Ensayo - Paso 1/2");
		setDescription("Seleccione un ensayo y presione Finish.");
		this.window = window;
		this.ensayo = ensayo;
		this.page2 = page2;
	}

	public void createControl(Composite parent) {
		// The shared controller is given the starting Ensayo before any query runs.
		ensayoController = EnsayoController.getInstance();
		ensayoController.setEnsayo(ensayo);
		
		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		// Setting two columns after setLayout still takes effect, because GridLayout reads
		// numColumns only when it lays out the children, giving one bold caption and one field per
		// row.
		layout.numColumns = 2;
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label label = new Label(container, SWT.NONE);
		label.setText("A\u00f1o:");
		label.setFont(boldFont);
		anioCombo = new Combo(container, SWT.READ_ONLY);
		anioCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				buscarEnsayos();
			}
			
		});
		List<Integer> anios = null;
		// If loading the years fails, an error dialog is shown and anios stays null, so the year
		// combo remains empty.
		try {
			anios = ensayoController.obtenerAnios();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrio el siguiente error:\n" +
					e.getClass().getSimpleName() + 
					": " +
					e.getMessage() +
					"\nContactese con sistemas.");
		}
		if (anios != null) {
			for (Integer anio : anios) {
				// Years are stored as text, and buscarEnsayos parses the selected text back into
				// an int, so each entry must be plain decimal digits.
				anioCombo.add(anio.toString());
			}
		}
		// With no years there is nothing to copy, so the user is told so and the page is disposed.
		if (anioCombo.getItemCount() == 0) {
			MessageDialog.openInformation(window.getShell(), "Informaci\u00f3n", "No hay ensayos dados de alta.");
			dispose();
		}
		anioCombo.select(0);

		label = new Label(container, SWT.NONE);
		label.setText("Epoca:");
		label.setFont(boldFont);
		epocaCombo = new Combo(container, SWT.READ_ONLY);
		epocaCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The combo index is mapped back to its Epoca through the viewer, so the combo
				// items and the viewer elements must stay in the same order.
				epoca = (Epoca)epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
				buscarEnsayos();
			}
		});
		// On gaining or losing focus, the Epoca combo sends the currently held Ensayo to page2
		// again.
		epocaCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				page2.rellenarDatos(ensayo);
			}

			public void focusLost(FocusEvent e) {
				page2.rellenarDatos(ensayo);
			}
		});
		epocaComboViewer = new ComboViewer(epocaCombo);
		epocaComboViewer.setContentProvider(new ArrayContentProvider());
		epocaComboViewer.setLabelProvider(new EpocaLabelProvider());
		List<Epoca> epocas = EpocasController.getInstance().obtenerEpocas();
		epocaComboViewer.setInput(epocas);
		epocaCombo.select(0);
		// The first Epoca is selected and stored here so that the first search below uses the same
		// filter that the combo shows.
		epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		epocaCombo.setLayoutData(gd);

		label = new Label(container, SWT.NONE);
		label.setText("Nombre:");
		label.setFont(boldFont);
		nombreEnsayoCombo = new Combo(container, SWT.READ_ONLY);
		nombreEnsayoCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// Pressing Enter on a name is handled the same way as selecting it.
				ensayo = (Ensayo)nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
				mostrarDescripciones();
			}
			
		});
		nombreEnsayoComboViewer = new ComboViewer(nombreEnsayoCombo);
		nombreEnsayoComboViewer.setContentProvider(new ArrayContentProvider());
		nombreEnsayoComboViewer.setLabelProvider(new EnsayoLabelProvider());
		// The first search runs only when at least one year exists. Otherwise ensayos stays null
		// and the name combo starts empty.
		if (anioCombo.getItemCount() > 0) {
			ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()).intValue(), epoca);
		}
		nombreEnsayoComboViewer.setInput(ensayos);
		nombreEnsayoCombo.setLayoutData(gd);
		
		Label l = new Label(container, SWT.WRAP);
		l.setText("Descripci\u00f3n:");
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
		l.setText("Cantidad de Repeticiones:");
		l.setFont(boldFont);
		cantidadRepeticionesLabel = new Label(container, SWT.WRAP);
		l = new Label(container, SWT.WRAP);
		l.setText("Cantidad de Cruzas:");
		l.setFont(boldFont);
		cantidadCruzasEnsayoLabel = new Label(container, SWT.WRAP);
		
		// The page stays incomplete until a trial name is picked, so Next and Finish start out
		// disabled.
		setPageComplete(false);
		
		setControl(container);
	}
	
	private void mostrarDescripciones() {
		// mostrarDescripciones assumes that ensayo and its localidad, parcela and count fields are
		// non-null. It also forwards the pick to page2, and it calls layout() so that the labels
		// are resized to fit their new text.
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		fechaSiembraEnsayoLabel.setText(sdf.format(ensayo.getFechaSiembra()));
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
		cantidadRepeticionesLabel.setText(ensayo.getCantidadRepeticiones().toString());
		cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
		page2.rellenarDatos(ensayo);
		setPageComplete(true);
		container.layout();
	}
	
	private void buscarEnsayos() {
		// Without this guard, parsing the empty text of an empty year combo would throw a
		// NumberFormatException.
		if (anioCombo.getItemCount() == 0) {
			return;
		}
		ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()).intValue(), epoca);
		nombreEnsayoComboViewer.setInput(ensayos);
		// A new year or Epoca makes the previous pick stale, so the Ensayo, its labels and the
		// page's completeness are all reset.
		ensayo = null;
		cantidadRepeticionesLabel.setText("");
		descripcionEnsayoLabel.setText("");
		fechaSiembraEnsayoLabel.setText("");
		localidadEnsayoLabel.setText("");
		parcelaInicialEnsayoLabel.setText("");
		cantidadCruzasEnsayoLabel.setText("");
		container.layout();
		setPageComplete(false);
	}
	
	public Ensayo getEnsayoSeleccionado() {
		return ensayo;
	}
	
	public boolean canFlipToNextPage() {
		// Next is allowed only once a trial has been picked and a following page exists.
		if(isPageComplete() && getNextPage() != null && ensayo != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the container directly, so callers get the composite even though it is also set
	 * through setControl.
	 */
	public Control getControl() {
		return container;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
