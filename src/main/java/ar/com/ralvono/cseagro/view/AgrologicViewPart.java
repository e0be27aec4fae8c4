/*
 * Abstract Eclipse view base that keeps the SWT Display from createPartControl and builds push
 * buttons for subclasses. The image variants use that Display, so subclasses must call
 * super.createPartControl first.
 */
package ar.com.ralvono.cseagro.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

public abstract class AgrologicViewPart extends ViewPart {

	private Display display;

	@Override
	public void createPartControl(Composite parent) {
		this.display = parent.getDisplay();
	}

	@Override
	public void setFocus() {
	}

	protected Button generateButton(Composite composite, String text) {
		Button button = new Button(composite, SWT.PUSH);
		button.setText(text);
		button.setAlignment(SWT.LEFT);
		return button;
	}

	/**
	 * The image is loaded as a resource relative to this class, and right alignment replaces the
	 * plain variant's left alignment.
	 */
	protected Button generateButton(Composite composite, String text, String imagePath) {
		Button button = generateButton(composite, text);
		button.setImage(new Image(display, AgrologicViewPart.class.getResourceAsStream(imagePath)));
		button.setAlignment(SWT.RIGHT);
		return button;
	}
	
	protected Button generateButton(Composite composite, String text, String imagePath, GridData gd) {
		Button button = generateButton(composite, text, imagePath);
		button.setLayoutData(gd);
		return button;
	}
}
