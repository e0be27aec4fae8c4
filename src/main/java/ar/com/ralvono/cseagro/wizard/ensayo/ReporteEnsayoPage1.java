/*
 * Builds a single wizard page where the user picks an Ensayo through the Año and Epoca combos,
 * sees its details, and chooses one repetition or all of them, with an optional checkbox for
 * public labels. createControl loads the years from EnsayoController and the epocas from
 * EpocasController, then fills the Ensayo combo for the first of each. Changing Año or Epoca
 * reruns buscarEnsayos, which reloads the list and selects its first entry. Changing the Ensayo
 * reruns mostrarDescripciones, which refreshes the detail labels and rebuilds the repetition list.
 * The fields ensayo, nroRepeticion and datosPublicosSelection hold the current choice, which the
 * owning wizard reads through the getters.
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

public class ReporteEnsayoPage1 extends WizardPage {
	
	/**
	 * Pattern used by sdf, so fechaSiembra shows as a two-digit day, a two-digit month and a
	 * four-digit year, separated by slashes.
	 */
	public static final String DATE_PATTERN = "dd/MM/yyyy";
	
	/**
	 * Currently selected Ensayo. It stays null until the Ensayo combo has a selection, and becomes
	 * null again after a search that finds nothing.
	 */
	private Ensayo ensayo = null;
	private Epoca epoca = null;
	private EnsayoController ensayoController = null;
	/**
	 * 0 means the Todas entry, a positive value is the repetition number itself, and null means no
	 * choice. It is kept in step with numeroRepeticionCombo by that combo's listener and by
	 * mostrarDescripciones.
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
	private Font boldFont = null;
	private Button datosPublicos;	
	/**
	 * When true, createControl adds the datosPublicos checkbox.
	 */
	private boolean isEtiquetasCampoWizard = false;
    /**
     * Starts true and changes only through the checkbox listener, so a page built without the
     * checkbox always reports true.
     */
    private boolean datosPublicosSelection = true;
	
	private SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
	
	public ReporteEnsayoPage1(IWorkbenchWindow window, boolean isEtiquetasCampoWizard) {
		super("Primer Paso");
		setTitle("Seleccione un Ensayo");
		setDescription("Seleccione un ensayo y presione Finish.");
		this.window = window;
		this.isEtiquetasCampoWizard = isEtiquetasCampoWizard;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {

		// ensayo is still null when the page is first built, so the shared controller receives
		// null here.
		ensayoController = EnsayoController.getInstance();		
		ensayoController.setEnsayo(ensayo);

		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		// Two columns: each caption label below lands in the left cell and its combo or value
		// label in the right cell, so widgets must be created in caption/value pairs.
		layout.numColumns = 2;
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label label = new Label(container, SWT.NULL);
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

		// If loading the years fails, the error dialog is shown and the method returns before
		// setControl and setPageComplete run.
		try {
		      anios = ensayoController.obtenerAnios();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", 
			    	"Ocurri\u00f3 el siguiente error:\n" + e.getClass().getSimpleName() + 
			    	": " + e.getMessage() + "\nContactese con sistemas.");
				return;
		}

		for (Integer anio : anios) {
            anioCombo.add(anio.toString());
        }
		
		// With no years there is no Ensayo to list, so the page disposes itself and skips building
		// the remaining widgets.
		if (anioCombo.getItemCount() == 0) {
			MessageDialog.openInformation(window.getShell(), "Informaci\u00f3n", "No hay ensayos dados de alta.");
			dispose();
			return;
		}
        // The first year must be selected here, because anioCombo.getText() is parsed as an
        // Integer for the first search below.
        anioCombo.select(0);

		label = new Label(container, SWT.NULL);
		label.setText("Epoca:");		
		label.setFont(boldFont);

        epocaCombo = new Combo(container, SWT.READ_ONLY);
        epocaCombo.addSelectionListener(new SelectionListener() {
	            public void widgetDefaultSelected(SelectionEvent e) {
	            }
	
	            public void widgetSelected(SelectionEvent e) {
                    // Stores the chosen Epoca before buscarEnsayos runs, so the search filters by
                    // the new value.
                    epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
                    buscarEnsayos();
	            }
        });
        epocaComboViewer = new ComboViewer(epocaCombo);
        epocaComboViewer.setContentProvider(new ArrayContentProvider());
        epocaComboViewer.setLabelProvider(new EpocaLabelProvider());
        List<Epoca> epocas = EpocasController.getInstance().obtenerEpocas();
        epocaComboViewer.setInput(epocas);
        epocaCombo.select(0);
        // epoca must be set before the first buscarEnsayos call below, which filters by both year
        // and epoca.
        epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        epocaCombo.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		label.setText("Nombre:");
		label.setFont(boldFont);

		nombreEnsayoCombo = new Combo(container, SWT.READ_ONLY);
		nombreEnsayoCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
				mostrarDescripciones();
			}
		});

		nombreEnsayoComboViewer = new ComboViewer(nombreEnsayoCombo);
		nombreEnsayoComboViewer.setContentProvider(new ArrayContentProvider());
		nombreEnsayoComboViewer.setLabelProvider(new EnsayoLabelProvider());
		// Only loads the initial list into the combo; the first item is selected later, once the
		// detail labels exist.
		ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()).intValue(), epoca);
		nombreEnsayoComboViewer.setInput(ensayos);
		nombreEnsayoCombo.setLayoutData(gd);

		Label l;
	
		l = new Label(container, SWT.WRAP);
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
		l.setText("N\u00famero de Repetici\u00f3n:");
		l.setFont(boldFont);
		numeroRepeticionCombo = new Combo(container, SWT.READ_ONLY);
		numeroRepeticionCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// Index 0 is Todas and index i is Repeticion Nro i, so the index equals the
				// repetition number. For example, picking the third entry (index 2) gives
				// nroRepeticion 2, and an index of -1 (no selection) gives null.
				if (numeroRepeticionCombo.getSelectionIndex() == 0)
					nroRepeticion = 0;
				else if (numeroRepeticionCombo.getSelectionIndex() > 0)
					nroRepeticion = numeroRepeticionCombo.getSelectionIndex();
				else
					nroRepeticion = null;
			}
		});
		numeroRepeticionCombo.setLayoutData(gd);

		l = new Label(container, SWT.WRAP);
		l.setText("Cantidad de Cruzas:");
		l.setFont(boldFont);
		cantidadCruzasEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Done last because mostrarDescripciones writes to every detail label and to the
		// repetition combo, which must already exist.
		if (nombreEnsayoCombo.getItemCount() > 0) {
			nombreEnsayoCombo.select(0);
			ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
			mostrarDescripciones();
		}

		// The checkbox fills a single cell, so it starts a new row in the left column.
		if (isEtiquetasCampoWizard) {
			// etiquetas de campo wizard
			datosPublicos = new Button(container, SWT.CHECK);
			datosPublicos.setText("Generar Etiquetas P\u00fablicas");
			datosPublicos.setSelection(datosPublicosSelection);
			datosPublicos.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
					// A default selection is handled like a normal click, so
					// datosPublicosSelection follows the checkbox either way.
					widgetSelected(e);
				}
				public void widgetSelected(SelectionEvent e) {
					datosPublicosSelection = datosPublicos.getSelection();
				}
			});
		}

		setControl(container);
		// The page is always marked complete; whether an Ensayo and a repetition were chosen is
		// checked by ReporteEnsayoWizard.performFinish.
		setPageComplete(true);
	 }
	
	/**
	 * Copies the details of ensayo, which must be non-null, into the labels and rebuilds the
	 * repetition list. With a count of 3 the combo holds Todas and Repeticion Nro 1 to 3 at
	 * indices 0 to 3, and Todas is preselected, setting nroRepeticion to 0. With a count of 0 the
	 * combo stays empty and nroRepeticion keeps its previous value.
	 */
	private void mostrarDescripciones() {
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
	    fechaSiembraEnsayoLabel.setText(sdf.format(ensayo.getFechaSiembra()));
	    localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
	    parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
	    cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
		numeroRepeticionCombo.removeAll();
		if (ensayo.getCantidadRepeticiones() > 0) {
			numeroRepeticionCombo.add("Todas");
			numeroRepeticionCombo.select(0);
			nroRepeticion = 0;
		}
	    for (int i = 1; i <= ensayo.getCantidadRepeticiones(); i++) 
	    	numeroRepeticionCombo.add("Repeticion Nro " + i);
	    
		// Relays out the container so the labels fit their new texts.
		container.layout();
	}

	/**
	 * Reloads the Ensayo list for the current year text and epoca and selects the first entry. If
	 * nothing matches, ensayo becomes null and the labels and repetition combo are emptied, while
	 * nroRepeticion keeps its last value.
	 */
	private void buscarEnsayos() {
		ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()).intValue(), epoca);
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
	
	public Ensayo getEnsayoSeleccionado() {
		return ensayo;
	}

	public Integer getNroRepeticion() {
	    return nroRepeticion;
	}

	public boolean getDatosPublicosSelection() {
		return datosPublicosSelection;
	}

    /**
     * Next is enabled only when the page is complete and the wizard supplies a following page;
     * ReporteEnsayoWizard adds only this page.
     */
    public boolean canFlipToNextPage() {
		if (this.isPageComplete() && this.getNextPage() != null) {
			return true;
		}
    	return false;
    }
    
    /**
     * Returns the composite built in createControl, which is null before createControl runs.
     */
    public Control getControl() {
        return container;
	}
    
	public void dispose() {
	   super.dispose();
	}
}
