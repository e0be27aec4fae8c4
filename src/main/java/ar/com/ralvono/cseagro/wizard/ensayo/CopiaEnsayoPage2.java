/*
 * Builds the second wizard page, which holds the editable values for the new copy: Epoca, name,
 * description, Localidad and first parcel number. Each widget's listener copies its value into a
 * matching field, and the wizard reads those fields through the getters. The first page calls
 * rellenarDatos whenever its pick changes, which overwrites both the fields and the widgets with
 * the chosen Ensayo's values. The page is marked complete as soon as it is built.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.provider.label.EpocaLabelProvider;
import ar.com.ralvono.cseagro.provider.label.LocalidadLabelProvider;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class CopiaEnsayoPage2 extends WizardPage{
	
	public static final String DATE_PATTERN = "dd/MM/yyyy";
	
	/**
	 * The Ensayo last passed to the constructor or to rellenarDatos, used as the source of the
	 * prefilled values.
	 */
	private Ensayo ensayo = null;
	private LocalidadesController localidadesController;
	
	private IWorkbenchWindow window;
	private Composite container;	
	private Combo epocaCombo;
	private ComboViewer epocaComboViewer;
	private Text nombreEnsayoText;
	private Text descripcionEnsayoText;
	private Combo localidadCombo;
	private ComboViewer localidadComboViewer;
	private Spinner parcela;
	
	/**
	 * The values the wizard reads once the dialog closes. They are set first by rellenarDatos and
	 * then by the widget listeners as the user edits.
	 */
	private Epoca epoca;
	private String nombreEnsayo;
	private String descripcionEnsayo;
	private Localidad localidad;
	private Integer nroParcela;

	private Font boldFont = null;

	public CopiaEnsayoPage2(IWorkbenchWindow window, Ensayo ensayo) {
		super("Modificaci\u00f3n de campos - Paso 2/2");
		setTitle("Modificaci\u00f3n de campos - Paso 2/2");
		setDescription("Modifique los campos para generar un nuevo ensayo y presione Finish.");
		this.window = window;
		this.ensayo = ensayo;
	}

	public void createControl(Composite parent) {
		localidadesController = LocalidadesController.getInstance();
		
		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		layout.numColumns = 2;
		// One GridData with a 200-pixel width hint is shared by the combos, the text boxes and the
		// spinner.
		GridData gridData = new GridData();
		gridData.widthHint = 200;
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label label = new Label(container, SWT.WRAP);
		label.setText("Epoca:");
		label.setFont(boldFont);
		epocaCombo = new Combo(container, SWT.READ_ONLY);
		epocaCombo.setLayoutData(gridData);
		epocaCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
			}
		});
		epocaComboViewer = new ComboViewer(epocaCombo);
		epocaComboViewer.setContentProvider(new ArrayContentProvider());
		epocaComboViewer.setLabelProvider(new EpocaLabelProvider());
		List<Epoca> epocas = null;
		// If loading the Epocas fails, the error is shown and the method returns early, so the
		// later widgets are not created and setControl is not called.
		try {
			epocas = EpocasController.getInstance().obtenerEpocas();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurri\u00f3 el siguiente error:\n" +
					e.getClass().getSimpleName() + 
					": " +
					e.getMessage() +
					"\nContactese con sistemas.");
			return;
		}
		epocaComboViewer.setInput(epocas);
		
		label = new Label(container, SWT.WRAP);
		label.setText("Nuevo Nombre Ensayo:");
		label.setFont(boldFont);
		nombreEnsayoText = new Text(container, SWT.BORDER | SWT.SINGLE);
		nombreEnsayoText.setLayoutData(gridData);
		nombreEnsayoText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The stored name is trimmed, so typing "  Ensayo 1 " is kept as "Ensayo 1". The
				// description listener below does the same.
				nombreEnsayo = nombreEnsayoText.getText().trim();
			}
		});
		
		label = new Label(container, SWT.WRAP);
		label.setText("Nueva Descripci\u00f3n Ensayo:");
		label.setFont(boldFont);
		descripcionEnsayoText = new Text(container, SWT.BORDER);
		descripcionEnsayoText.setLayoutData(gridData);
		descripcionEnsayoText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				descripcionEnsayo = descripcionEnsayoText.getText().trim();
			}
		});
		
		label = new Label(container, SWT.WRAP);
		label.setText("Localidad:");
		label.setFont(boldFont);
		localidadCombo = new Combo(container, SWT.READ_ONLY);
		localidadCombo.setLayoutData(gridData);
		localidadComboViewer = new ComboViewer(localidadCombo);
		localidadComboViewer.setContentProvider(new ArrayContentProvider());
		localidadComboViewer.setLabelProvider(new LocalidadLabelProvider());
		localidadCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		
			public void widgetSelected(SelectionEvent e) {
				// As with the Epoca combo, the selected index is mapped to its Localidad through
				// the viewer.
				localidad = (Localidad) localidadComboViewer.getElementAt(localidadCombo.getSelectionIndex());
			}
		});
		
		label = new Label(container, SWT.NONE);
		label.setText("Parcela Inicial:");
		label.setFont(boldFont);
		parcela = new Spinner(container, SWT.BORDER);
		// The parcel number ranges from 1 to 999999 and starts at 1001. The arrows step by 1, and
		// a page step adds 100, so 1001 becomes 1101.
		parcela.setMinimum(1);
		parcela.setMaximum(999999);
		parcela.setSelection(1001);
		parcela.setIncrement(1);
		parcela.setPageIncrement(100);
		parcela.pack();
		// nroParcela is refreshed both on every change and on focus loss, so a typed value is
		// captured even if no modify event reaches the listener.
		parcela.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				nroParcela = new Integer(parcela.getSelection());
			}
		});
		parcela.addFocusListener(new FocusAdapter() {		
			public void focusLost(FocusEvent e) {
				nroParcela = new Integer(parcela.getSelection());
			}
		});
		parcela.setLayoutData(gridData);
		
		setControl(container);
		// The page is complete from the start, so once page 1 has a pick the wizard can finish
		// without this page ever being visited.
		setPageComplete(true);
	}

	/**
	 * rellenarDatos copies all five values from the given Ensayo, then mirrors them into the
	 * widgets. A null Ensayo leaves the stored values and the widgets unchanged.
	 */
	public void rellenarDatos(Ensayo ensayo) {
		this.ensayo = ensayo;
		if (this.ensayo != null) {
			epoca = this.ensayo.getEpoca();
			nombreEnsayo = this.ensayo.getNombre();
			descripcionEnsayo = this.ensayo.getDescripcion();
			localidad = this.ensayo.getLocalidad();
			nroParcela = this.ensayo.getParcela();
			if(epoca != null) {
				// The combo entry is found by matching the Epoca's description against the item
				// text. If no item matches, indexOf returns -1, which SWT's select ignores.
				epocaCombo.select(epocaCombo.indexOf(this.ensayo.getEpoca().getDescripcion()));
			}
			// These null checks let the fields be filled even when the matching widget has not
			// been created.
			if(nombreEnsayoText != null) {
				nombreEnsayoText.setText(this.ensayo.getNombre());
			}
			if(parcela != null) {
				parcela.setSelection(nroParcela);
			}
			if(descripcionEnsayoText != null) {
				descripcionEnsayoText.setText(this.ensayo.getDescripcion());
			}
			if(localidadCombo != null) {
				// The Localidad list is reloaded on every call before the entry matching the
				// Ensayo's localidad description is selected. This requires a non-null localidad.
				localidadComboViewer.setInput(localidadesController.obtenerLocalidades());
				localidadCombo.select(localidadCombo.indexOf(this.ensayo.getLocalidad().getDescripcion()));
				
			}
		}
	}
	
	public Epoca getEpoca() {
		return epoca;
	}

	public String getNombreEnsayo() {
		return nombreEnsayo;
	}

	public String getDescripcionEnsayo() {
		return descripcionEnsayo;
	}

	public Localidad getLocalidad() {
		return localidad;
	}

	public Integer getNroParcela() {
		return nroParcela;
	}

	public boolean canFlipToNextPage() {
		// This page is added last, so JFace's default getNextPage returns null here and Next stays
		// disabled.
		if(isPageComplete() && getNextPage() != null) {
			return true;
		}
		return false;
	}

	public Control getControl() {
		return container;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
