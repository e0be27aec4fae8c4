/*
 * Shows one existing Ensayo in an editable form and writes each edit straight into that object.
 * createPartControl only builds the widgets. setEnsayo must come after it: it binds the model and
 * the singleton EnsayoController, loads the epocas and fills the form through actualizarDatos.
 * Every listener changes the bound Ensayo and, on the first change, calls ensayoModificado to mark
 * the view dirty. The update and delete buttons ask for confirmation, go through the controller
 * and then close the view, while deleting a repetition refreshes the form in place. The
 * ensayoModificado flag is shared by all listeners and decides whether closing asks to discard
 * changes.
 */
package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.action.CloseViewAction;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.dialog.CalendarDialog;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.provider.label.EpocaLabelProvider;
import ar.com.ralvono.cseagro.provider.label.LocalidadLabelProvider;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;
import org.vafada.swtcalendar.SWTCalendarEvent;
import org.vafada.swtcalendar.SWTCalendarListener;

public class ModificacionEnsayoView extends AgrotrackerViewPart {

	/**
	 * Same string that close() passes to CloseViewAction to close this view.
	 */
	public static final String ID = "cseAgro.view.ensayo.modificacionEnsayo";

	private Ensayo ensayo = null;
	private EnsayoController ensayoController = null;
	private LocalidadesController localidadesController = null;
	private IWorkbenchWindow window;

	private Composite top;
	private Composite banner;
	private Composite bottom;

	private Combo epoca;
	private ComboViewer epocaViewer;
	private Text nombreEnsayoText;
	private Text descripcionEnsayoText;
	private Combo localidadCombo;
	private ComboViewer localidadComboViewer;
	private Text fechaSiembra;
	private Label parcelaInicialEnsayoLabel;
	private Label cantidadRepeticionesEnsayoLabel;
	private Label cantidadCruzasEnsayoLabel;
	private Font boldFont = null;

	private Combo repeticionCombo;

	private Button actualizar = null;
	private Button cancelarCerrar = null;
	private Button eliminar = null;
	private Button eliminarRepeticion = null;

	private CalendarDialog dialog;

	/**
	 * Dirty flag: once true, the listeners stop calling ensayoModificado(), so its part-name
	 * prefix is added only once.
	 */
	private boolean ensayoModificado = false;
	public static final String DATE_PATTERN = "dd/MM/yyyy";
	/**
	 * One pattern both shows and parses the sowing date, e.g. 5 March 2010 becomes "05/03/2010"
	 * and parses back to the same day.
	 */
	final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

	/**
	 * Each date picked in the calendar is written back into the read-only date field, which the
	 * mouse handler below then parses.
	 */
	private SWTCalendarListener fechaInicioChangedListener = new SWTCalendarListener() {
		public void dateChanged(final SWTCalendarEvent event) {
			fechaSiembra.setText(sdf.format(event.getCalendar().getTime()));
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createPartControl(Composite parent) {
		// Builds widgets only; the listeners dereference ensayo, so it must be set through
		// setEnsayo before any of them fire.
		GridData gridData;
		Label label;

		GridData localidadGridData = new GridData();
		localidadGridData.widthHint = 200;

		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		GridData descripcionGridData = new GridData();
		descripcionGridData.widthHint = 200;

		GridData nombreGridData = new GridData();
		nombreGridData.widthHint = 200;

		top = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		// Two-column grid: every bold caption label is followed by its field in the next cell.
		banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL,
				GridData.VERTICAL_ALIGN_BEGINNING, true, false));

		layout = new GridLayout();
		layout.marginTop = 15;
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 2;

		banner.setLayout(layout);

		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		// Epoca
		label = new Label(banner, SWT.WRAP);
		label.setText("Epoca:");
		label.setFont(boldFont);

		epoca = new Combo(banner, SWT.READ_ONLY);
		epoca.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The combo row index is mapped back to the Epoca object through the viewer, which
				// relies on both listing elements in the same order.
				ensayo.setEpoca((Epoca) epocaViewer.getElementAt(epoca
						.getSelectionIndex()));

				if (!ensayoModificado)
					ensayoModificado();
			}
		});
		epocaViewer = new ComboViewer(epoca);
		epocaViewer.setContentProvider(new ArrayContentProvider());
		epocaViewer.setLabelProvider(new EpocaLabelProvider());

		label = new Label(banner, SWT.WRAP);
		label.setText("Nombre del Ensayo:");
		label.setFont(boldFont);

		nombreEnsayoText = new Text(banner, SWT.BORDER | SWT.SINGLE);
		nombreEnsayoText.setLayoutData(nombreGridData);

		nombreEnsayoText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The trimmed text goes into the model while the field keeps what was typed.
				ensayo.setNombre(nombreEnsayoText.getText().trim());

				if (!ensayoModificado)
					ensayoModificado();
			}
		});

		label = new Label(banner, SWT.WRAP);
		label.setText("Descripcion:");
		label.setFont(boldFont);

		descripcionEnsayoText = new Text(banner, SWT.BORDER | SWT.SINGLE);
		descripcionEnsayoText.setLayoutData(descripcionGridData);

		descripcionEnsayoText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				ensayo.setDescripcion(descripcionEnsayoText.getText().trim());

				if (!ensayoModificado)
					ensayoModificado();
			}
		});

		label = new Label(banner, SWT.WRAP);
		label.setText("Localidad:");
		label.setFont(boldFont);

		localidadCombo = new Combo(banner, SWT.READ_ONLY);
		localidadCombo.setLayoutData(localidadGridData);

		localidadComboViewer = new ComboViewer(localidadCombo);
		localidadComboViewer.setContentProvider(new ArrayContentProvider());
		localidadComboViewer.setLabelProvider(new LocalidadLabelProvider());

		localidadCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				ensayo
						.setLocalidad((Localidad) localidadComboViewer
								.getElementAt(localidadCombo
										.getSelectionIndex()));
				if (!ensayoModificado)
					ensayoModificado();
			}
		});

		label = new Label(banner, SWT.NONE);
		label.setText("Fecha Siembra:");
		label.setFont(boldFont);

		fechaSiembra = new Text(banner, SWT.BORDER | SWT.SINGLE);
		fechaSiembra.setToolTipText("Click para editar");
		fechaSiembra.setEditable(false);
		// Read-only field: the date can only change through the calendar dialog opened on mouse
		// up.
		fechaSiembra.addListener(SWT.MouseUp, new Listener() {

			public void handleEvent(Event event) {
				try {
					dialog = new CalendarDialog(window.getShell());

					// Kept so the view is marked dirty only when the chosen date really differs.
					String fechaSiembraOriginal = fechaSiembra.getText();

					// The dialog starts on the current date; a field whose text does not match
					// dd/MM/yyyy throws ParseException here and only the error dialog is shown.
					dialog.setDate(sdf.parse(fechaSiembra.getText()));
					dialog.addDateChangedListener(fechaInicioChangedListener);
					dialog.open();

					// After open() returns, the field text, which the calendar listener may have
					// rewritten, is parsed into the model.
					ensayo.setFechaSiembra(sdf.parse(fechaSiembra.getText()));

					if (!fechaSiembra.getText().equals(fechaSiembraOriginal)
							&& !ensayoModificado)
						ensayoModificado();
				} catch (ParseException p) {
					MessageDialog.openError(window.getShell(),
							"Error de Formato",
							"No se pudo formatear la fecha ingresada.");
				}
			}
		});

		label = new Label(banner, SWT.WRAP);
		label.setText("Parcela Inicial:");
		label.setFont(boldFont);

		parcelaInicialEnsayoLabel = new Label(banner, SWT.WRAP);

		label = new Label(banner, SWT.WRAP);
		label.setText("Cantidad de Repeticiones:");
		label.setFont(boldFont);

		cantidadRepeticionesEnsayoLabel = new Label(banner, SWT.WRAP);

		label = new Label(banner, SWT.WRAP);
		label.setText("Cantidad de Cruzas:");
		label.setFont(boldFont);

		cantidadCruzasEnsayoLabel = new Label(banner, SWT.WRAP);

		// Stays disabled until the first edit enables it in ensayoModificado().
		actualizar = generateButton(banner, "Actualizar", "/icons/guardar.png");
		actualizar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				actualizarEnsayo();
			}
		});
		actualizar.setEnabled(false);

		cancelarCerrar = generateButton(banner, "Cerrar", "/icons/cancelar.png");
		cancelarCerrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Asks before discarding only when there are unsaved edits; otherwise the view
				// closes at once.
				if (ensayoModificado) {
					if (MessageDialog.openConfirm(window.getShell(),
							"Confirmación",
							"Desea cancelar los cambios realizados?")) {
						close();
					}
				} else {
					close();
				}
			}
		});

		// The bottom box spans both banner columns and holds three cells: the repetition combo and
		// two delete buttons.
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_FILL;
		gridData.verticalAlignment = GridData.VERTICAL_ALIGN_BEGINNING;
		bottom = new Composite(banner, SWT.BORDER);
		bottom.setLayoutData(gridData);

		layout = new GridLayout();
		layout.marginTop = 20;
		layout.marginBottom = 20;
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 3;

		bottom.setLayout(layout);

		// Repeticion
		repeticionCombo = new Combo(bottom, SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 150;
		repeticionCombo.setLayoutData(gridData);

		eliminarRepeticion = generateButton(bottom, "Eliminar Repetición",
				"/icons/eliminar.png");
		eliminarRepeticion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eliminarRepeticion();
			}
		});

		eliminar = generateButton(bottom, "Eliminar Ensayo", "/icons/eliminar.png");
		eliminar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eliminarEnsayo();
			}
		});

		setPartName("Modificación de Ensayo");
	}

	/**
	 * Marks the view dirty: adds a "* " prefix to the title, relabels the close button to Cancel
	 * and enables update; the layout is redone because the button text changes its width.
	 */
	private void ensayoModificado() {
		ensayoModificado = true;

		setPartName("* " + getPartName());
		cancelarCerrar.setText("Cancelar");
		actualizar.setEnabled(true);
		banner.layout();
	}

	private void actualizarEnsayo() {
		// Nothing is saved until estaCompleto() accepts the model.
		if (!ensayo.estaCompleto()) {
			MessageDialog.openError(window.getShell(), "Error",
					"Debe ingresar todos los datos");

			return;
		}

		if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
				"Desea actualizar el ensayo " + ensayo.getNombre() + " ?")) {
			// The controller was given this same Ensayo in setEnsayo, so it saves the edits the
			// listeners have already applied.
			ensayoController.actualizar();

			MessageDialog.openInformation(window.getShell(), "Información",
					"Ensayo actualizado");

			close();
		}
	}

	private void eliminarEnsayo() {
		if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
				"Realmente desea eliminar el ensayo seleccionado?")) {
			// Works on the Ensayo handed to the controller in setEnsayo, not on any argument.
			ensayoController.eliminar();

			MessageDialog.openInformation(window.getShell(), "Información",
					"El ensayo " + ensayo.getNombre() + " fue eliminado.");

			close();
		}
	}

	private void eliminarRepeticion() {
		// Guards against an empty combo, where there is no selection to turn into a repetition
		// number.
		if (repeticionCombo.getItemCount() == 0) {
			MessageDialog.openError(window.getShell(), "Error",
					"No existen repeticiones para eliminar");

			return;
		}

		if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
				"Realmente desea eliminar la repetición?")) {
			// Combo indices start at 0 and repetitions at 1: "Repetición Nro 3" is index 2, giving
			// 3.
			int nroRepeticion = (repeticionCombo.getSelectionIndex() + 1);

			ensayoController.eliminarRepeticion(nroRepeticion);

			MessageDialog.openInformation(window.getShell(), "Información",
					"La repetición Nro. " + nroRepeticion + " fue eliminada.");

			// Rebuilds the labels and the repetition combo from the new count instead of closing
			// the view.
			this.actualizarDatos();
		}
	}

	/**
	 * Needs createPartControl to have run, because it uses window and the widgets.
	 */
	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
		this.ensayoController = EnsayoController.getInstance();
		this.ensayoController.setEnsayo(this.ensayo);

		this.localidadesController = LocalidadesController.getInstance();

		List<Epoca> epocas = null;

		try {
			epocas = EpocasController.getInstance().obtenerEpocas();
		} catch (HibernateException e) {
			// On failure it returns before filling the form, leaving the fields empty.
			MessageDialog.openError(window.getShell(), "Error",
					"Ocurrio el siguiente error:\n" + e.getClass().getSimpleName()
							+ ": " + e.getMessage() + "\nContactese con sistemas.");

			return;
		}

		// Epocas must be loaded before actualizarDatos, which selects the epoca row by its text.
		epocaViewer.setInput(epocas);

		super.setPartName("Modificación de Ensayo: " + this.ensayo.getNombre());

		this.actualizarDatos();
	}

	/**
	 * Copies the model into every widget and can be called again after a change such as deleting a
	 * repetition.
	 */
	private void actualizarDatos() {
		// Keeps the modify listeners from flagging the view as changed while filling it
		boolean modificadoAnterior = ensayoModificado;
		// setText on the text fields fires their modify listeners, and a true flag stops them from
		// calling ensayoModificado().
		ensayoModificado = true;

		// Finds the row whose text equals the epoca description; if none matches, indexOf gives
		// -1, which select ignores.
		epoca.select(epoca.indexOf(ensayo.getEpoca().getDescripcion()));

		nombreEnsayoText.setText(ensayo.getNombre());
		descripcionEnsayoText.setText(ensayo.getDescripcion());
		// Localidades are loaded again on every refresh, before the matching row is selected by
		// description.
		localidadComboViewer.setInput(localidadesController
				.obtenerLocalidades());
		localidadCombo.select(localidadCombo.indexOf(ensayo.getLocalidad()
				.getDescripcion()));
		fechaSiembra.setText(sdf.format(ensayo.getFechaSiembra()));
		parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
		cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas()
				.toString());
		cantidadRepeticionesEnsayoLabel.setText(ensayo.getCantidadRepeticiones()
				.toString());

		// Clears old items so that after a deletion the combo shows only the remaining count.
		repeticionCombo.removeAll();
		// One item per repetition, numbered from 1, e.g. a count of 3 gives Nro 1 to Nro 3.
		for (int i = 0; i < ensayo.getCantidadRepeticiones().intValue(); i++) {
			repeticionCombo.add("Repetición Nro " + (i + 1));
		}

		// Selects the first repetition so that eliminarRepeticion always has a valid index when
		// items exist.
		if (repeticionCombo.getItemCount() > 0)
			repeticionCombo.select(0);

		// Puts back the flag as it was, so a view that was already dirty stays dirty after the
		// refresh.
		ensayoModificado = modificadoAnterior;
		banner.layout();
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Closes the view by its ID through CloseViewAction.
	 */
	private void close() {
		new CloseViewAction(window, "Close",
				"cseAgro.view.ensayo.modificacionEnsayo", null).run();
	}

}
