/*
 * Abstract Eclipse view base offering push-button factories and a table-column factory to
 * subclasses. It keeps the SWT Display from createPartControl, and the image button variants need
 * it, so subclasses must call super.createPartControl before building them. Each richer
 * generateButton delegates to the simpler one, then adds an image and then layout data.
 */
package ar.com.ralvono.cseagro.view;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.ViewPart;

public abstract class AgrotrackerViewPart extends ViewPart {
	
	private Display display;
	
	private FormToolkit toolkit;
		
	private ScrolledForm form;
	
	@Override
	public void createPartControl(Composite parent) {
        display = parent.getDisplay();
	}

	@Override
	public void setFocus() {
		
	}

    protected Button generateButton(Composite composite, String text) {
        Button button = new Button(composite,SWT.PUSH);
        button.setText(text);
        button.setAlignment(SWT.LEFT);
        return button;
    }

    protected Button generateButton(Composite composite, String text, String imagePath) {
        Button button = generateButton(composite,text);
        // The image path resolves relative to this class's package, and right alignment overrides
        // the left alignment set by the plain variant.
        button.setImage(new Image(display,AgrotrackerViewPart.class.getResourceAsStream(imagePath)));
        button.setAlignment(SWT.RIGHT);
        return button;
    }

    protected Button generateButton(Composite composite, String text, String imagePath, GridData gd) {
        Button button = generateButton(composite,text,imagePath);
        button.setLayoutData(gd);
        return button;
    }
    
	/**
	 * bound is the column width in pixels; the column starts out resizable and movable by the
	 * user.
	 */
	protected TableViewerColumn createTableViewerColumn(TableViewer viewer, String title, int bound, int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}    

}
