/*
 * Edits an existing Linea in a modal JFace dialog, prefilling five text fields from the object
 * given to the constructor. Enter, keypad Enter or Tab moves focus through the fields to the
 * Modificar button, which stays enabled throughout. Modificar writes the trimmed texts back into
 * that same Linea and checks isComplete. It then passes the Linea to the LineaController
 * singleton's agregar. The dialog closes only when that call returns true, and Volver closes it at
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

public class ModificarLineaDialog extends Dialog {
	private static final int VOLVER = 999;
	/**
	 * Ids matched by the overridden buttonPressed, which does not call super, so only its switch
	 * handles them.
	 */
	private static final int MODIFICAR = 1;

	// Controladores
	private LineaController controller = null;

	private IWorkbenchWindow window = null;

	/**
	 * The caller's own object; buttonPressed updates it in place instead of building a new Linea,
	 * so the caller's reference shows the edited values.
	 */
	private Linea linea = null;

	// Componentes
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

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Modificar Linea");
		newShell.setSize(new Point(350, 300));
		newShell.setLocation(ScreenSize.getLocationX(350), ScreenSize.getLocationY(200));
		// The icon is loaded from /icons/modificar.png on the classpath, the same file used for
		// the Modificar button image.
		newShell.setImage(ImageDescriptor.createFromFile(ModificarLineaDialog.class, "/icons/modificar.png").createImage());
	}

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

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label l = new Label(composite, SWT.WRAP);
		l.setText("Accession #");
		l.setFont(boldFont);

		gridData = new GridData();
		gridData.widthHint = 250;
		nroAccion = new Text(composite, SWT.SINGLE | SWT.BORDER);
		nroAccion.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter and Tab follow the field order nroAccion, cruza, pedigree, origen, anio,
				// then the Modificar button.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					cruza.setFocus();
				}

			}

			@Override
			public void keyReleased(KeyEvent e) {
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
			}

		});
		origen.setLayoutData(gridData);

		l = new Label(composite, SWT.WRAP);
		l.setText("Año:");
		l.setFont(boldFont);
		anio = new Text(composite, SWT.SINGLE | SWT.BORDER);
		anio.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					// modificar is assigned in createButtonsForButtonBar, which runs after the
					// dialog area is built and before any key can arrive.
					modificar.setFocus();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

		});
		anio.setLayoutData(gridData);

		nroAccion.setFocus();

		// Filled after the widgets exist; SWT's Text.setText rejects null, so each getter of linea
		// must return a string.
		nroAccion.setText(linea.getNroAccion());
		cruza.setText(linea.getCruza());
		pedigree.setText(linea.getPedigree());
		origen.setText(linea.getOrigen());
		anio.setText(linea.getAnio());

		return parent;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		modificar = createButton(parent, MODIFICAR, "Modificar", true);
		createButton(parent, VOLVER, "Volver", false);

		Display display = window.getShell().getDisplay();

		Image image = new Image(display,
				ModificarLineaDialog.class
						.getResourceAsStream("/icons/modificar.png"));
		// Unlike the add dialog, Modificar is left enabled because the fields start with the
		// current values.
		getButton(MODIFICAR).setImage(image);
		
		image = new Image(display,
				ModificarLineaDialog.class
						.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
	}

	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case MODIFICAR:
			
			// The fields are written into linea before any check, so after a rejected attempt the
			// object already holds the edited values while the dialog stays open.
			linea.setNroAccion(nroAccion.getText().trim());
			linea.setCruza(cruza.getText().trim());
			linea.setPedigree(pedigree.getText().trim());
			linea.setOrigen(origen.getText().trim());
			linea.setAnio(anio.getText().trim());
			
			// isComplete on the updated object decides; on failure, break keeps the dialog open
			// for correction.
			if(!linea.isComplete()){
				MessageDialog.openInformation(window.getShell(), "Información", 
						"Los datos de la linea no están completos.");
				
				break;
			}
			
			if(modificarLinea(linea)) {
				// Closes only after the controller has accepted the change.
				close();
			}

			break;

		case VOLVER:
			// Volver closes without writing anything back to linea.
			close();
			break;

		default:
			break;
		}
	}

	/**
	 * Saves through controller.agregar; a false result is reported as existing data with the same
	 * values, returns false and keeps the dialog open.
	 */
	private boolean modificarLinea(Linea linea) {
		if (!controller.agregar(linea)) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ya existe una linea con los mismos datos ingresados");
			return false;
		}

		return true;
	}
}
