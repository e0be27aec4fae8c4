/*
 * Second step of the trial-export wizard: it shows the year and locality chosen on the first page
 * as read-only labels and collects the output zip path, typed into a text field or picked from a
 * save dialog. The first page pushes those values in through actualizarLabelAnio and
 * setLabelLocalidad, which must run after createControl has built the labels. The path is kept in
 * filename and read back through getFilename. The page counts as complete only while the trimmed
 * text is non-empty.
 */
package ar.com.ralvono.cseagro.wizard.ensayos;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ExportarEnsayosPage2 extends WizardPage implements Listener {
	private Text txtTxtfilename;

	private Label lblTxtanio = null;
	private Label lblTxtlocalidad = null;

	/**
	 * Null until the text field is first edited or the browse button is pressed; after that it
	 * holds the trimmed text field content, or an empty string.
	 */
	private String filename;
	/**
	 * Built once in createControl and reused on every press of the browse button, so its filters
	 * are set only once.
	 */
	FileDialog dialog = null;

	/**
	 * Create the wizard.
	 */
	public ExportarEnsayosPage2() {
		super("ExportarEnsayoPage2");
		setTitle("Exportar Ensayos - Paso 2");
		setDescription("Exportar Ensayos - Paso 2 -\r\nIndique el nombre y ubicacion del archivo de salida.");
	}

	/**
	 * Constructor que recibe la pagina ExportarEnsayosPage1.
	 * 
	 * @param page1
	 */
	public ExportarEnsayosPage2(ExportarEnsayosPage1 page1) {
		super("ExportarEnsayoPage2");
		setTitle("Exportar Ensayos - Paso 2");
		setDescription("Exportar Ensayos - Paso 2 -\r\nIndique el nombre y ubicacion del archivo de salida.");
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		Label lblAnio = new Label(container, SWT.NONE);
		lblAnio.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblAnio.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblAnio.setText("A\u00c3\u00b1o:");

		System.out.println("Nombre de WizardPage:" + this.getName());

		dialog = new FileDialog(parent.getShell(), SWT.SAVE);
		dialog.setFilterNames(new String[] { "Zip Files", "All Files (*.*)" });
		dialog.setFilterExtensions(new String[] { "*.zip", "*.*" });

		setControl(container);
		// Three columns per row: a bold caption, a value, then a filler label or the browse
		// button; the empty Labels created below keep each row aligned.
		container.setLayout(new GridLayout(3, false));

		lblTxtanio = new Label(container, SWT.NONE);
		lblTxtanio.setText("...");

		new Label(container, SWT.NONE);

		Label lblLocalidad = new Label(container, SWT.NONE);
		lblLocalidad.setFont(SWTResourceManager.getFont("Segoe UI", 10,
				SWT.BOLD));
		lblLocalidad.setText("Localidad:");

		lblTxtlocalidad = new Label(container, SWT.NONE);
		lblTxtlocalidad.setText("...");

		new Label(container, SWT.NONE);

		Label lblArchivo = new Label(container, SWT.NONE);
		lblArchivo.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblArchivo
				.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblArchivo.setText("Archivo:");

		txtTxtfilename = new Text(container, SWT.BORDER);
		txtTxtfilename.setText("");
		// The page starts incomplete, so the wizard buttons that depend on it stay disabled until
		// a path is typed or chosen.
		setPageComplete(false);
		txtTxtfilename.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		// Runs on every edit, including the setText done by the browse button, so filename and
		// completeness always follow the field; updateButtons makes the wizard ask isPageComplete
		// again.
		txtTxtfilename.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				filename = txtTxtfilename.getText().trim();
				if (txtTxtfilename.getText().trim().length() > 0) {
					setPageComplete(true);
				}
				if (txtTxtfilename.getText().trim().length() == 0) {
					setPageComplete(false);
				}
				System.out.println("ModifyListener...:" + isPageComplete());
				getWizard().getContainer().updateButtons();
			}
		});

		Button button = new Button(container, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cleared first, so if the dialog is cancelled while the field is empty,
				// getFilename returns an empty string.
				filename = "";
				// Suggested name built from both labels, e.g. year 2015 and locality Norte give
				// ExportEnsayos_2015_Norte.zip; while a label still shows its placeholder, that
				// placeholder text is used.
				dialog.setFileName("ExportEnsayos_"
						+ lblTxtanio.getText().trim() + "_"
						+ lblTxtlocalidad.getText().trim() + ".zip");

				// open() devuelve null si se cancela el dialogo
				String selectedFile = dialog.open();
				// On cancel the field keeps its previous value; on success setText fires the
				// modify listener, which also updates filename and completeness.
				if (selectedFile != null) {
					txtTxtfilename.setText(selectedFile);
				}

				if (txtTxtfilename.getText().trim().length() > 0) {
					filename = txtTxtfilename.getText().trim();
				}
			}
		});
		button.setText("...");
		System.out.println("CreateControl...Page2:" + isPageComplete());
	}

	@Override
	public void handleEvent(Event event) {
		System.out.println(event.toString());
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Indica cuando se entra al control.
	 */
	void onEnterPage() {
		System.out.println("ENTRE A onEnterPage !!!!");
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * Called by the first page when the year or locality changes; pack(true) resizes the label to
	 * fit the new text before the wizard buttons are refreshed.
	 */
	public void actualizarLabelAnio(String anio) {
		lblTxtanio.setText(anio);
		lblTxtanio.redraw();
		lblTxtanio.pack(true);
		this.getWizard().getContainer().updateButtons();
	}

	/**
	 * Same steps as actualizarLabelAnio, applied to the locality label.
	 */
	public void setLabelLocalidad(String localidad) {
		lblTxtlocalidad.setText(localidad);
		lblTxtlocalidad.redraw();
		lblTxtlocalidad.pack(true);
		this.getWizard().getContainer().updateButtons();
	}
}
