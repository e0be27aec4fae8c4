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
import org.eclipse.ui.part.ViewPart;

/**
 * Implementacion previa de algunos metodos comunes en las vistas de la
 * aplicacion
 * 
 * 
 */
public abstract class AgrotrackerViewPart extends ViewPart {
	/** Display actual */
	private Display display;

	@Override
	public void createPartControl(Composite parent) {
		// Stored here for the image buttons, so subclasses must call super.createPartControl
		// before calling generateButton with an image.
		display = parent.getDisplay();
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Genera un boton en el Composite con el texto recibido alineado a la
	 * izquierda
	 * 
	 * @param composite
	 * @param text
	 * @return el boton
	 */
	protected Button generateButton(Composite composite, String text) {
		Button button = new Button(composite, SWT.PUSH);
		button.setText(text);
		button.setAlignment(SWT.LEFT);
		return button;
	}

	/**
	 * Genera un boton en el Composite con el texto recibido alineado a la
	 * derecha y con la imagen recibida
	 * 
	 * @param composite
	 * @param text
	 * @param image
	 * @return el boton
	 */
	protected Button generateButton(Composite composite, String text,
			String image) {
		Button button = generateButton(composite, text);
		// Resolved through this class, so a path without a leading slash is looked up in this
		// class's package, not the subclass's.
		button.setImage(new Image(display, AgrotrackerViewPart.class
				.getResourceAsStream(image)));
		// Replaces the left alignment set by the two-argument overload.
		button.setAlignment(SWT.RIGHT);
		return button;

	}

	/**
	 * Genera un boton en el Composite con el texto recibido alineado a la
	 * derecha, con la imagen recibida y con el layout recibido
	 * 
	 * @param composite
	 * @param text
	 * @param image
	 * @param gd
	 * @return el boton
	 */
	protected Button generateButton(Composite composite, String text,
			String image, GridData gd) {
		Button button = generateButton(composite, text, image);
		button.setLayoutData(gd);
		return button;

	}

	/**
	 * Creador de columnas de la tabla.
	 * 
	 */
	protected TableViewerColumn createTableViewerColumn(TableViewer viewer,
			String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer,
				SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		// bound is only the initial width in pixels; the user can still resize and reorder the
		// column.
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}
}
