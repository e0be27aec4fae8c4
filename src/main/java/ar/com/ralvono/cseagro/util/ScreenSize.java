/*
 * Computes the top-left coordinate that centres a window of a given size on the primary monitor.
 */
package ar.com.ralvono.cseagro.util;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Posicion de una ventana centrada en la pantalla principal.
 */
public class ScreenSize {

	public static int getLocationX(int ancho) {
		Rectangle pantalla = Display.getDefault().getPrimaryMonitor().getBounds();
		// For example, screen x 0, width 1920 and ancho 800 give 560; integer division rounds
		// down.
		return pantalla.x + (pantalla.width - ancho) / 2;
	}

	public static int getLocationY(int alto) {
		Rectangle pantalla = Display.getDefault().getPrimaryMonitor().getBounds();
		return pantalla.y + (pantalla.height - alto) / 2;
	}
}
