/*
 * Collects the five text fields of a new Linea in a modal JFace dialog and saves it through the
 * LineaController singleton. Enter, keypad Enter or Tab in a field moves focus along a fixed chain
 * that ends at the Agregar button. Every key release rechecks the fields to enable or disable that
 * button. Agregar builds a Linea from the trimmed texts, checks isComplete, then asks the
 * controller to add it. The dialog closes only when the add succeeds, while Volver closes it at
 * once.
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
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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

public class AgregarLineaDialog extends Dialog {
	/**
	 * Button ids given to createButton and matched in buttonPressed; because buttonPressed is
	 * overridden without calling super, only the switch there reacts to them.
	 */
	private static final int VOLVER = 999;
	private static final int AGREGAR = 1;

	// Controladores
	private LineaController controller;

	/**
	 * Supplies the parent shell for the message boxes and the display used to load the button
	 * images.
	 */
	private IWorkbenchWindow window = null;

	// Componentes
	private Text nroAccion;
	private Text cruza;
	private Text origen;
	private Text pedigree;
	private Text anio;
	private Button agregar;
	private Font boldFont;

	public AgregarLineaDialog(Shell parentShell, IWorkbenchWindow window) {
		super(parentShell);
		this.window = window;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Nueva Línea");
		newShell.setSize(new Point(350, 300));
		newShell.setLocation(ScreenSize.getLocationX(350), ScreenSize.getLocationY(200));
		newShell.setImage(ImageDescriptor.createFromFile(AgregarLineaDialog.class, "/icons/agregar.png").createImage());
	}

	protected Control createDialogArea(Composite parent) {
		controller = LineaController.getInstance();

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Two columns, so each Label and the Text created right after it share one row.
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 550;

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label l = new Label(composite, SWT.WRAP);
		l.setText("Nro Acción:");
		l.setFont(boldFont);

		// This width-250 GridData is the one object passed to all five Text fields.
		gridData = new GridData();
		gridData.widthHint = 250;
		nroAccion = new Text(composite, SWT.SINGLE | SWT.BORDER);
		nroAccion.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter, keypad Enter and Tab move focus to the next field, giving the order
				// nroAccion, cruza, pedigree, origen, anio, then the Agregar button.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					cruza.setFocus();
				}

			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Runs on release, so the typed character is already in the text when the fields
				// are checked.
				puedeAgregarLinea();
			}

		});
		nroAccion.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Cruza:");
		l.setFont(boldFont);
		cruza = new Text(composite, SWT.SINGLE | SWT.BORDER);
		cruza.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					pedigree.setFocus();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				puedeAgregarLinea();
			}

		});
		cruza.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Pedigree:");
		l.setFont(boldFont);
		pedigree = new Text(composite, SWT.SINGLE | SWT.BORDER);
		pedigree.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					origen.setFocus();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				puedeAgregarLinea();
			}

		});
		pedigree.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Origen:");
		l.setFont(boldFont);
		origen = new Text(composite, SWT.SINGLE | SWT.BORDER);
		origen.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					anio.setFocus();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				puedeAgregarLinea();
			}

		});
		origen.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Anio:");
		l.setFont(boldFont);
		anio = new Text(composite, SWT.SINGLE | SWT.BORDER);
		anio.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					// agregar is assigned in createButtonsForButtonBar, which runs after this
					// method but before the dialog can receive keys.
					agregar.setFocus();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				puedeAgregarLinea();
			}

		});
		anio.setLayoutData(gridData);

		nroAccion.setFocus();

		return parent;
	}

	/**
	 * Enables Agregar only when all five fields are non-empty after trimming; for example, an anio
	 * of three spaces trims to "" and keeps the button disabled.
	 */
	private void puedeAgregarLinea() {
		if (nroAccion.getText().trim().length() > 0 && cruza.getText().trim().length() > 0
				&& origen.getText().trim().length() > 0 && pedigree.getText().trim().length() > 0
				&& anio.getText().trim().length() > 0) {
			getButton(AGREGAR).setEnabled(true);
		} else {
			getButton(AGREGAR).setEnabled(false);
		}
	}

	/**
	 * Treats a false result from the controller as a duplicate, shows the error over the workbench
	 * shell and returns false, so the caller keeps the dialog open.
	 */
	private boolean agregarLinea(Linea linea) {
		if (!controller.agregar(linea)) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ya existe una línea con los mismos datos ingresados");
			return false;
		}

		return true;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Created as the default button and disabled below, because the fields start empty;
		// puedeAgregarLinea re-enables it.
		agregar = createButton(parent, AGREGAR, "Agregar", true);
		createButton(parent, VOLVER, "Volver", false);

		Display display = window.getShell().getDisplay();

		Image image = new Image(display,
				AgregarLineaDialog.class
						.getResourceAsStream("/icons/agregar.png"));
		getButton(AGREGAR).setImage(image);
		getButton(AGREGAR).setEnabled(false);

		image = new Image(display,
				AgregarLineaDialog.class
						.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
	}

	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case AGREGAR:
			Linea linea = new Linea(nroAccion.getText().trim(), cruza.getText().trim(), pedigree.getText().trim(), 
					origen.getText().trim(), anio.getText().trim());
			
			// The Linea's own isComplete rule is checked even though the button is enabled only
			// when no field is blank; on failure, break leaves the dialog open with the typed
			// values.
			if(!linea.isComplete()){
				MessageDialog.openInformation(window.getShell(), "Información", 
						"Los datos de la linea no están completos.");
				
				break;
			}
			
			// close runs only after the controller has accepted the new Linea.
			if(agregarLinea(linea)) {
				close();
			}

			break;

		case VOLVER:
			// Volver closes without saving anything.
			close();
			break;

		default:
			break;
		}
	}

	public boolean close() {
		return super.close();
	}
}
