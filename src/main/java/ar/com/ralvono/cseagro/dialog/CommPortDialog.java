/*
 * Lets the user pick a serial port name from COM1 to COM5 in a read-only combo and exposes the
 * choice after the dialog closes. The name is copied from the combo into commPortSelected only
 * when Aceptar is pressed. Salir closes with return code 1 and leaves the field at its initial
 * COM1. Callers should therefore check the return code of open() before relying on
 * getCommPortSelected.
 */
package ar.com.ralvono.cseagro.dialog;

import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class CommPortDialog extends Dialog {
	private static final int ACEPTAR = 1;
	private static final int SALIR = 999;
	public static final int OPTION_SALIR = 1;
	public static final int OPTION_SERVER = 2;
	public static final int OPTION_LOCALHOST = 3;
	private IWorkbenchWindow window;
	private Combo commCombo;
	/**
	 * This default matches the combo's first entry, which createDialogArea selects, so the value
	 * is COM1 both before the dialog runs and when the user exits.
	 */
	private String commPortSelected = "COM1";
	private Font boldFont;
	private GridData gridData_1;
	
	public CommPortDialog(Shell parentShell, IWorkbenchWindow window){
		super(parentShell);
		this.window = window;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setSize(new Point(350, 150));
		newShell.setLocation(ScreenSize.getLocationX(340), ScreenSize.getLocationY(170));
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		window.getShell().getDisplay();
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 550;
		
		// The bold font comes from the JFace font registry, which owns it, so the dialog shares it
		// rather than creating its own.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label l = new Label(composite, SWT.WRAP);
		l.setText("Puerto Serie\t:");
		l.setFont(boldFont);
		
		gridData_1 = new GridData();
		gridData_1.grabExcessHorizontalSpace = true;
		gridData_1.horizontalAlignment = SWT.LEFT;
		gridData_1.widthHint = 250;
		
		commCombo = new Combo(composite, SWT.READ_ONLY);
		// i runs from 1 to 5, giving five entries, COM1 to COM5.
		for (int i = 1; i < 6; i++) {
			commCombo.add("COM" + i);
		}
		
		commCombo.select(0);
		commCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		commCombo.setLayoutData(gridData_1);
		return parent;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, ACEPTAR, "Aceptar", false);
		createButton(parent, SALIR, "Salir", false);
	}
	
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
			case ACEPTAR:{
				this.setReturnCode(0);
				// Read before close, because closing disposes the combo along with the dialog's
				// other widgets.
				commPortSelected = commCombo.getText();
				this.close();
				break;
			}
				
			case SALIR:{
				this.setReturnCode(1);
				this.close();
				break;
			}
		}
	}
	
	@Override
	public boolean close() {	
		return super.close();	
	}

	/**
	 * Meaningful after open() returns. It holds the last accepted port, or COM1 if none was
	 * accepted.
	 */
	public String getCommPortSelected() {
		return commPortSelected;
	}



}
