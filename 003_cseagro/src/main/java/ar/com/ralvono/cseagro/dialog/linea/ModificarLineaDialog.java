/*
 * Lets the user edit an existing Linea: a two-column form of five single-line text fields is
 * prefilled from the Linea passed to the constructor. On Modificar, the trimmed field values are
 * written straight back into that same object, which is then checked with isComplete and handed to
 * LineaController.agregar. The dialog closes only when the controller accepts it. Each field gets
 * its own key listener object built with this dialog, and those objects reach the private widgets
 * through the static accessors at the end.
 */
package ar.com.ralvono.cseagro.dialog.linea;

import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Linea Edit dialog
 */
public class ModificarLineaDialog extends Dialog {

	/**
	 * Button ids given to createButton and matched in buttonPressed; because buttonPressed is
	 * overridden they reach only that switch, and neither branch sets a return code.
	 */
	private static final int VOLVER = 999;
	private static final int MODIFICAR = 1;

	/**
	 * Supplies the parent shell for every message box and the Display used to load the button
	 * icons.
	 */
	private IWorkbenchWindow window = null;

	/**
	 * Assigned in createDialogArea; JFace builds the dialog area before the button bar, so it is
	 * set by the time a button can reach modificarLinea.
	 */
	private LineaController controller = null;
	/**
	 * The caller's own object, edited in place: the setters run before validation, so even a
	 * rejected or incomplete attempt leaves the typed values in it.
	 */
	private Linea linea = null;

	private Text nroAccion;
	
	private Text cruza;

	private Text origen;

	private Text pedigree;

	private Text anio;
	
	private Button modificar;

	private Font boldFont;

	public ModificarLineaDialog(Shell parentShell, IWorkbenchWindow window, Linea linea) {
		super(parentShell);

		this.window = window;
		this.linea = linea;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Modificar Linea");
		newShell.setSize(new Point(350, 300));
		newShell.setLocation(ScreenSize.getLocationX(350), ScreenSize.getLocationY(200));
		Image image = ImageDescriptor.createFromFile(ModificarLineaDialog.class, "/icons/modificar.png").createImage();
		newShell.setImage(image);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		controller = LineaController.getInstance();

		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;

		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 500;
		
		// Taken from the JFace font registry, which owns the font, so this dialog does not create
		// or dispose it.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label l = new Label(composite, SWT.WRAP);
		l.setText("Accession #");
		l.setFont(boldFont);
		// This single GridData, with a 250-pixel width hint, is shared by all five text fields.
		gridData = new GridData();
		gridData.widthHint = 250;
		nroAccion = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// Each field has its own listener object holding this dialog; those objects read the other
		// widgets through the static accessors below.
		nroAccion.addKeyListener(new ModificarLineaDialogClosure(this));

		nroAccion.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Cruza:");
		l.setFont(boldFont);

		cruza = new Text(composite, SWT.BORDER | SWT.SINGLE);
		cruza.addKeyListener(new ModificarLineaDialogClosure2(this));
		cruza.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Pedigree:");
		l.setFont(boldFont);

		pedigree = new Text(composite, SWT.BORDER | SWT.SINGLE);
		pedigree.addKeyListener(new ModificarLineaDialogClosure3(this));
		pedigree.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Origen:");
		l.setFont(boldFont);

		origen = new Text(composite, SWT.BORDER | SWT.SINGLE);
		origen.addKeyListener(new ModificarLineaDialogClosure4(this));
		origen.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Año:");
		l.setFont(boldFont);

		anio = new Text(composite, SWT.BORDER | SWT.SINGLE);
		anio.addKeyListener(new ModificarLineaDialogClosure5(this));
		anio.setLayoutData(gridData);

		nroAccion.setFocus();
		
		// SWT Text.setText throws IllegalArgumentException on null, so every getter on linea must
		// return a non-null string here.
		nroAccion.setText(linea.getNroAccion());
		cruza.setText(linea.getCruza());
		pedigree.setText(linea.getPedigree());
		origen.setText(linea.getOrigen());
		anio.setText(linea.getAnio());

		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// Modificar is the default button, so pressing Enter in the shell triggers it.
		this.createButton(parent, MODIFICAR, "Modificar", true);
		this.createButton(parent, VOLVER, "Volver", false);

		Display display = window.getShell().getDisplay();
		Image image = new Image(display, ModificarLineaDialog.class.getResourceAsStream("/icons/modificar.png"));
		this.getButton(MODIFICAR).setImage(image);
		image = new Image(display, ModificarLineaDialog.class.getResourceAsStream("/icons/cancelar.png"));
		this.getButton(VOLVER).setImage(image);
		
	}

	@Override
	protected void buttonPressed(int buttonId) {

		switch (buttonId) {
			case MODIFICAR: {
				// Values are trimmed before being stored, so a field holding only spaces reaches
				// isComplete as an empty string.
				linea.setNroAccion(nroAccion.getText().trim());
				linea.setCruza(cruza.getText().trim());
				linea.setPedigree(pedigree.getText().trim());
				linea.setOrigen(origen.getText().trim());
				linea.setAnio(anio.getText().trim());
				
				// When incomplete, an information box is shown and the dialog stays open with the
				// user's text still in the fields.
				if (!linea.isComplete()) {
					MessageDialog.openInformation(window.getShell(), "Información", "Los datos de la linea no están completos.");
				} else {
					if (modificarLinea(linea))
						close();
				}
				break;
			}
			case VOLVER: {
				close();
				break;
			}
		}
	}

	/**
	 * Returns the controller's answer; on false an error reporting an existing line with the same
	 * data is shown, and buttonPressed keeps the dialog open.
	 */
	private boolean modificarLinea(Linea linea) {

		if (!controller.agregar(linea)) {
			MessageDialog.openError(window.getShell(), "Error", "Ya existe una linea con los mismos datos ingresados");
			return false;
		}
		return true;
	}

	/**
	 * Package-level accessors that hand private widgets to the listener objects created in
	 * createDialogArea.
	 */
	static Text access$0(ModificarLineaDialog dialog) {
		return dialog.cruza;
	}

	static Text access$1(ModificarLineaDialog dialog) {
		return dialog.pedigree;
	}

	static Text access$2(ModificarLineaDialog dialog) {
		return dialog.origen;
	}

	static Text access$3(ModificarLineaDialog dialog) {
		return dialog.anio;
	}

	static Button access$4(ModificarLineaDialog dialog) {
		return dialog.modificar;
	}

}
