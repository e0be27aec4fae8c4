/*
 * Builds a workbench view that shows one trial (Ensayo) in a four-column banner of bold captions
 * paired with value labels, followed by two buttons and a read-only combo. setEnsayo fills the
 * value labels from the given Ensayo, rebuilds the combo with one entry per repetition and then
 * lays out the banner again. createPartControl must run before setEnsayo, because setEnsayo writes
 * to the widgets it creates. Clicking either button, or picking a combo entry, opens an
 * information dialog on the shell of the window captured at creation.
 */
package ar.com.ralvono.cseagro.view.etiquetas;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ImpresionEtiquetasView extends AgrotrackerViewPart {
	public static final String ID = "Agrologic.view.etiquetas.impresionEtiquetas";

	public static final int COLUMN_NUM = 13;

	private Ensayo ensayo = null;
	private IWorkbenchWindow window;
	private Composite top;
	private Composite banner;
	private GridLayout layout = null;

	private Button imprimir;
	private Button imprimirTodas;

	private Label nombreEnsayoLabel;
	private Label descripcionEnsayoLabel;
	private Label localidadEnsayoLabel;
	private Label parcelaInicialEnsayoLabel;
	private Label cantidadRepeticionesEnsayoLabel;
	private Label cantidadCruzasEnsayoLabel;
	private Combo comboRepeticion;

	private Font boldFont = null;

	@Override
	public void createPartControl(Composite parent) {

		// The active window is captured once here, and every dialog in this view uses its shell as
		// parent.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		top = new Composite(parent, SWT.NONE);
		// Zero margins on the outer grid let the banner, with its own 5 by 10 margins, supply all
		// the padding.
		layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		// Banner
		banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.CENTER, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// Each caption and value pair uses two cells, so the six pairs fill three rows. The two
		// buttons then take cells 13 and 14, and the two blank labels below take cells 15 and 16.
		layout.numColumns = 4;
		banner.setLayout(layout);

		// The bold font comes from the shared JFace registry rather than being created here, so
		// this view does not dispose it.
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label l = new Label(banner, SWT.WRAP);
		l.setText("Nombre del Ensayo:");
		l.setFont(boldFont);
		nombreEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Descripción:");
		l.setFont(boldFont);
		descripcionEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Localidad:");
		l.setFont(boldFont);
		localidadEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Parcela Inicial:");
		l.setFont(boldFont);
		parcelaInicialEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Cantidad de Repeticiones:");
		l.setFont(boldFont);
		cantidadRepeticionesEnsayoLabel = new Label(banner, SWT.WRAP);

		l = new Label(banner, SWT.WRAP);
		l.setText("Cantidad de Cruzas:");
		l.setFont(boldFont);
		cantidadCruzasEnsayoLabel = new Label(banner, SWT.WRAP);

		imprimir = generateButton(banner, "Actualizar", "/icons/actualizar.png");
		imprimir.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				MessageDialog.openInformation(window.getShell(), "Informacion",
						"CLICK");

			}

		});

		imprimirTodas = generateButton(banner, "Cancelar",
				"/icons/cancelar.png");
		imprimirTodas.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				MessageDialog.openInformation(window.getShell(), "Informacion",
						"CLICK");

			}

		});

		// primera linea
		l = new Label(banner, SWT.WRAP);
		// segunda linea
		l = new Label(banner, SWT.WRAP);
		comboRepeticion = new Combo(banner, SWT.READ_ONLY);

		comboRepeticion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				MessageDialog.openInformation(window.getShell(), "Informacion",
						"Seleccion de blah");
			}
		});

		this.setPartName("Impresion de etiquetas");

	}

	@Override
	public void setFocus() {

	}

	/**
	 * The Ensayo and its localidad, parcela and both counts must be non-null, or actualizarDatos
	 * throws a NullPointerException.
	 */
	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;

		actualizarDatos();

		crearComboSeleccionRepeticion();

		// The label texts change length here, so the banner is laid out again to resize its cells
		// to the new values.
		banner.layout();

	}

	private void actualizarDatos() {
		nombreEnsayoLabel.setText(ensayo.getNombre());
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
		cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
		cantidadRepeticionesEnsayoLabel.setText(ensayo.getCantidadRepeticiones()
				.toString());
	}

	private void crearComboSeleccionRepeticion() {
		// Clearing first keeps repeated setEnsayo calls from appending to the previous trial's
		// entries.
		comboRepeticion.removeAll();
		// Indices run from 0 but the entries are numbered from 1, so 3 repetitions give
		// "Repeticion Nro: 1" to "Repeticion Nro: 3".
		for (int i = 0; i < ensayo.getCantidadRepeticiones(); i++) {
			comboRepeticion.add("Repeticion Nro: " + (i + 1));
		}
		// With zero repetitions the combo stays empty, and SWT ignores the out-of-range select.
		comboRepeticion.select(0);
	}

}
